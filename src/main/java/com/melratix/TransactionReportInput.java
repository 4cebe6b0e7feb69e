/*
 * Loads a transaction report into a RecyclerView, first for today's date and then again with
 * whatever date range, status and operator the user picks in a slide-in filter dialog. onCreate
 * sets the from and to date fields to today and calls gettransactionreport with empty operator and
 * status ids. The dialog's button reads both spinners, maps the status text to its id through
 * detailStatus, and sends the same request again. Both paths pass a callback to
 * AsynctaskTrnReports that binds AsynctaskTrnReports.trnreportArray to the list when the status
 * code is "0". onDateSet stores the picked range in the date fields and in the frmdate and todate
 * strings that later requests send.
 */
package com.melratix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AdapterLib.AdapterTrnReportOperator;
import com.allmodulelib.AsyncLib.AsynctaskTrnReports;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.OperatorListGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.BeansLib.TrnReportStatusGeSe;
import com.allmodulelib.InterfaceLib.TrnReportCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melratix.adapter.AdapterTrnReport;
import com.melratix.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Implementing OnDateSetListener lets the range picker opened from the dialog's date field report
 * both ends of the range back through onDateSet.
 */
public class TransactionReportInput extends BaseActivity
        implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    FloatingActionButton fab_filter;
    Spinner spinnerOperator, spinnerStatus;
    Button trnreport_btn;
    /**
     * The date fields are static and shared by every instance. dateEdit is this screen's and is
     * reassigned each time the filter dialog opens, so onDateSet writes into the most recently
     * opened dialog.
     */
    TextView dateEdit;
    TextView dateToEdit;
    /**
     * Months here are stored one-based, so Calendar.MONTH 0 (January) is kept as 1, both in
     * onCreate and in onDateSet.
     */
    static int fromyear;
    static int frommonth;
    static int fromday;
    static int toyear;
    static int tomonth;
    static int today;
    /**
     * Captured once in onCreate, so the date picker always opens at that day, not at the last
     * range the user picked.
     */
    Calendar c;

    /**
     * frmdate and todate are day/month/year with no zero padding, so day 5 of month 3 is sent as
     * "5/3/" followed by the year.
     */
    String  operatorID, statusId, frmdate,  todate, currentdate;
    ArrayList<OperatorListGeSe> operatorOption;
    /**
     * Maps each status label shown in the spinner to the id that is sent. It is rebuilt every time
     * the dialog opens.
     */
    HashMap<String,String> detailStatus;
    RecyclerView trnreport;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        // These must be set before gettransactionreport runs below, because that first request
        // sends both ids, here as empty strings.
        operatorID="";
        statusId="";
        updateToolbarTitle(getResources().getString(R.string.trnreport));
        trnreport = findViewById(R.id.trnreport);

        fab_filter = findViewById(R.id.fab_filter);
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reportfilter_dialog();
            }
        });
        // From and to both start at today, so the first request covers a single day.
        c=Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;

        // Called only after frmdate and todate are built, since the request sends them as they
        // stand at this moment.
        gettransactionreport();



    }

    void reportfilter_dialog() {

        // A new dialog and new view references are built on every click of the filter button, and
        // the spinners, date field and button fields are pointed at this dialog's views.
        final Dialog dialog_report = new Dialog(TransactionReportInput.this,R.style.DialogSlideAnim);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Android requires requestWindowFeature to be called before setContentView, so these two
        // calls cannot be swapped.
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);
        dialog_report.setCancelable(true);

        dateEdit= dialog_report.findViewById(R.id.setTrndate);
        spinnerOperator=dialog_report.findViewById(R.id.trn_operator);
        spinnerStatus=dialog_report.findViewById(R.id.trn_status);
        trnreport_btn =dialog_report.findViewById(R.id.btn_trnreport);
        String[] statusOptions = getResources().getStringArray(R.array.statusOption);
        String[] statusIds = getResources().getStringArray(R.array.statusID);
        detailStatus = new HashMap<>();
        ArrayList<String> statusList =new ArrayList<String>(Arrays.asList(statusOptions));
        // statusOptions and statusIds are parallel arrays: label j is paired with id j, so
        // statusIds needs at least as many entries as statusOptions. If two labels are the same,
        // the later id overwrites the earlier one.
        for (int j = 0; j < statusOptions.length; j++)
            detailStatus.put(statusOptions[j], statusIds[j]);
        // Creating adapter for spinner
        SpinnerAdapter statusAdapter = new SpinnerAdapter(TransactionReportInput.this,
                R.layout.listview_raw, R.id.desc, statusList);
        spinnerStatus.setAdapter(statusAdapter);




        // Kept in a field so the button handler can index it by the operator spinner's selected
        // position. This only works while the adapter shows the items in the same order as this
        // list.
        operatorOption=getAllOperatorList(TransactionReportInput.this);
        AdapterTrnReportOperator operatorAdapter = new AdapterTrnReportOperator(TransactionReportInput.this,
                R.layout.listview_raw, operatorOption);
        spinnerOperator.setAdapter(operatorAdapter);


        dateEdit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // The picker is seeded with Calendar's zero-based month; onDateSet adds one to
                // both returned months.
                DatePickerDialog fromDatePickerDialog = DatePickerDialog.newInstance(TransactionReportInput.this,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                fromDatePickerDialog.setAutoHighlight(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fromDatePickerDialog.setAllowEnterTransitionOverlap(true);
                    fromDatePickerDialog.setAllowReturnTransitionOverlap(true);
                }
                fromDatePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A position below zero means nothing is selected, for example when the adapter is
                // empty.
                if (spinnerStatus.getSelectedItemPosition() < 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                } else if (spinnerOperator.getSelectedItemPosition()< 0) {
                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    spinnerOperator.requestFocus();
                }

                else{
                    // The status id is found by the selected item's text, so the spinner text must
                    // match a key put into detailStatus above.
                    String statusName = spinnerStatus.getSelectedItem().toString();
                    statusId =detailStatus.get(statusName);

                    OperatorListGeSe operator = operatorOption.get(spinnerOperator.getSelectedItemPosition());
                    // The operator's SMS code is the value sent as the operator id.
                    operatorID =operator.getSMSCode();


                    // The date fields checked here hold today's values from onCreate until
                    // onDateSet replaces them.
                    if(validateDate(TransactionReportInput.this, frommonth, fromyear, fromday, tomonth, toyear, today,"validatebothFromToDate")) {

                        try {
                            if (isInternetConnected(TransactionReportInput.this)) {

                                // Sends the request with the chosen dates, operator and status and
                                // the list of column names to read. The callback closes the dialog
                                // whether or not records come back.
                                new AsynctaskTrnReports(TransactionReportInput.this,
                                        new TrnReportCallback() {

                                            public void run(final ArrayList<TrnReportStatusGeSe> trnreportArray) {

                                                // A status code of "0" is treated as success. Any
                                                // other code shows the not-found message and leaves
                                                // the list as it was.
                                                if (ResponseString.getStcode().equals("0"))
                                                {
                                                    final AdapterTrnReport queryAdp = new AdapterTrnReport(TransactionReportInput.this,
                                                            AsynctaskTrnReports.trnreportArray,
                                                            R.layout.trnreport_custom_row);
                                                    // A new layout manager and adapter are set on each
                                                    // success, which replaces the rows from any earlier
                                                    // request.
                                                    LinearLayoutManager layoutManager
                                                            = new LinearLayoutManager(TransactionReportInput.this);
                                                    trnreport.setLayoutManager(layoutManager);
                                                    trnreport.setItemAnimator(new DefaultItemAnimator());
                                                    trnreport.setAdapter(queryAdp);
                                                    trnreport.setVisibility(View.VISIBLE);
                                                    dialog_report.dismiss();
                                                }
                                                else
                                                {
                                                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                                    dialog_report.dismiss();
                                                }

                                            }
                                        },frmdate, todate, operatorID, statusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG")
                                        .onPreExecute("GetTransactionReport");

                            } else {
                                // When offline, only a message is shown and the dialog stays open,
                                // so the user can try again.
                                BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                            }
                        } catch (Exception e) {
                            // Any exception thrown while starting the request is printed, and the
                            // dialog is closed.
                            e.printStackTrace();
                            dialog_report.dismiss();
                        }



                    }
                }


            }
        });

        // Shown only after every listener has been attached.
        dialog_report.show();

    }




    /**
     * Same request and result handling as the dialog's button, without a dialog to close. It sends
     * whatever the date and id fields hold; its only caller is onCreate, so that is today's date
     * and empty ids.
     */
    private void gettransactionreport() {

        try {
            if (isInternetConnected(TransactionReportInput.this)) {

                new AsynctaskTrnReports(TransactionReportInput.this,
                        new TrnReportCallback() {

                            public void run(ArrayList<TrnReportStatusGeSe> trnreportArraynew) {

                                if (ResponseString.getStcode().equals("0"))
                                {

                                    final AdapterTrnReport queryAdp = new AdapterTrnReport(TransactionReportInput.this,
                                            AsynctaskTrnReports.trnreportArray,
                                            R.layout.trnreport_custom_row);
                                    LinearLayoutManager layoutManager
                                            = new LinearLayoutManager(TransactionReportInput.this);
                                    trnreport.setLayoutManager(layoutManager);
                                    trnreport.setItemAnimator(new DefaultItemAnimator());
                                    trnreport.setAdapter(queryAdp);
                                    trnreport.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                }

                            }
                        },frmdate, todate, operatorID, statusId, "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID", "STATUSMSG")
                        .onPreExecute("GetTransactionReport");

            } else {
                BasePage.toastValidationMessage(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish this activity. It starts
        // HomePage with a slide animation instead.
        Intent intent = new Intent(TransactionReportInput.this, HomePage.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen is paused.
        closeProgressDialog();
    }


    /**
     * Receives both ends of the range at once. For example, from day 3 of month index 1 to day 7
     * of month index 1 in year Y gives frmdate "3/2/Y", todate "7/2/Y" and the label "3/2/Y -
     * 7/2/Y". It does not send a request; the new range is only used when the dialog's button is
     * pressed.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int yearF, int monthOfYearF, int dayOfMonthF, int yearT, int monthOfYearT, int dayOfMonthT) {
        fromday=dayOfMonthF;
        frommonth=monthOfYearF+1;
        fromyear=yearF;

        today=dayOfMonthT;
        tomonth=monthOfYearT+1;
        toyear=yearT;

        frmdate=fromday +"/" + frommonth + "/" + fromyear;
        todate=today + "/" + tomonth + "/" + toyear;

        String fromtodate= fromday +"/" + frommonth + "/" + fromyear +" - " + today + "/" + tomonth + "/" + toyear;


        dateEdit.setText(fromtodate);

    }
}
