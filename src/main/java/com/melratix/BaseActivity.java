/*
 * Base class for the app's screens, extending BasePage, whose ErrorSMSPin and
 * toastValidationMessage it uses. Member and operator lists are read back from the DatabaseHelper
 * tables that the last login filled. selectedWallet is state shared with subclasses:
 * walletSelection sets it and then hands it to the hosting screen's selectCall. The checks return
 * booleans and leave the error text to a toast or to ErrorSMSPin. The menu handler turns sign-out
 * and home into task-clearing navigation.
 */
package com.melratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.allmodulelib.BasePage;
import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.allmodulelib.BeansLib.OperatorListGeSe;
import com.allmodulelib.BeansLib.ResponseString;
import com.allmodulelib.HelperLib.DatabaseHelper;
import com.allmodulelib.InterfaceLib.clearControl;

import java.util.ArrayList;

/** What the app's screens share. */
public class BaseActivity extends BasePage {
    public static final String DBNAME = "melratix.db";
    public static final String DB_PATH = "/data/data/com.melratix/databases/";
    public static final String footer_url = "https://www.recharge-service.example/";
    /** The wallet of a transfer: 1 regular, 2 DMR. */
    public int selectedWallet = 1;

    /**
     * True only when external storage is mounted read-write; a read-only mount counts as false.
     */
    public boolean checkExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sets the header's title. */
    public void updateToolbarTitle(String title) {
        setTitle(title);
    }

    public void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The members that the last login listed, whose firm starts with the given text. */
    public ArrayList<AutocompletetextviewGeSe> GetList(Context context, String firm) {
        ArrayList<AutocompletetextviewGeSe> members = new ArrayList<>();
        // Reads the whole member table and filters in Java by case-insensitive prefix: "ab"
        // matches "ABC Traders" but not "The Abc". An empty firm matches every row, since every
        // string starts with "".
        Cursor c = new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_MemberList);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("FirmName"));
            if (name.toLowerCase().startsWith(firm.toLowerCase())) {
                members.add(new AutocompletetextviewGeSe(name, c.getString(c.getColumnIndex("MobileNo")),
                        c.getString(c.getColumnIndex("MemberCode"))));
            }
        }
        c.close();
        return members;
    }

    /** The operators that the last login listed. */
    public ArrayList<OperatorListGeSe> getAllOperatorList(Context context) {
        ArrayList<OperatorListGeSe> operators = new ArrayList<>();
        // Rows are returned in the cursor's order, unfiltered.
        Cursor c = new DatabaseHelper(context).getRecordList(DatabaseHelper.sqtable_OperatorList);
        while (c.moveToNext()) {
            operators.add(new OperatorListGeSe(c.getString(c.getColumnIndex("OperatorName")),
                    c.getString(c.getColumnIndex("SMSCode"))));
        }
        c.close();
        return operators;
    }

    /** Asks for the wallet; the pick (1 for the first option) goes to the screen's selectCall. */
    public void walletSelection(final Context context, CharSequence[] options) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.select_wallet)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which counts from 0, so the first option gives wallet 1 (regular) and
                        // the second gives 2 (DMR).
                        selectedWallet = which + 1;
                        ((clearControl) context).selectCall(selectedWallet);
                    }
                })
                .show();
    }

    /** Whether the PIN is the account's SMS PIN; if not, ErrorSMSPin says why. */
    public boolean checkSMSPin(Context context, String pin) {
        // pin must not be null, since isEmpty is called on it; an empty PIN gets its own message,
        // separate from a wrong one.
        if (pin.isEmpty()) {
            ErrorSMSPin = context.getString(R.string.plsentersmspin);
        } else if (!pin.equals(ResponseString.getSmsPin())) {
            ErrorSMSPin = context.getString(R.string.invalid_smspin);
        } else {
            return true;
        }
        return false;
    }

    /** Refuses, with a toast, a from date after the to date. Months count from 1. */
    public boolean validateDate(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear,
                                int toDay, String validation) {
        // Each date is packed as year*10000 + month*100 + day so one integer comparison orders it.
        // Month 12 day 31 of year Y gives Y*10000+1231, which is below (Y+1)*10000+101, so that
        // range passes. Equal dates pass too.
        if (fromYear * 10000 + fromMonth * 100 + fromDay > toYear * 10000 + toMonth * 100 + toDay) {
            toastValidationMessage(context, context.getString(R.string.invalid_date), R.drawable.error);
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Sign-out clears the whole task, so back can't reach logged-in screens. Home uses
        // CLEAR_TOP to reuse the HomePage already on the stack and close the screens above it.
        if (item.getItemId() == R.id.action_signout) {
            intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (item.getItemId() == R.id.action_home) {
            intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        // This screen is finished in both handled cases.
        finish();
        return true;
    }
}
