/*
 * open gives each plain button a listener that starts its screen with a forward slide. The member
 * outstanding button first checks the network, then runs AsynctaskMemberOutstanding, and opens
 * MemberOutstanding only if ResponseString's status is "0"; otherwise it toasts the service's
 * message. onResume rebuilds the balance text each time the screen is shown, adding a DMR balance
 * line when the DMR flag is 2. onPause closes the progress dialog through BasePage.
 */
package com.melratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allmodulelib.AsyncLib.AsynctaskMemberOutstanding;
import com.allmodulelib.BeansLib.MOutstandingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.InterfaceLib.MOutstandingCallback;
import com.melratix.reports.TopupList;
import com.melratix.reports.TopupListReport;
import com.melratix.reports.TopupReceiveList;
import com.melratix.reports.TopupReceiveListReport;

import java.util.ArrayList;

/** Where login leads: the user's balance, and a button for each screen. */
public class HomePage extends BaseActivity {
    TextView txtBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        updateToolbarTitle(getResources().getString(R.string.app_name));
        txtBalance = findViewById(R.id.txt_balance);
        open(R.id.btn_topup, TopupTransfer.class);
        open(R.id.btn_trnreport, TransactionReportInput.class);
        open(R.id.btn_trnfilter, TransactionReport.class);
        open(R.id.btn_topuplist, TopupList.class);
        open(R.id.btn_topuprcv, TopupReceiveList.class);
        open(R.id.btn_topuplistreport, TopupListReport.class);
        open(R.id.btn_topuprcvreport, TopupReceiveListReport.class);
        findViewById(R.id.btn_moutstanding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInternetConnected(HomePage.this)) {
                    toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // The callback ignores result; only ResponseString's status decides whether
                // MemberOutstanding opens.
                new AsynctaskMemberOutstanding(HomePage.this, new MOutstandingCallback() {
                    @Override
                    public void run(ArrayList<MOutstandingGeSe> result) {
                        if (ResponseString.getStcode().equals("0")) {
                            startActivity(new Intent(HomePage.this, MemberOutstanding.class));
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        } else {
                            toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                }, "", 1, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING")
                        .onPreExecute("GetMemberOutstanding");
            }
        });
    }

    /**
     * screen is final so the anonymous listener can capture it.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, screen));
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built in onResume, not onCreate, so a balance that ResponseString gained while another
        // screen was on top shows on return.
        String balance = getResources().getString(R.string.balance) + " : " + ResponseString.getBalance();
        // Only 2 adds the DMR line; any other value shows the main balance alone.
        if (ResponseString.getDMR() == 2) {
            balance += "\n" + getResources().getString(R.string.dmr_bal) + " : " + ResponseString.getDMRBalance();
        }
        txtBalance.setText(balance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any progress dialog still shown is closed before another screen covers this one.
        closeProgressDialog();
    }
}
