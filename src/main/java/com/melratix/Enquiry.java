/*
 * Before sending, the submit handler checks, in order, that name, mobile and message are filled
 * and that the device is online, and stops at the first failure with its own error toast. It then
 * sends the three values to the Enquiry web method as a request without credentials. Both outcomes
 * toast the service's message: status "0" shows it as a confirmation and clears the form for
 * another enquiry, and any other status shows it as an error and keeps the text. Back finishes the
 * screen and opens LoginActivity.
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

/** Sends a would-be customer's name, mobile and message to the service. */
public class Enquiry extends BaseActivity {
    EditText name, mobile, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry);
        updateToolbarTitle(getResources().getString(R.string.enquiry));
        name = findViewById(R.id.enq_name);
        mobile = findViewById(R.id.enq_mobile);
        message = findViewById(R.id.enq_message);
        findViewById(R.id.enq_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty doesn't trim, so a field holding only spaces passes each of these
                // checks.
                if (name.getText().toString().isEmpty()) {
                    toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentername), R.drawable.error);
                } else if (mobile.getText().toString().isEmpty()) {
                    toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentermobile), R.drawable.error);
                } else if (message.getText().toString().isEmpty()) {
                    toastValidationMessage(Enquiry.this, getResources().getString(R.string.plsentermessage), R.drawable.error);
                } else if (!isInternetConnected(Enquiry.this)) {
                    toastValidationMessage(Enquiry.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    // Values are read at the moment of submit, and sRequestClass HTML-encodes them
                    // into the request.
                    new AsynctaskWebService(Enquiry.this, sRequestClass.getEnquiry(name.getText().toString(),
                            mobile.getText().toString(), message.getText().toString())) {
                        @Override
                        protected void onAnswer(JSONObject resp) {
                            // Status and message are read from ResponseString, not from resp.
                            if (ResponseString.getStcode().equals("0")) {
                                toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.confirmation);
                                // Clearing only on success lets the user correct and resend after
                                // a failure.
                                name.setText("");
                                mobile.setText("");
                                message.setText("");
                            } else {
                                toastValidationMessage(Enquiry.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }.onPreExecute("Enquiry");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The pull_in_left/push_out_right pair reverses the pull_in_right/push_out_left transition
        // that HomePage uses going forward.
        finish();
        startActivity(new Intent(Enquiry.this, LoginActivity.class));
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
