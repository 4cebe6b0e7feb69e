package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.BeansLib.TrnReportStatusGeSe;
import com.allmodulelib.InterfaceLib.TrnReportCallback;
import com.allmodulelib.sRequestClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Loads the transactions of a date range, for an operator and a status ("" or -1: all). */
public class AsynctaskTrnReports extends AsynctaskWebService {
    /** The rows that the last answer left, for the report screens. */
    public static ArrayList<TrnReportStatusGeSe> trnreportArray = new ArrayList<>();
    private final TrnReportCallback callback;
    private final String[] keys;

    /** keys name the row's number, date, customer mobile, amount, status text and service name, in that order. */
    public AsynctaskTrnReports(Context context, TrnReportCallback callback, String fromDate, String toDate,
                               String operator, String status, String... keys) {
        super(context, sRequestClass.getTrnReport(fromDate, toDate, operator, status));
        this.callback = callback;
        this.keys = keys;
    }

    @Override
    protected void onAnswer(JSONObject resp) throws JSONException {
        trnreportArray = rows(resp, row -> new TrnReportStatusGeSe(row.getString(keys[0]), row.getString(keys[1]),
                row.getString(keys[2]), row.getString(keys[3]), row.getString(keys[4]), row.getString(keys[5])));
        callback.run(trnreportArray);
    }
}
