/*
 * Shows the rows returned by the topup list request for a date range and a member code. onCreate
 * sets the static range fields to the current day and runs getreport at once. The floating filter
 * button opens reportfilter_dialog. In that dialog a range picker writes the same fields through
 * onDateSet, and a member autocomplete sets selectedMcode. Both getreport and the dialog's submit
 * button validate the range, check connectivity and send the same AsynctaskTopupList request. Its
 * callback reads the static status in ResponseString and, on code "0", rebinds the RecyclerView to
 * AsynctaskTopupList.listArray.
 */
package com.melratix.reports;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AsyncLib.AsynctaskTopupList;
import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.BeansLib.TopupReceiveListGeSe;
import com.allmodulelib.InterfaceLib.TopupReceiveCallback;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melratix.BaseActivity;
import com.melratix.ExceptionHandler;
import com.melratix.HomePage;
import com.melratix.R;
import com.melratix.adapter.AdapterTopupList;
import com.melratix.adapter.AutoCompleteAdapter2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    FloatingActionButton fab_filter;
    Dialog dialog_report;
    RecyclerView topupreport;

    Boolean alertdialog=false;
    ArrayList<AutocompletetextviewGeSe> memberList = null;
    /**
     * The range is kept in static fields, so every instance of this activity shares it, and each
     * onCreate resets it to the current day. Months are stored 1-based. validateDate reads these
     * ints, while the request is sent frmdate and todate.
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
     * Assigned only in onCreate. The date picker therefore always opens on this day, not on the
     * range chosen last.
     */
    Calendar cal;
    /**
     * Day/month/year strings with no zero padding, rebuilt from the static fields and sent as the
     * request's range.
     */
    String frmdate;
    String todate;
    String currentdate;
    Spinner sp_status;
    String selectedbal;
    private AutoCompleteAdapter2 mAdapter;
    AutoCompleteTextView memberView;
    /**
     * Adapter over memberList used by the member field. The item-click handler reads the picked
     * member from it by position.
     */
    AutoCompleteAdapter2 adapter;
    /**
     * Member code sent with every request. It is empty until a suggestion is clicked, and only the
     * item click assigns it, so it keeps its last value across dialog openings.
     */
    String selectedMcode = "";
    String selectedMob;
    String selectedFirm;
    ArrayList<TopupReceiveListGeSe> ledger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);
        updateToolbarTitle(getResources().getString(R.string.topuplist));
        // Created here as well so that getreport's success callback has a dialog object to dismiss
        // even before the filter dialog has been opened.
        dialog_report = new Dialog(this, R.style.DialogSlideAnim);

        memberList = new ArrayList<AutocompletetextviewGeSe>();
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1. On the fifth day of the third month MONTH
        // is 2, so frmdate and todate both become 5/3/ followed by the year.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);
        // By default the range starts and ends on the same day.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        frmdate = fromday + "/" + frommonth + "/" + fromyear;
        todate = today + "/" + tomonth + "/" + toyear;
        topupreport=findViewById(R.id.topuprcvreport);

        fab_filter=findViewById(R.id.fab_filter);
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportfilter_dialog();
            }
        });

        // Loads the default single-day range as soon as the screen opens, before any filter is
        // applied.
        getreport();
    }

    @Override
    public void onBackPressed() {
        // Starts HomePage with a slide animation instead of calling super, so pressing back does
        // not by itself finish this activity.
        Intent intent = new Intent(TopupList.this, HomePage.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes the progress dialog held by the base activity when this screen leaves the
        // foreground.
        closeProgressDialog();
    }

    /**
     * Receives both ends of the range from the range picker. The month arguments are zero-based,
     * so each gets +1 before it is stored. Picking the first to the tenth of the third month shows
     * 1/3/Y - 10/3/Y in dateEdit, where Y is the year.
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


    /**
     * Builds and shows the filter dialog with its range field, member autocomplete and submit
     * button. Each call inflates new views and reassigns dateEdit, btn_ledgersubmit and
     * memberView, so onDateSet writes to the field of the dialog opened most recently.
     */
    void reportfilter_dialog() {

        // a window feature can only be requested before content is set, so each opening gets a fresh dialog
        dialog_report = new Dialog(this, R.style.DialogSlideAnim);
        // java.util.Objects exists only from API 19, so only this branch wraps getWindow in
        // requireNonNull. Both branches make the window background transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog_report.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } else {
            dialog_report.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
        }
        dialog_report.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_report.setContentView(R.layout.memberledger);
        dialog_report.setCancelable(true);

        dateEdit = dialog_report
                .findViewById(R.id.setLedgerFromdate);
        btn_ledgersubmit = dialog_report
                .findViewById(R.id.btn);

        memberView = dialog_report.findViewById(R.id.autoCompleteTextView1);
        // Typed letters are converted to upper case as they are entered.
        memberView.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // The inherited GetList is called with an empty string. Suggestions are attached only when
        // it returns a non-null list.
        memberList = GetList(this, "");

        if (memberList != null) {
            adapter = new AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, memberList);
            // Suggestions appear only after three characters have been typed.
            memberView.setThreshold(3);
            memberView.setAdapter(adapter);


        }


        memberView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // The guard skips the lookup when the adapter currently holds no rows.
                if (adapter.getCount() > 0) {

                    closeKeyboard(TopupList.this);
                    AutocompletetextviewGeSe member = adapter.getItem(position);

                    selectedFirm = member.getAfirm();
                    selectedMob = member.getAmob();
                    // Later only the member code is used, as the request's member argument. Firm
                    // and mobile are stored but not read anywhere in this class.
                    selectedMcode = member.getAmcode();


                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog; // on button click show datepicker dialog

                // The range picker opens on the day held by cal and reports both chosen ends back
                // through this activity's onDateSet.
                datePickerDialog = DatePickerDialog.newInstance(
                        TopupList.this, cal.get(Calendar.YEAR), // Initial year selection
                        cal.get(Calendar.MONTH), // Initial month selection
                        cal.get(Calendar.DAY_OF_MONTH) // Initial day selection
                );

                datePickerDialog.setAutoHighlight(true);
                // The platform Fragment has the transition-overlap setters only from API 21, hence
                // the version check.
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


                // Submission goes ahead only when validateDate accepts the current static range.
                // Otherwise nothing is sent and the dialog stays open.
                if (validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                    try {
                        if (isInternetConnected(TopupList.this)) {
                            // The request carries selectedMcode, the two date strings and fixed
                            // column-name strings. It is started by calling onPreExecute with
                            // "GetTopupList".
                            new AsynctaskTopupList(TopupList.this, new TopupReceiveCallback() {

                                @Override
                                public void run(ArrayList<TopupReceiveListGeSe> result) {
                                    // Status code "0" is the success case. The list is then
                                    // rebuilt from the static AsynctaskTopupList.listArray, not
                                    // from the result argument, which replaces the previous
                                    // adapter and layout manager, and the filter dialog closes.
                                    // Any other code shows the server's message and leaves the
                                    // dialog open for another attempt.
                                    if (ResponseString.getStcode().equals("0")) {
                                        AdapterTopupList adapter = new AdapterTopupList(TopupList.this, AsynctaskTopupList.listArray, R.layout.card_item_topuplist);
                                        //set layout manager
                                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TopupList.this);
                                        topupreport.setLayoutManager(layoutManager);
                                        //set item animator to DefaultAnimator
                                        topupreport.setItemAnimator(new DefaultItemAnimator());
                                        topupreport.setAdapter(adapter);
                                        dialog_report.dismiss();
                                    } else {
                                        BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(), R.drawable.error);

                                    }
                                }
                            }, selectedMcode, frmdate, todate, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").onPreExecute("GetTopupList");

                        } else {
                            BasePage.toastValidationMessage(TopupList.this, TopupList.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // On any exception the trace is printed. ExceptionHandler then becomes the
                        // default handler for uncaught exceptions on all threads from that point
                        // on.
                        ex.printStackTrace();
                        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                                TopupList.this));
                    }
                }

            }
        });

        dialog_report.show();

    }

    /**
     * Sends the same request as the dialog's submit button, using the range and member code
     * currently held, and binds the rows the same way. It is called only from onCreate, where the
     * range is the current day and selectedMcode is still empty.
     */
    private void getreport() {

        if (validateDate(TopupList.this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
            try {
                if (isInternetConnected(TopupList.this)) {
                    new AsynctaskTopupList(TopupList.this, new TopupReceiveCallback() {

                        @Override
                        public void run(ArrayList<TopupReceiveListGeSe> result) {
                            if (ResponseString.getStcode().equals("0")) {
                                AdapterTopupList adapter = new AdapterTopupList(TopupList.this, AsynctaskTopupList.listArray, R.layout.card_item_topuplist);
                                //set layout manager
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TopupList.this);
                                topupreport.setLayoutManager(layoutManager);
                                //set item animator to DefaultAnimator
                                topupreport.setItemAnimator(new DefaultItemAnimator());
                                topupreport.setAdapter(adapter);
                                // This dismisses the dialog built in onCreate, unless the filter
                                // dialog was opened before this callback ran.
                                dialog_report.dismiss();
                            } else {
                                BasePage.toastValidationMessage(TopupList.this, ResponseString.getStmsg(), R.drawable.error);

                            }
                        }
                    }, selectedMcode, frmdate, todate, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").onPreExecute("GetTopupList");

                } else {
                    BasePage.toastValidationMessage(TopupList.this, TopupList.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                        TopupList.this));
            }
        }

    }



}
