/*
 * Sends the typed login id to the ForgotPassword web method, after checking that the field isn't
 * empty and the device is online. The service's message is toasted for every answer, with the
 * confirmation icon only for status "0" and the error icon otherwise. The field keeps its text
 * whatever the outcome. Back finishes the screen and opens LoginActivity.
 */
package com.melratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allmodulelib.AsyncLib.AsynctaskWebService;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.sRequestClass;

import org.json.JSONObject;

/** Asks the service to send a user's password to the user's registered mobile. */
public class ForgetPwd extends BaseActivity {
    EditText userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpwd);
        updateToolbarTitle(getResources().getString(R.string.forget_pwd));
        userId = findViewById(R.id.fp_userid);
        findViewById(R.id.fp_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty doesn't trim, so an id of only spaces is sent.
                if (userId.getText().toString().isEmpty()) {
                    toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                } else if (!isInternetConnected(ForgetPwd.this)) {
                    toastValidationMessage(ForgetPwd.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Built with request, not userRequest, so no stored credentials are added.
                    new AsynctaskWebService(ForgetPwd.this, sRequestClass.getForgotPassword(userId.getText().toString())) {
                        @Override
                        protected void onAnswer(JSONObject resp) {
                            toastValidationMessage(ForgetPwd.this, ResponseString.getStmsg(),
                                    ResponseString.getStcode().equals("0") ? R.drawable.confirmation : R.drawable.error);
                        }
                    }.onPreExecute("ForgotPassword");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(ForgetPwd.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
