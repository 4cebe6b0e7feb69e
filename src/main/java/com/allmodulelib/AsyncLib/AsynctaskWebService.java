package com.allmodulelib.AsyncLib;

import android.content.Context;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.CommonSettingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.Constants;
import com.allmodulelib.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a request to one web method of the recharge service, with BasePage's progress dialog
 * showing meanwhile. The answer's MRRESP object goes to onAnswer after its STCODE and STMSG are
 * in ResponseString; a failed connection or an unreadable answer shows a toast instead.
 */
public abstract class AsynctaskWebService {
    private final Context context;
    private final String request;
    public boolean showProgress = true;

    protected AsynctaskWebService(Context context, String request) {
        this.context = context;
        this.request = request;
    }

    protected abstract void onAnswer(JSONObject resp) throws JSONException;

    /** Reads one row of an answer. */
    protected interface RowReader<T> {
        T read(JSONObject row) throws JSONException;
    }

    /** The rows under DATA of a successful answer, each read by the reader; none otherwise. */
    protected static <T> ArrayList<T> rows(JSONObject resp, RowReader<T> reader) throws JSONException {
        return rows(resp, "DATA", reader);
    }

    /** The rows under the given key of a successful answer, each read by the reader; none otherwise. */
    protected static <T> ArrayList<T> rows(JSONObject resp, String key, RowReader<T> reader) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        if (ResponseString.getStcode().equals("0")) {
            JSONArray rows = resp.getJSONArray(key);
            for (int i = 0; i < rows.length(); i++) {
                list.add(reader.read(rows.getJSONObject(i)));
            }
        }
        return list;
    }

    /** Closes the progress dialog if this call showed it, and leaves another call's open. */
    private void closeProgressDialog() {
        if (showProgress) {
            BasePage.closeProgressDialog();
        }
    }

    public void onPreExecute(String method) {
        if (showProgress) {
            BasePage.showProgressDialog(context);
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                CommonSettingGeSe.getURL() + "service.asmx/" + method, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                JSONObject resp;
                try {
                    resp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1))
                            .getJSONObject("MRRESP");
                    ResponseString.setStcode(resp.getString("STCODE"));
                    ResponseString.setStmsg(resp.getString("STMSG"));
                    onAnswer(resp);
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(context, context.getString(R.string.inconvinience), R.drawable.error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                closeProgressDialog();
                BasePage.toastValidationMessage(context, context.getString(R.string.error_occured), R.drawable.error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.REQUESTATTR, request);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, method);
    }
}
