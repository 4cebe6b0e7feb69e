/*
 * Tests the topup transfer screen and the home page's navigation against the test server. A member
 * is picked through the autocomplete lookup, which fills in the member's code, balance and
 * outstanding; for a member with two wallets it also asks which wallet to credit. The amount and
 * any SMS pin are checked on the screen before a confirmation dialog sends the transfer, and the
 * server's account balances are checked afterward. The last test covers the member outstanding
 * list and its menu.
 */
package com.melratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.melratix.reports.TopupList;
import com.melratix.reports.TopupListReport;
import com.melratix.reports.TopupReceiveList;
import com.melratix.reports.TopupReceiveListReport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class TransferTest extends AppTest {

    private TopupTransfer transferScreen(String user, String password) {
        login(user, password).findViewById(R.id.btn_topup).performClick();
        return next(TopupTransfer.class);
    }

    /** Types a member's name and picks the first suggestion, which fills the text, as from the dropdown. */
    private static void pick(TopupTransfer screen, String typed) {
        AutoCompleteTextView member = screen.findViewById(R.id.autoCompleteTextView1);
        member.setText(typed);
        // The suggestions come from a server lookup, so the adapter is polled until it holds at
        // least one.
        waitUntil(() -> screen.adapter.getCount() > 0);
        // The text is set to the first suggestion's display string before the item listener runs,
        // as choosing from the dropdown would do.
        member.setText(screen.adapter.getFilter().convertResultToString(screen.adapter.getItem(0)));
        member.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    private static AlertDialog nextDialog(AlertDialog previous) {
        // ProgressDialog is itself an AlertDialog, so the wait skips progress dialogs shown while
        // a request runs, and also the dialog already seen.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper once so the work posted by the click runs.
        waitUntil(() -> true);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void homePageOpensEachScreen() {
        HomePage home = login("dist1", "pass1");
        // buttons and screens pair by index. Each click's intent is only consumed, not started, so
        // the home page stays in front for the next button.
        int[] buttons = {R.id.btn_topup, R.id.btn_trnreport, R.id.btn_trnfilter, R.id.btn_topuplist, R.id.btn_topuprcv,
                R.id.btn_topuplistreport, R.id.btn_topuprcvreport};
        Class<?>[] screens = {TopupTransfer.class, TransactionReportInput.class, TransactionReport.class, TopupList.class,
                TopupReceiveList.class, TopupListReport.class, TopupReceiveListReport.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    @Test
    public void transferMovesTheAmountAndOkClearsTheForm() {
        TopupTransfer screen = transferScreen("dist1", "pass1");
        pick(screen, "ash");
        // The member details appear only after the lookup for the picked member returns.
        waitUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("R001", text(screen, R.id.topup_mcode));
        assertEquals("500.00", text(screen, R.id.topup_bal1));
        assertEquals("1200.00", text(screen, R.id.topup_outstanding));
        type(screen, R.id.topup_amnt, "250");
        screen.findViewById(R.id.button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation shows the amount as parsed, 250.0, while the success message below
        // formats it to two decimals.
        assertTrue(message(confirm).contains("MCode : R001\nFirm : Asha Mobiles\nAmount : 250.0"));
        press(confirm);
        AlertDialog done = nextDialog(confirm);
        assertEquals("Topup of 250.00 to Asha Mobiles (R001) is successful", message(done));
        // Index 1 of balance is the wallet the transfer moves: dist1 goes from 10000 to 9750, ret1
        // from 500 to 750, and ret1's outstanding from 1200 to 1450.
        assertEquals(9750, server.account("dist1").balance[1], 0);
        assertEquals(750, server.account("ret1").balance[1], 0);
        assertEquals(1450, server.account("ret1").outstanding, 0);

        press(done);
        // Pressing OK on the success dialog clears the member and the amount and hides the member
        // details.
        assertEquals("", text(screen, R.id.autoCompleteTextView1));
        assertEquals("", text(screen, R.id.topup_amnt));
        assertEquals(View.GONE, screen.findViewById(R.id.topup_layout2).getVisibility());
        // Going back from the transfer screen opens a new home page, which shows the lowered
        // balance.
        screen.onBackPressed();
        assertEquals("Balance : 9750.00", text(next(HomePage.class), R.id.txt_balance));
    }

    @Test
    public void transferValidations() {
        TopupTransfer screen = transferScreen("dist1", "pass1");
        // The checks run in this order: firm present, amount present, amount usable (both 0 and a
        // lone point fail), and only then whether a lookup accepted the typed firm.
        assertEquals(str(R.string.plsenterfirm), click(screen, R.id.button));
        type(screen, R.id.autoCompleteTextView1, "Nobody");
        assertEquals(str(R.string.plsenteramnt), click(screen, R.id.button));
        type(screen, R.id.topup_amnt, "0");
        assertEquals(str(R.string.plsentercrectamnt), click(screen, R.id.button));
        type(screen, R.id.topup_amnt, ".");
        assertEquals(str(R.string.plsentercrectamnt), click(screen, R.id.button));
        type(screen, R.id.topup_amnt, "10");
        // Text that never came from a lookup is refused even with a valid amount.
        assertEquals("Firm Name Not Valid", click(screen, R.id.button));
        type(screen, R.id.topup_amnt, "20000");
        pick(screen, "bha");
        waitUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The server refuses 20000 for lack of balance, and the toast carries its message.
        assertEquals("Insufficient balance", toastAfter(() -> press(confirm)));

        // A later pick whose lookup can't run withdraws the last lookup's approval.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(str(R.string.checkinternet), toastAfter(() -> pick(screen, "ash")));
        assertEquals(str(R.string.selectWallet), click(screen, R.id.button));
    }

    @Test
    public void dmrWalletChoiceAndSmsPin() {
        TopupTransfer screen = transferScreen("dist2", "pass2");
        // Remembered so nextDialog waits for the wallet chooser, which is newer than any dialog
        // shown earlier.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(screen, "che");
        AlertDialog wallets = nextDialog(before);
        type(screen, R.id.topup_amnt, "100");
        type(screen, R.id.smspin, "4321");
        // With no wallet chosen yet, submitting asks for one even though the amount and pin are
        // filled.
        assertEquals(str(R.string.selectWallet), click(screen, R.id.button));

        // Item 1 is the DMR wallet; the balance label and amount switch to that wallet's 50.00.
        shadowOf(wallets).clickOnItem(1);
        waitUntil(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.dmr_bal), text(screen, R.id.txt_bal));
        assertEquals("50.00", text(screen, R.id.topup_bal1));
        type(screen, R.id.smspin, "");
        assertEquals(str(R.string.plsentersmspin), click(screen, R.id.button));
        type(screen, R.id.smspin, "1111");
        // A wrong pin is refused on the screen, before any confirmation dialog appears.
        assertEquals(str(R.string.invalid_smspin), click(screen, R.id.button));
        type(screen, R.id.smspin, "4321");
        // Neither a failed transfer nor a cancelled confirmation moves the transfer off the DMR wallet.
        type(screen, R.id.topup_amnt, "20000");
        screen.findViewById(R.id.button).performClick();
        AlertDialog failed = nextDialog(wallets);
        assertEquals("Insufficient balance", toastAfter(() -> press(failed)));
        type(screen, R.id.topup_amnt, "100");
        screen.findViewById(R.id.button).performClick();
        AlertDialog cancelled = nextDialog(failed);
        // Cancelling the confirmation sends nothing.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.button).performClick();
        AlertDialog confirm = nextDialog(cancelled);
        assertTrue(message(confirm).endsWith(str(R.string.dmr_bal) + " : 50.00"));
        press(confirm);
        nextDialog(confirm);
        // The member's DMR wallet, index 2, goes from 50 to 150, while dist2's index 1 wallet
        // drops from 5000 to 4900 by the same 100.
        assertEquals(150, server.account("ret3").balance[2], 0);
        assertEquals(4900, server.account("dist2").balance[1], 0);
    }

    @Test
    public void memberOutstandingListsEveryMemberAndTheTotal() {
        login("dist1", "pass1").findViewById(R.id.btn_moutstanding).performClick();
        MemberOutstanding screen = next(MemberOutstanding.class);
        // The total, 2000.00, is the sum of the members' outstanding amounts: 1200.00 for R001, as
        // shown on the transfer screen, plus 800.00 for R002.
        assertEquals("2000.00", text(screen, R.id.txt_ttloutstanding));
        ListView list = screen.findViewById(R.id.listMoutstanding);
        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view builds row 1 straight from the adapter.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bharat Telecom", text(row, R.id.mo_firm));
        assertEquals("R002", text(row, R.id.mo_mcode));
        assertEquals("800.00", text(row, R.id.mo_outstanding));

        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // This screen's menu has sign-out but no home item, and signing out returns to the login
        // screen.
        assertNull(menu.findItem(R.id.action_home));
        assertNotNull(menu.findItem(R.id.action_signout));
        shadowOf(screen).clickMenuItem(R.id.action_signout);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}
