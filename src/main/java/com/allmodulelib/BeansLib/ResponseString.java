/*
 * Keeps process-wide state in static fields. AsynctaskWebService overwrites the status code and
 * message for each readable answer before that answer's handler runs, so a reader sees only the
 * latest answer's status. Balances and login details stay until something sets them again.
 */
package com.allmodulelib.BeansLib;

/** The last answer's status and message, and what the login answer told about the user. */
public class ResponseString {
    /**
     * The strings start as "", and longitude and latitude as "0", so callers' equals checks on
     * stcode do not meet null before the first answer.
     */
    private static String stcode = "", stmsg = "", loginId = "", password = "", notifyKey = "",
            smsPin = "", balance = "", dmrBalance = "", longitude = "0", latitude = "0";
    private static int OTPStatus, DMR;

    public static String getStcode() { return stcode; }
    /**
     * Set from STCODE; callers treat "0" as success and any other value as a refusal.
     */
    public static void setStcode(String stcode) { ResponseString.stcode = stcode; }
    public static String getStmsg() { return stmsg; }
    public static void setStmsg(String stmsg) { ResponseString.stmsg = stmsg; }
    public static String getLoginId() { return loginId; }
    public static void setLoginId(String loginId) { ResponseString.loginId = loginId; }
    public static String getPassword() { return password; }
    public static void setPassword(String password) { ResponseString.password = password; }
    public static String getNotifyKey() { return notifyKey; }
    public static void setNotifyKey(String notifyKey) { ResponseString.notifyKey = notifyKey; }
    public static String getSmsPin() { return smsPin; }
    public static void setSmsPin(String smsPin) { ResponseString.smsPin = smsPin; }
    /** An account requires the SMS PIN on a transfer when the login answer gave it one. */
    public static boolean getRequiredSmsPin() { return !smsPin.isEmpty(); }
    public static String getBalance() { return balance; }
    /**
     * Kept as the server's text. A top-up transfer (when asked to) and GetBalance overwrite it
     * only on code 0.
     */
    public static void setBalance(String balance) { ResponseString.balance = balance; }
    public static String getDMRBalance() { return dmrBalance; }
    public static void setDMRBalance(String dmrBalance) { ResponseString.dmrBalance = dmrBalance; }
    public static String getLongitude() { return longitude; }
    public static void setLongitude(String longitude) { ResponseString.longitude = longitude; }
    public static String getLatitude() { return latitude; }
    public static void setLatitude(String latitude) { ResponseString.latitude = latitude; }
    public static int getOTPStatus() { return OTPStatus; }
    public static void setOTPStatus(int OTPStatus) { ResponseString.OTPStatus = OTPStatus; }
    public static int getDMR() { return DMR; }
    public static void setDMR(int DMR) { ResponseString.DMR = DMR; }
}
