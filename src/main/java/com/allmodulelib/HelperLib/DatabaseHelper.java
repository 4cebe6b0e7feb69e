/*
 * Manages an SQLite database whose six tables are listed once in TABLES and created from that
 * list. An upgrade drops every listed table and creates it anew, losing its rows. Other methods
 * return cursors, insert login and OTP rows, delete old chat rows, and replace the member and
 * operator lists inside a transaction.
 */
package com.allmodulelib.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.allmodulelib.BeansLib.AutocompletetextviewGeSe;
import com.allmodulelib.BeansLib.CommonSettingGeSe;
import com.allmodulelib.BeansLib.OperatorListGeSe;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite database, named and versioned by CommonSettingGeSe. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String sqtable_UserInfo = "UserInfo";
    public static final String sqtable_ThemeInfo = "ThemeInfo";
    public static final String sqtable_OldChat = "OldChat";
    public static final String sqtable_OTPStatus = "OTPStatus";
    public static final String sqtable_MemberList = "MemberList";
    public static final String sqtable_OperatorList = "OperatorList";
    /**
     * Each entry is a table name, a space and its column list. onCreate prepends CREATE TABLE IF
     * NOT EXISTS and onUpgrade cuts the name at the first space, so a new table needs an entry
     * here plus a higher version for existing databases.
     */
    private static final String[] TABLES = {
            sqtable_UserInfo + " (UserID TEXT, Password TEXT)",
            sqtable_ThemeInfo + " (Themename TEXT)",
            sqtable_OldChat + " (Message TEXT, ChatTime INTEGER)",
            sqtable_OTPStatus + " (MobileNumber TEXT, Status TEXT)",
            sqtable_MemberList + " (FirmName TEXT, MobileNo TEXT, MemberCode TEXT)",
            sqtable_OperatorList + " (OperatorName TEXT, SMSCode TEXT)"};

    public DatabaseHelper(Context context) {
        // Name and version are read when the helper is constructed, so CommonSettingGeSe must be
        // set first; SQLiteOpenHelper rejects a version below 1.
        super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // For the UserInfo entry the cut gives "UserInfo". A table missing from TABLES is left
            // untouched.
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        }
        onCreate(db);
    }

    /** Deletes the chat records older than the given offset in hours from now (negative: the past). */
    public void deleteChatRecords(String table, int hours) {
        // hours * 3600000L is computed as a long, so large offsets do not overflow int. With hours
        // = -24 the cutoff is now minus 86400000 ms, and rows with an earlier ChatTime are
        // deleted; ChatTime must therefore be stored in milliseconds.
        getWritableDatabase().delete(table, "ChatTime < ?",
                new String[]{String.valueOf(System.currentTimeMillis() + hours * 3600000L)});
    }

    public Cursor getRecordList(String table) {
        // The caller owns the returned cursor and has to close it.
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getParticularRecord(String table, String column, String value) {
        // The value is bound as an argument, but the column name is joined into the SQL, so it has
        // to be one of the table's columns.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public void deleteData(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void insertLoginDetail(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        // Each call adds a row, so repeated logins leave several UserInfo rows unless deleteData
        // clears the table first.
        getWritableDatabase().insert(sqtable_UserInfo, null, values);
    }

    public void saveOTPStatus(String table, String mobileNumber, String status) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        values.put("Status", status);
        // The table is chosen by the caller, so it needs MobileNumber and Status columns, as
        // OTPStatus has.
        getWritableDatabase().insert(table, null, values);
    }

    /** Replaces the kept members with those of the last login. */
    public void saveMemberList(List<AutocompletetextviewGeSe> members) {
        List<ContentValues> rows = new ArrayList<>();
        for (AutocompletetextviewGeSe member : members) {
            ContentValues values = new ContentValues();
            values.put("FirmName", member.getAfirm());
            values.put("MobileNo", member.getAmob());
            values.put("MemberCode", member.getAmcode());
            rows.add(values);
        }
        replaceRows(sqtable_MemberList, rows);
    }

    /** Replaces the kept operators with those of the last login. */
    public void saveOperatorList(List<OperatorListGeSe> operators) {
        List<ContentValues> rows = new ArrayList<>();
        for (OperatorListGeSe operator : operators) {
            ContentValues values = new ContentValues();
            values.put("OperatorName", operator.getOperatorName());
            values.put("SMSCode", operator.getSMSCode());
            rows.add(values);
        }
        replaceRows(sqtable_OperatorList, rows);
    }

    /** Replaces a table's rows with the given ones, in one transaction. */
    private void replaceRows(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (ContentValues values : rows) {
                db.insert(table, null, values);
            }
            // Without this call, endTransaction in the finally block rolls back. If the delete or
            // an insert throws, the old rows therefore stay.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
