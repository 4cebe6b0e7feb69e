/*
 * Screen for moving an amount to a chosen member. Picking a member in the autocomplete stores its
 * code, firm and mobile and settles a wallet: walletSelection is offered two options when
 * ResponseString.getDMR() is 2, otherwise wallet 1 is used and selectCall runs at once. selectCall
 * looks up the member's balance and outstanding and fills the info panel. Submit checks the form
 * and, only once that lookup has succeeded, shows a confirmation whose CONFIRM sends the transfer.
 * The pick, the lookup and the submit share the selected* fields, txtBal and isSelectWallet, so
 * the transfer goes to the last picked member.
 */
package com.melratix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allmodulelib.AsyncLib.AsynctaskMemberOutstanding;
import com.allmodulelib.AsyncLib.AsynctaskgetBalance;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.allmodulelib.BeansLib.MOutstandingGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.InterfaceLib.MOutstandingCallback;
import com.allmodulelib.InterfaceLib.callback;
import com.allmodulelib.InterfaceLib.clearControl;
import com.google.android.material.textfield.TextInputLayout;
import com.melratix.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * selectCall overrides an inherited hook and starts the member lookup for the chosen wallet;
 * onClearControl from clearControl does nothing here.
 */
public class TopupTransfer extends BaseActivity implements clearControl {

    AutoCompleteTextView memberView;
    AutoCompleteAdapter2 adapter;
    HashMap<String, String> memberDetail;
    EditText amnt, smspin, remarks;
    TextInputLayout smspin_textInputLayout;
    Button btnSubmit;
    /**
     * Stays null when GetList returns null; then no adapter is set, the list offers no items and
     * the item listener below cannot be reached.
     */
    ArrayList<AutocompletetextviewGeSe> memberList = null;
    /**
     * Kept between clicks and reset only by a new parse, so it is read only after the empty-field
     * check has passed.
     */
    double amount;
    AlertDialog.Builder builder, infoBuilder;
    CheckBox chkVoucher;
    LinearLayout infoLayout;
    /**
     * Only the successful outstanding lookup sets this true. Each new member pick, and the OK button
     * after a successful transfer, set it false. It gates the confirmation dialog.
     */
    boolean isSelectWallet = false;
    TextView tvName, tvMob, tvMcode, tvBal, tvOutstanding, txt_bal;
    /**
     * txtBal is the balance label picked in selectCall and reused in the confirmation text.
     * selectedMcode starts empty, so a submit before any pick fails the firm check.
     */
    String txtBal, remark = "", selectedMcode = "";
    String isVoucherGenerate = "", selectedFirm, selectedMob;
    DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        updateToolbarTitle(getResources().getString(R.string.txt_topup));

        db = new DatabaseHelper(TopupTransfer.this);
        infoLayout = findViewById(R.id.topup_layout2);
        infoLayout.setVisibility(View.INVISIBLE);

        memberView = findViewById(R.id.autoCompleteTextView1);
        memberView.requestFocus();
        memberDetail = new HashMap<>();

        amnt = findViewById(R.id.topup_amnt);
        remarks = findViewById(R.id.voucher_remarks);
        btnSubmit = findViewById(R.id.button);
        smspin = findViewById(R.id.smspin);
        builder = new AlertDialog.Builder(this);
        infoBuilder = new AlertDialog.Builder(this);
        tvName = findViewById(R.id.topup_name);
        tvMob = findViewById(R.id.topup_mob);
        tvBal = findViewById(R.id.topup_bal1);
        tvMcode = findViewById(R.id.topup_mcode);
        tvOutstanding = findViewById(R.id.topup_outstanding);
        txt_bal = findViewById(R.id.txt_bal);
        chkVoucher = findViewById(R.id.generate_voucher);

        // Loads the members once for the whole screen; suggestions only open after three typed
        // characters.
        memberList = GetList(TopupTransfer.this,"");

        if (memberList != null) {

            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberList);

