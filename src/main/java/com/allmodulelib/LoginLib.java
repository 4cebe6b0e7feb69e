/*
 * Sends an already built login request to the named web method through AsynctaskWebService and
 * handles the JSON answer in onAnswer. On status "0" the answer's account fields go into
 * ResponseString and Constants.membertype, and its member and operator rows are saved through
 * DatabaseHelper. onAnswer reads the status from ResponseString, not from resp, so it relies on
 * that code being set before the answer reaches it. The callback then gets the code whatever it
 * is.
 */
package com.allmodulelib;

import android.content.Context;
import android.util.Log;

import com.allmodulelib.AsyncLib.AsynctaskWebService;
import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.allmodulelib.BeansLib.OperatorListGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.InterfaceLib.callback;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLib {
    private final Context context;

    public LoginLib(Context context) {
        this.context = context;
    }

    /**
     * Sends the login request to the given web method. A successful answer fills ResponseString
     * with the user's details and keeps the user's members and the operators in the database; the
     * callback receives the status code.
     */
    public void callData(final String tag, String method, final String user, final String pwd, String request,
                         final callback cb) {
        new AsynctaskWebService(context, request) {
            @Override
            protected void onAnswer(JSONObject resp) throws JSONException {
                Log.d(tag, "Login answered " + ResponseString.getStcode());
                if (ResponseString.getStcode().equals("0")) {
                    // The login id and password kept here are what sRequestClass.userRequest puts
                    // first into every later request.
                    ResponseString.setLoginId(user);
                    ResponseString.setPassword(pwd);
                    // A missing or mistyped key throws JSONException out of onAnswer, so cb.run
                    // below is never reached.
                    ResponseString.setOTPStatus(resp.getInt("OTPSTATUS"));
                    ResponseString.setDMR(resp.getInt("DMR"));
                    ResponseString.setSmsPin(resp.getString("SMSPIN"));
                    ResponseString.setBalance(resp.getString("BALANCE"));
                    ResponseString.setDMRBalance(resp.getString("DMRBALANCE"));
                    ResponseString.setNotifyKey(resp.getString("NOTIFYKEY"));
                    Constants.membertype = resp.getInt("MEMTYPE");

                    DatabaseHelper db = new DatabaseHelper(context);
                    // Each MEMBERS row becomes firm, mobile and member code, the columns
                    // BaseActivity.GetList reads back for suggestions.
                    db.saveMemberList(rows(resp, "MEMBERS", row -> new AutocompletetextviewGeSe(
                            row.getString("FIRMNAME"), row.getString("MOBILENO"), row.getString("MEMBERCODE"))));
                    db.saveOperatorList(rows(resp, "OPERATORS",
                            row -> new OperatorListGeSe(row.getString("OPERATORNAME"), row.getString("SMSCODE"))));
                }
                // Runs for every status, so callers must branch on the code themselves; "0" is the
                // success case here.
                cb.run(ResponseString.getStcode());
            }
        }.onPreExecute(method);
    }
}
