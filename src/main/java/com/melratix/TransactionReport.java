/*
 * Filter screen for the transaction report: the user picks a status, an operator and a date range,
 * and submit asks the server for matching transactions. Status labels map to ids through
 * detailStatus, the operator is taken by spinner position from operatorOption, and the range lives
 * in the static from/to fields and the frmdate and todate strings, which start at the current day
 * and are replaced in onDateSet. When the range passes validateDate and the server answers with
 * code 0, RechargeReport opens with this report's title as its tag and this screen finishes;
 * otherwise a not-found toast appears.
 */
package com.melratix;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.allmodulelib.AdapterLib.AdapterTrnReportOperator;
import com.allmodulelib.AsyncLib.AsynctaskTrnReports;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.OperatorListGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.BeansLib.TrnReportStatusGeSe;
import com.allmodulelib.InterfaceLib.TrnReportCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.melratix.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    Spinner spinnerStatus, spinnerOperator;
    /**
     * The range fields are static, so shared by every instance of this screen. The date text view
     * is this screen's own.
     */
    TextView dateEdit;
    /**
     * Maps each status label shown in the spinner to the id sent to the server.
     */
    HashMap<String, String> detailStatus;
    Button trnreport_btn;
    Calendar c;
    /**
     * Range ends as day/month/year strings with no zero padding, sent as the request's dates.
     */
    String frmdate, todate;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    static int fromyear, frommonth, fromday, toyear, tomonth, today;
    ArrayList<OperatorListGeSe> operatorOption;
    /**
     * statusId and operatorID are set on each submit from the current spinner choices.
     */
    String statusId, operatorID,currentdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_report);

        updateToolbarTitle(getResources().getString(R.string.trnreport));

        dateEdit = findViewById(R.id.setTrndate);
        spinnerOperator = findViewById(R.id.trn_operator);
        spinnerStatus = findViewById(R.id.trn_status);
        trnreport_btn = findViewById(R.id.btn_trnreport);

        detailStatus = new HashMap<>();

        String[] statusOptions = getResources().getStringArray(
                R.array.statusOption);
        String[] statusIds = getResources().getStringArray(R.array.statusID);

        ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(statusOptions));

        // Pairs labels and ids by index, so statusID needs at least as many entries as
        // statusOption; a repeated label keeps the id of its last occurrence.
        for (int i = 0; i < statusOptions.length; i++) {
            detailStatus.put(statusOptions[i], statusIds[i]);
        }

        SpinnerAdapter statusAdapter = new SpinnerAdapter(TransactionReport.this,
                R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(statusAdapter);

        // The operator spinner's adapter is built on this same list, so a spinner position indexes
        // straight into operatorOption on submit.
        operatorOption = getAllOperatorList(TransactionReport.this);

        AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReport.this, R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorAdapter);

        c = Calendar.getInstance();

        fromyear = c.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added; a day 5 in month index 2 becomes "5/3/"
        // followed by the year.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // Until a range is picked, both ends are the current day and the date view keeps its
        // layout text.
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens at the date captured in onCreate, not at the last chosen
                // range.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(TransactionReport.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                datePickerDialog.setAutoHighlight(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }

                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });
        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner shows labels, so the status id is looked up from the selected
                // label's text.
                String selectedValue = spinnerStatus.getSelectedItem().toString();

                statusId = detailStatus.get(selectedValue);

                OperatorListGeSe operator = operatorOption.get(spinnerOperator.getSelectedItemPosition());

                operatorID = operator.getSMSCode();

                // Nothing is sent when validateDate rejects the range; that method handles any
                // message.
                if (validateDate(TransactionReport.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (isInternetConnected(
                                TransactionReport.this)) {
                            AsynctaskTrnReports trnReports = new AsynctaskTrnReports(
                                    TransactionReport.this,
                                    new TrnReportCallback() {
                                        @Override
                                        public void run(
                                                ArrayList<TrnReportStatusGeSe> result) {
                                            if (ResponseString.getStcode().equals("0")) {
                                                // The intent carries only the tag extra; the result
                                                // list is not put into it.
                                                Intent i = new Intent(TransactionReport.this, RechargeReport.class);
                                                i.putExtra("tag", getResources().getString(R.string.trnreport));
                                                startActivity(i);
                                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                finish();
                                            } else {
                                                BasePage.toastValidationMessage(TransactionReport.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                            }
                                        }
                                    }, frmdate, todate,operatorID,statusId,"TRNNO","TRNDATE","CUSTOMERMOBILE","AMOUNT","STATUSTEXT","SERVICENAME","SERVICEID","SERVICETYPE","OPRID","STATUSMSG");
                            trnReports.onPreExecute("GetTransactionReport");

                        } else {
                            BasePage.toastValidationMessage(
                                    TransactionReport.this,
                                    getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(TransactionReport.this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // The picker returns both ends of the range at once; months are converted to 1-based as in
        // onCreate before the strings and the visible text are rebuilt.
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;

        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;
        String displaydate = fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        dateEdit.setText(displaydate);
    }
}