            memberView.setThreshold(3);
            memberView.setAdapter(adapter);
        }

        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only acts when the adapter holds items, so getItem(position) has a row to
                // return.
                if (adapter.getCount() > 0) {
                    closeKeyboard(TopupTransfer.this);

                    AutocompletetextviewGeSe member = adapter.getItem(position);

                    selectedFirm = member.getAfirm();
                    selectedMob = member.getAmob();
                    selectedMcode = member.getAmcode();
                    // A new pick withdraws the last lookup's approval until its own lookup succeeds.
                    isSelectWallet = false;

                    try {
                        // DMR mode 2 leaves the choice to walletSelection; any other value fixes
                        // wallet 1 and starts the lookup directly.
                        if (ResponseString.getDMR() == 2) {
                            CharSequence options[] = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            walletSelection(TopupTransfer.this, options);
                        } else {
                            selectedWallet = 1;
                            selectCall(selectedWallet);

                        }
                    } catch (Exception e) {
                        Thread.setDefaultUncaughtExceptionHandler(
                                new ExceptionHandler(TopupTransfer.this));
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The amount is parsed before validation. When the field is empty, amount keeps its
                // previous value, but the empty check below runs first, so that stale value is
                // never judged. Text that isn't a number, such as ".", counts as 0.
                if(!amnt.getText().toString().isEmpty()) {
                    try {
                        amount = Double.parseDouble(amnt.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                // Checks run in a fixed order and stop at the first failure: member text, amount
                // text, amount above zero, then the firm match, so each toast names only one
                // problem.
                if (memberView.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsenterfirm),R.drawable.error);
                    memberView.requestFocus();
                }
                else if (amnt.getText().toString().isEmpty()) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsenteramnt),R.drawable.error);
                    amnt.requestFocus();
                }
                else if (amount <= 0) {
                    BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    amnt.requestFocus();
                }
                else if (selectedMcode == null || selectedMcode.isEmpty() || !memberView.getText().toString().equals(selectedFirm)) {
                    BasePage.toastValidationMessage(TopupTransfer.this, "Firm Name Not Valid",R.drawable.error);
                    memberView.requestFocus();
                }
                else {
                    // The pin is checked only when the server settings require it; a wrong pin
                    // returns before the voucher flag or remark are read.
                    if (ResponseString.getRequiredSmsPin()) {
                        String sms_pin = smspin.getText().toString();
                        if (!checkSMSPin(TopupTransfer.this, sms_pin)) {
                            BasePage.toastValidationMessage(TopupTransfer.this, BasePage.ErrorSMSPin ,R.drawable.error);
                            smspin.requestFocus();
                            return;
                        }
                    }

                    // The voucher choice is sent as the string "1" or "0".
                    if (chkVoucher.isChecked())
                        isVoucherGenerate = "1";
                    else
                        isVoucherGenerate = "0";

                    remark = remarks.getText().toString();

                    // Without a successful lookup for the current pick, the user is told to select
                    // a wallet instead of seeing the confirmation.
                    if (isSelectWallet) {
                        // amount prints as a double, so an entry of 100 shows as "Amount : 100.0";
                        // the last line pairs the wallet label with the balance shown in the
                        // panel.
                        String message = "Are you sure you want to transfer money? \n"
                                + "MCode : " + selectedMcode + "\n"
                                + "Firm : " + selectedFirm + "\n"
                                + "Amount : " + amount + "\n"
                                + txtBal + " : " + tvBal.getText();

                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.drawable.confirmation);
                        builder.setMessage(message);
                        builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    if (isInternetConnected(TopupTransfer.this)) {
                                        // Sends member code, amount, wallet, voucher flag and
                                        // remark along with fixed field names; the callback reads
                                        // the outcome from ResponseString rather than from result.
                                        AsynctaskgetBalance balanceTask = new AsynctaskgetBalance(TopupTransfer.this, new callback() {
                                            @Override
                                            public void run(String result) {
                                                // Comparing from the literal side sends a null
                                                // status code to the error branch instead of
                                                // throwing.
                                                if ("0".equals(ResponseString.getStcode())) {

                                                    infoBuilder.setTitle(R.string.app_name);
                                                    infoBuilder.setMessage(ResponseString.getStmsg());
                                                    infoBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog1, int whichButton) {
                                                            ResponseString.setStmsg("");
                                                            memberView.setText("");
                                                            amnt.setText("");
                                                            remarks.setText("");
                                                            if (ResponseString.getRequiredSmsPin()) {
                                                                smspin.setText("");
                                                            }
                                                            // After a transfer the wallet returns to 1, so the
                                                            // next pick starts from the regular wallet unless
                                                            // walletSelection changes it.
                                                            selectedWallet = 1;
                                                            chkVoucher.setChecked(false);
                                                            // The panel was first hidden with INVISIBLE; GONE
                                                            // here also frees its space until the next lookup
                                                            // shows it again.
                                                            infoLayout.setVisibility(View.GONE);
                                                            memberView.requestFocus();
                                                            isSelectWallet = false;
                                                        }
                                                    });
                                                    // The home screen's balances are refreshed before
                                                    // the result dialog appears, since the sender's
                                                    // balance changed.
                                                    BasePage.updateHomeUI(TopupTransfer.this);
                                                    infoBuilder.setCancelable(false);
                                                    infoBuilder.show();

                                                } else {
                                                    BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(),R.drawable.error);
                                                }
                                            }
                                        }, selectedMcode, amount, selectedWallet, isVoucherGenerate, remark,"BALANCE","DISCOUNT","TRUE");
                                        balanceTask.onPreExecute("TopupTransfer");

                                    } else {
                                        BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet),R.drawable.error);
                                    }
                                }
                                catch(Exception ex){
                                    Thread.setDefaultUncaughtExceptionHandler(
                                            new ExceptionHandler(
                                                    TopupTransfer.this));
                                    ex.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                memberView.requestFocus();
                                // Cancel keeps the loaded member panel and its wallet.
                                dialog.dismiss();
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else
                        BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet),R.drawable.error);
                }
            }
        });
    }

    /**
     * Asks the server for the picked member's balance and outstanding in the given wallet, using
     * selectedMcode and fixed field names. Without a connection it only shows a toast and
     * isSelectWallet stays false.
     */
    private void webServiceCalling(Context mContext, int iWallet) throws Exception {
        if (isInternetConnected(TopupTransfer.this)) {
            AsynctaskMemberOutstanding outstandingTask = new AsynctaskMemberOutstanding(
                    TopupTransfer.this, new MOutstandingCallback() {
                @Override
                public void run(ArrayList<MOutstandingGeSe> result) {
                    // Success is the only path that allows a transfer, by setting isSelectWallet;
                    // any other code shows the server message and leaves the panel as it was.
                    if (ResponseString.getStcode().equals("0")) {
                        isSelectWallet = true;
                        txt_bal.setText(txtBal);
                        tvName.setText(selectedFirm);
                        tvMob.setText(selectedMob);
                        // Only the first row of the result is read, for both the balance and the
                        // outstanding, so a success must come with at least one row.
                        tvBal.setText(result.get(0).getBalance());
                        tvMcode.setText(selectedMcode);
                        tvOutstanding.setText(result.get(0).getOutstanding());
                        // Writes back the remark saved at the last submit, which is empty before
                        // any submit.
                        remarks.setText(remark);
                        infoLayout.setVisibility(View.VISIBLE);
                    } else {
                        BasePage.toastValidationMessage(TopupTransfer.this, ResponseString.getStmsg(),R.drawable.error);
                    }
                }
            }, selectedMcode, iWallet,"MEMBERID","MEMBERCODE","FIRMNAME","REFILL","RECEIVED","DEBIT","OUTSTANDING");
            outstandingTask.onPreExecute("GetMemberOutstanding");
        } else {
            BasePage.toastValidationMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet),R.drawable.error);
        }
    }

    /**
     * Finishes this screen and returns to HomePage with CLEAR_TOP, marking the return with the
     * "backpage" extra set to "home".
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent backIntent = new Intent(TopupTransfer.this,
                HomePage.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        backIntent.putExtra("backpage", "home");
        startActivity(backIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Closing the progress dialog on pause keeps it from outliving the screen while a request is
     * in flight.
     */
    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onClearControl() {

    }

    /**
     * Reads the selectedWallet field rather than the parameter: 2 selects the DMR balance label
     * and any other value the regular one, and that field is then passed on to the lookup.
     */
    @Override
    public void selectCall(int wallet) {

        try {
            Log.d("Selected Wallet", "" + selectedWallet);
            if (selectedWallet == 2) {
                txtBal = getResources().getString(R.string.dmr_bal);
            } else {
                txtBal = getResources().getString(R.string.balance);
            }

            webServiceCalling(TopupTransfer.this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
