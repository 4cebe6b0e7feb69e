package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.allmodulelib.InterfaceLib.TopupReceiveCallback;
import com.allmodulelib.sRequestClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the top-ups that the user received in a date range, of a status (-1: all). */
public class AsynctaskTopupReceiveList extends AsynctaskWebService {
    /** The rows that the last answer left. */
    public static ArrayList<TopupReceiveListGeSe> listArray = new ArrayList<>();
    private final TopupReceiveCallback callback;
    private final String[] keys;

    /** keys name the row's order date, order amount, payment mode, top-up date and amount, sender and status. */
    public AsynctaskTopupReceiveList(Context context, TopupReceiveCallback callback, String fromDate, String toDate,
                                     int status, String... keys) {
        super(context, sRequestClass.getTopupReceiveList(fromDate, toDate, status));
        this.callback = callback;
        this.keys = keys;
    }

    @Override
    protected void onAnswer(JSONObject resp) throws JSONException {
        listArray = rows(resp, row -> new TopupReceiveListGeSe("", "", row.getString(keys[3]),
                row.getString(keys[4]), row.getString(keys[2]), row.getString(keys[5]), row.getString(keys[6])));
        callback.run(listArray);
    }
}
