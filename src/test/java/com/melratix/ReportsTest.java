/*
 * Drives the report screens from the home page against the test server. It covers the transaction
 * filter that leads to the recharge report, the day's transaction list with its filter dialog, and
 * the topup and topup-receive lists with their member, status and date filters and the report
 * screens after them. Row contents are read by binding a fresh holder from each list's adapter.
 * Date ranges are built relative to the current date.
 */
package com.melratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.melratix.reports.TopupList;
import com.melratix.reports.TopupListReport;
import com.melratix.reports.TopupReceiveList;
import com.melratix.reports.TopupReceiveListReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ReportsTest extends AppTest {
    /**
     * Ranges run from a week back to today, so the expected rows don't depend on the day the tests
     * run.
     */
    private static final LocalDate TODAY = LocalDate.now(), WEEK_AGO = TODAY.minusDays(7);

    /** The text in a view of the list's row at the position, as the list binds it. */
    private static String row(Activity screen, int list, int position, int id) {
        RecyclerView view = screen.findViewById(list);
        // A holder is created and bound directly from the adapter, so the text is read without the
        // RecyclerView laying out any rows. View type 0 is fine for adapters with a single card
        // layout.
        RecyclerView.ViewHolder holder = view.getAdapter().createViewHolder(view, 0);
        view.getAdapter().bindViewHolder(holder, position);
        return text(holder.itemView, id);
    }

    private static int rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // Until the list's data arrives the adapter can be unset, and that counts as zero rows.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private static Dialog filter(Activity screen) {
        screen.findViewById(R.id.fab_filter).performClick();
        // A condition that is already true still idles the main looper once, which lets the dialog
        // show before it is fetched.
        waitUntil(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
    }

    /**
     * Collects every DatePicker under the view depth first, in child order, so the range dialog's
     * start picker comes before its end picker.
     */
    private static void pickers(View view, List<DatePicker> found) {
        if (view instanceof DatePicker) {
            found.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void transactionFilterOpensRechargeReportWithTheMatchingRows() {
        login("dist1", "pass1").findViewById(R.id.btn_trnfilter).performClick();
        TransactionReport screen = next(TransactionReport.class);
        // Months are zero-based, as a DatePicker gives them. The start day here falls after the
        // end day, so the report refuses to open and no screen is started.
        screen.onDateSet(null, 2026, 11, 17, 2026, 11, 10);
        assertEquals(str(R.string.invalid_date), click(screen, R.id.btn_trnreport));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        screen.findViewById(R.id.setTrndate).performClick();
        waitUntil(() -> screen.getFragmentManager().findFragmentByTag("Datepickerdialog") != null);
        AlertDialog picker = (AlertDialog) ((DatePickerDialog) screen.getFragmentManager()
                .findFragmentByTag("Datepickerdialog")).getDialog();
        List<DatePicker> found = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), found);
        // getMonthValue is one-based, hence the minus one for DatePicker.
        found.get(0).updateDate(WEEK_AGO.getYear(), WEEK_AGO.getMonthValue() - 1, WEEK_AGO.getDayOfMonth());
        found.get(1).updateDate(TODAY.getYear(), TODAY.getMonthValue() - 1, TODAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        // The button shows the range as day/month/year, start then end, with a one-based, unpadded
        // month.
        assertEquals(WEEK_AGO.getDayOfMonth() + "/" + WEEK_AGO.getMonthValue() + "/" + WEEK_AGO.getYear() + " - "
                + TODAY.getDayOfMonth() + "/" + TODAY.getMonthValue() + "/" + TODAY.getYear(), text(screen, R.id.setTrndate));

        ((Spinner) screen.findViewById(R.id.trn_status)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.trn_operator)).setSelection(0);
        // With status position 1 and operator position 0, the server returns two transactions,
        // T1001 and T1003.
        screen.findViewById(R.id.btn_trnreport).performClick();
        RechargeReport report = next(RechargeReport.class);
        // When opened from this filter, the recharge report takes the transaction report title.
        assertEquals(str(R.string.trnreport), report.getTitle().toString());
        assertEquals(2, rows(report, R.id.rechargereport));
        assertEquals("T1001", row(report, R.id.rechargereport, 0, R.id.trn_no));
        assertEquals("T1003", row(report, R.id.rechargereport, 1, R.id.trn_no));
        assertEquals("Airtel", row(report, R.id.rechargereport, 1, R.id.trn_operator));
    }

    @Test
    public void transactionReportShowsTodayAndTheFilterReloads() {
        login("dist1", "pass1").findViewById(R.id.btn_trnreport).performClick();
        TransactionReportInput screen = next(TransactionReportInput.class);
        // The screen loads today's transactions on its own when it opens, and three rows arrive
        // before any filter is applied.
        waitUntil(() -> rows(screen, R.id.trnreport) == 3);

        Dialog dialog = filter(screen);
        select(dialog, R.id.trn_status, 3);
        select(dialog, R.id.trn_operator, 1);
        dialog.findViewById(R.id.btn_trnreport).performClick();
        // The filter reloads this same list instead of opening a new screen, narrowing it to the
        // single failed transaction.
        waitUntil(() -> rows(screen, R.id.trnreport) == 1);
        assertEquals("T1002", row(screen, R.id.trnreport, 0, R.id.trn_no));
        assertEquals("Failed", row(screen, R.id.trnreport, 0, R.id.trn_status));

        Dialog again = filter(screen);
        select(again, R.id.trn_status, 2);
        select(again, R.id.trn_operator, 0);
        // A filter that matches nothing ends in a toast, which is read through the same click
        // helper.
        assertEquals(str(R.string.trnnotfound), click(again.findViewById(R.id.btn_trnreport)));
    }

    @Test
    public void topupListFiltersByMemberAndDatesAndTheReportShowsTheOutstanding() {
        login("dist1", "pass1").findViewById(R.id.btn_topuplist).performClick();
        TopupList screen = next(TopupList.class);
        waitUntil(() -> rows(screen, R.id.topuprcvreport) == 2);

        Dialog dialog = filter(screen);
        AutoCompleteTextView member = dialog.findViewById(R.id.autoCompleteTextView1);
        member.setText("bha");
        // Suggestions come from a lookup, so the test waits until exactly one member matches the
        // typed prefix before choosing it.
        waitUntil(() -> member.getAdapter().getCount() == 1);
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // A member alone, with no date range set, finds nothing.
        assertEquals("Topup not found", click(dialog.findViewById(R.id.btn)));

        // Setting the range through onDateSet skips the picker dialog, and then the same filter
        // dialog is submitted again.
        screen.onDateSet(null, WEEK_AGO.getYear(), WEEK_AGO.getMonthValue() - 1, WEEK_AGO.getDayOfMonth(),
                TODAY.getYear(), TODAY.getMonthValue() - 1, TODAY.getDayOfMonth());
        dialog.findViewById(R.id.btn).performClick();
        waitUntil(() -> rows(screen, R.id.topuprcvreport) == 1);
        assertEquals("R002", row(screen, R.id.topuprcvreport, 0, R.id.tl_mcode));
        assertEquals("500.00", row(screen, R.id.topuprcvreport, 0, R.id.tl_amount));
        // Built without an intent, yet the report shows the row just found and that member's
        // outstanding of 800.00.
        TopupListReport report = Robolectric.buildActivity(TopupListReport.class).setup().get();
        assertEquals("800.00", text(report, R.id.txt_outstanding));
        assertEquals("R002", row(report, R.id.listTopupReceiveReport, 0, R.id.tl_mcode));
    }

    @Test
    public void topupReceiveListFiltersByStatusAndDates() {
        // Logged in as ret1, the account that receives topups.
        HomePage home = login("ret1", "pass3");
        home.findViewById(R.id.btn_topuprcv).performClick();
        TopupReceiveList screen = next(TopupReceiveList.class);
        waitUntil(() -> rows(screen, R.id.topuprcvreport) == 2);

        Dialog dialog = filter(screen);
        select(dialog, R.id.trn_status, 2);
        // Status position 2 with no date range matches nothing.
        assertEquals("Topup not found", click(dialog.findViewById(R.id.btn_trnreport)));
        Dialog again = filter(screen);
        select(again, R.id.trn_status, 2);
        screen.onDateSet(null, WEEK_AGO.getYear(), WEEK_AGO.getMonthValue() - 1, WEEK_AGO.getDayOfMonth(),
                TODAY.getYear(), TODAY.getMonthValue() - 1, TODAY.getDayOfMonth());
        again.findViewById(R.id.btn_trnreport).performClick();
        waitUntil(() -> rows(screen, R.id.topuprcvreport) == 1);
        assertEquals("700.00", row(screen, R.id.topuprcvreport, 0, R.id.tr_amount));
        assertEquals("Rejected", row(screen, R.id.topuprcvreport, 0, R.id.tr_status));
        assertEquals("Melratix Distributors", row(screen, R.id.topuprcvreport, 0, R.id.tr_by));

        TopupReceiveListReport report = Robolectric.buildActivity(TopupReceiveListReport.class).setup().get();
        // For this login the report hides the outstanding layout, unlike the topup report, which
        // showed 800.00.
        assertEquals(View.GONE, report.findViewById(R.id.outstandinglayout).getVisibility());
        assertEquals("Rejected", row(report, R.id.listTopupReceiveReport, 0, R.id.tr_status));
        TopupListReport retailer = Robolectric.buildActivity(TopupListReport.class).setup().get();
        // Building the options menu on a RoboMenu checks that this report offers a home item,
        // which opens HomePage.
        RoboMenu menu = new RoboMenu(retailer);
        retailer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_home));
        shadowOf(retailer).clickMenuItem(R.id.action_home);
        assertEquals(HomePage.class.getName(), nextIntent().getComponent().getClassName());
    }
}
