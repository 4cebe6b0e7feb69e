package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.allmodulelib.InterfaceLib.TopupReceiveCallback;
import com.allmodulelib.sRequestClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the top-ups that the user sent in a date range, to one member or to all for "". */
public class AsynctaskTopupList extends AsynctaskWebService {
    /** The rows and the members' total outstanding that the last answer left. */
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    public static String totaloutstanding = "";
    private final TopupReceiveCallback callback;
    private final String[] keys;

    /** keys name the row's firm, member code, order date, order amount, payment mode, top-up date and amount. */
    public AsynctaskTopupList(Context context, TopupReceiveCallback callback, String mcode, String fromDate,
                              String toDate, String... keys) {
        super(context, sRequestClass.getTopupList(mcode, fromDate, toDate));
        this.callback = callback;
        this.keys = keys;
    }

    @Override
    protected void onAnswer(JSONObject resp) throws JSONException {
        listArray = rows(resp, row -> new TopupReceiveListGeSe(row.getString(keys[0]), row.getString(keys[1]),
                row.getString(keys[5]), row.getString(keys[6]), row.getString(keys[4]), "", ""));
        if (ResponseString.getStcode().equals("0")) {
            totaloutstanding = resp.getString("TOTALOUTSTANDING");
        }
        callback.run(listArray);
    }
}
