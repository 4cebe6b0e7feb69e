/*
 * Shows the rows returned by the topup receive list request for a date range and a status.
 * onCreate resets the static range fields to the current day and runs getreport with status -1.
 * The floating button opens reportfilter_dialog, whose range picker updates the same fields
 * through onDateSet. Its status spinner is turned into a numeric status id on submit. Both paths
 * validate the range, check connectivity and send AsynctaskTopupReceiveList. On status code "0"
 * from ResponseString the RecyclerView is rebound to AsynctaskTopupReceiveList.listArray;
 * otherwise the server's message is shown.
 */
package com.melratix.reports;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AsyncLib.AsynctaskTopupReceiveList;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.allmodulelib.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melratix.BaseActivity;
import com.melratix.HomePage;
import com.melratix.R;
import com.melratix.adapter.AdapterTopupReceiveList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupReceiveList extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    Boolean alertdialog = false;
    /**
     * The range is kept in static fields, so every instance shares it, and onCreate resets it to
     * the current day. Months are 1-based. validateDate reads these ints, while the request uses
     * frmdate and todate.
     */
    private static int fromyear = 0;
    private static int frommonth = 0;
    private static int fromday = 0;
    private static int toyear = 0;
    private static int tomonth = 0;
    private static int today = 0;
    static int i = 0;
    TextView dateEdit;
    Button btn_ledgersubmit;
    /**
     * Set only in onCreate, so the picker always opens on this day rather than on the last chosen
     * range.
     */
    Calendar cal;
    String frmdate;
    String todate;
    String currentdate;
    FloatingActionButton fab_filter;
    AutoCompleteTextView memberView;
    ArrayList<TopupReceiveListGeSe> ledger;
    Spinner spinnerStatus;
    Spinner spinnerOperator;
    /**
     * Spinner labels. The submit handler maps each position to the status id sent with the
     * request, so reordering this array changes what is requested.
     */
    String[] mtStatus = new String[]{"All Status", "Accepted", "Rejected", "Pending"};
    RecyclerView topuprcvreport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        updateToolbarTitle(getResources().getString(R.string.topuprcv));

        topuprcvreport=findViewById(R.id.topuprcvreport);

        fab_filter=findViewById(R.id.fab_filter);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero. On the fifth day of the third month this gives 3, and
        // both strings read 5/3/ followed by the year.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;

        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportfilter_dialog();
            }
        });

        // The first load uses the current day and status -1, which is the same id the All Status
        // entry maps to.
        getreport();


    }

    /**
     * Sends the receive-list request with the stored range and status -1 and binds the rows on
     * success. Unlike the dialog path, it has no dialog to dismiss, and its catch only prints the
     * trace.
     */
    private void getreport() {

        if (validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (isInternetConnected(TopupReceiveList.this)) {
                    new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {

                        @Override
                        public void run(ArrayList<TopupReceiveListGeSe> result) {
                            // Code "0" rebuilds the list from the static listArray, replacing any
                            // previous adapter and layout manager. Other codes show the message
                            // from ResponseString.
                            if (ResponseString.getStcode().equals("0")) {
                                AdapterTopupReceiveList adapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                //set layout manager
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                topuprcvreport.setLayoutManager(layoutManager);
                                //set item animator to DefaultAnimator
                                topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                topuprcvreport.setAdapter(adapter);
                            } else {
                                BasePage.toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(), R.drawable.error);

                            }
                        }
                    }, frmdate, todate, -1 , "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY","STATUS" ).onPreExecute("GetTopupReceiveList");

                } else {
                    BasePage.toastValidationMessage(TopupReceiveList.this, TopupReceiveList.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds a new filter dialog on every call and holds it only in this local variable, which the
     * listeners below capture so they can dismiss it. dateEdit, spinnerStatus and btn_ledgersubmit
     * are reassigned to the newest dialog's views.
     */
    void reportfilter_dialog() {

        Dialog dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        // java.util.Objects needs API 19, so older versions call getWindow directly. Either way
        // the window background becomes transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
        }
        // Requesting the no-title feature has to come before setContentView.
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.filter_report);
        dialog_report.setCancelable(true);

        dateEdit = dialog_report
                .findViewById(R.id.setTrndate);
        spinnerOperator = dialog_report
                .findViewById(R.id.trn_operator);
        spinnerStatus = dialog_report
                .findViewById(R.id.trn_status);
        TextView operatortitle = dialog_report.findViewById(R.id.selesctopr);

        btn_ledgersubmit = dialog_report
                .findViewById(R.id.btn_trnreport);


        // filter_report also has an operator spinner and its label. This screen filters by status
        // only, so both are hidden.
        spinnerOperator.setVisibility(View.GONE);
        operatortitle.setVisibility(View.GONE);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.report_status_row, mtStatus);
        spinnerStatus.setAdapter(statusAdapter);


        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog; // on button click show datepicker dialog

                // The picker opens on cal's day and reports both ends of the chosen range to
                // onDateSet.
                datePickerDialog = DatePickerDialog.newInstance(
                        TopupReceiveList.this, cal.get(Calendar.YEAR), // Initial year selection
                        cal.get(Calendar.MONTH), // Initial month selection
                        cal.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );

                datePickerDialog.setAutoHighlight(true);
                // The platform Fragment has setAllowEnterTransitionOverlap and
                // setAllowReturnTransitionOverlap only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

            }
        });


        btn_ledgersubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int statusid;


                // Each position maps to a status id: 0 (All Status) gives -1, 1 (Accepted) gives
                // 1, 2 (Rejected) gives 9, 3 (Pending) gives 0, and any other position falls back
                // to -1. Choosing Rejected therefore sends 9.
                int position = spinnerStatus.getSelectedItemPosition();

                switch (position) {
                    case 0:
                        statusid = -1;
                        break;
                    case 1:
                        statusid = 1;
                        break;
                    case 2:
                        statusid = 9;
                        break;
                    case 3:
                        statusid = 0;
                        break;

                    default:
                        statusid = -1;
                }

                // Nothing is sent unless validateDate accepts the stored range, and in that case
                // the dialog stays open.
                if (validateDate(TopupReceiveList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (isInternetConnected(TopupReceiveList.this)) {
                            new AsynctaskTopupReceiveList(TopupReceiveList.this, new TopupReceiveCallback() {

                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    // The dialog is dismissed on both success and failure, so
                                    // after an error message the user has to reopen the filter.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupReceiveList adapter = new AdapterTopupReceiveList(TopupReceiveList.this, AsynctaskTopupReceiveList.listArray, R.layout.card_item_topupreceivelist);
                                        //set layout manager
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TopupReceiveList.this);
                                        topuprcvreport.setLayoutManager(layoutManager);
                                        //set item animator to DefaultAnimator
                                        topuprcvreport.setItemAnimator(new DefaultItemAnimator());
                                        topuprcvreport.setAdapter(adapter);
                                        dialog_report.dismiss();
                                    } else {
                                        BasePage.toastValidationMessage(TopupReceiveList.this, ResponseString.getStmsg(), R.drawable.error);
                                        dialog_report.dismiss();
                                    }
                                }
                            }, frmdate, todate, statusid, "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "TOPUPBY", "STATUS").onPreExecute("GetTopupReceiveList");

                        } else {
                            BasePage.toastValidationMessage(TopupReceiveList.this, TopupReceiveList.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // If starting the request throws, the dialog closes and the trace is
                        // printed.
                        dialog_report.dismiss();
                        ex.printStackTrace();

                    }
                }

            }
        });

        dialog_report.show();

    }


    @Override
    public void onBackPressed() {
        // Starts HomePage with a slide animation without calling super, so pressing back does not
        // finish this activity.
        Intent intent = new Intent(TopupReceiveList.this, HomePage.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }


    @Override
    protected void onPause() {

        super.onPause();
        closeProgressDialog();
    }

    /**
     * Stores both ends of the range chosen in the picker. Zero-based months get +1, the static
     * fields are updated for validateDate, and frmdate and todate are rebuilt for the request.
     * dateEdit shows both ends joined by a dash, for example 1/3/Y - 10/3/Y.
     */
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        fromday = dayOfMonth;
        frommonth = monthOfYear + 1;
        fromyear = year;
        today = dayOfMonthEnd;
        tomonth = monthOfYearEnd + 1;
        toyear = yearEnd;
        String displaydate = fromday + "/" + (frommonth)
                + "/" + fromyear + " - " + today + "/" + tomonth + "/" + toyear;
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;
        dateEdit.setText(displaydate);

    }

}
