/*
 * Gives screens a custom toast, a single progress dialog held in a static field, and two service
 * calls built as anonymous AsynctaskWebService subclasses. One call sends the push token and the
 * other refreshes the balances in ResponseString. Only one dialog exists at a time, because
 * showing a new one closes the old one first.
 */
package com.allmodulelib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allmodulelib.AsyncLib.AsynctaskWebService;
import com.allmodulelib.BeansLib.CommonSettingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.HelperLib.SessionManage;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePage extends AppCompatActivity {
    /** The reason that the last refused SMS PIN check gives. */
    public static String ErrorSMSPin = "";
    /**
     * The dialog that showProgressDialog last opened, or null when none is open.
     */
    private static ProgressDialog progressDialog;

    /** A toast of the message beside the given icon. */
    public static void toastValidationMessage(Context context, String msg, int icon) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        layout.setPadding(24, 16, 24, 16);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 0, 0, 0);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showProgressDialog(Context context) {
        // Closes any dialog still open, so a second call does not leave the first dialog on screen
        // with nothing left to dismiss it.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        // The back key cannot dismiss it; only closeProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog had already stopped showing, so a later close does nothing.
        progressDialog = null;
    }

    /** Sends the session's push token to the server, and remembers that the server has it. */
    public void sendTokenToServer(final Context context, final SessionManage session, boolean showProgress,
                                  final boolean showMessage) {
        final String token = session.getToken();
        AsynctaskWebService call = new AsynctaskWebService(context, sRequestClass.getUpdateToken(token)) {
            @Override
            protected void onAnswer(JSONObject resp) {
                // Only code 0 marks the token as sent. On any other code the stored status stays
                // as it was, and the toast, when shown, gives the server's message.
                if (ResponseString.getStcode().equals("0")) {
                    session.setTokenStatus(true);
                    ResponseString.setNotifyKey(token);
                }
                if (showMessage) {
                    toastValidationMessage(context, ResponseString.getStmsg(), CommonSettingGeSe.getAppIcon());
                }
            }
        };
        // Must be set before onPreExecute, which reads the flag both to open the dialog and, when
        // the answer arrives, to close it.
        call.showProgress = showProgress;
        call.onPreExecute("UpdateToken");
    }

    /** Fetches the user's balances again after they changed, for HomePage to show. */
    public static void updateHomeUI(Context context) {
        AsynctaskWebService call = new AsynctaskWebService(context, sRequestClass.getBalance()) {
            @Override
            protected void onAnswer(JSONObject resp) throws JSONException {
                if (ResponseString.getStcode().equals("0")) {
                    ResponseString.setBalance(resp.getString("BALANCE"));
                    ResponseString.setDMRBalance(resp.getString("DMRBALANCE"));
                }
            }
        };
        // Runs without the dialog, so it neither blocks the screen nor closes a dialog that
        // another call opened.
        call.showProgress = false;
        call.onPreExecute("GetBalance");
    }
}
