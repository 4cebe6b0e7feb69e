package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.BeansLib.MOutstandingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.InterfaceLib.MOutstandingCallback;
import com.allmodulelib.sRequestClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the members' balance in a wallet and their outstanding: one member, or all for "". */
public class AsynctaskMemberOutstanding extends AsynctaskWebService {
    /** The rows and the total that the last answer left, for MemberOutstanding to show. */
    public static ArrayList<MOutstandingGeSe> outstandingArray = new ArrayList<>();
    public static String totalOutStanding = "";
    private final MOutstandingCallback callback;
    private final String[] keys;

    /**
     * keys name the row's member id, member code, firm, refill, received, debit and outstanding;
     * the balance in the asked wallet stands under BALANCE.
     */
    public AsynctaskMemberOutstanding(Context context, MOutstandingCallback callback, String mcode, int wallet,
                                      String... keys) {
        super(context, sRequestClass.getMemberOutstanding(mcode, wallet));
        this.callback = callback;
        this.keys = keys;
    }

    @Override
    protected void onAnswer(JSONObject resp) throws JSONException {
        outstandingArray = rows(resp, row -> new MOutstandingGeSe(row.getString(keys[1]), row.getString(keys[2]),
                row.getString(keys[6]), row.getString("BALANCE")));
        if (ResponseString.getStcode().equals("0")) {
            totalOutStanding = resp.getString("TOTALOUTSTANDING");
        }
        callback.run(outstandingArray);
    }
}
