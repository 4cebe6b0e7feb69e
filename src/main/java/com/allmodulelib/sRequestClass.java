/*
 * Every builder goes through request, which wraps alternating tag names and values in MRREQ.
 * Builders used after login go through userRequest, which puts LOGINID and PWD from ResponseString
 * ahead of their fields, so they only carry valid credentials once LoginLib has stored them. The
 * login, OTP, enquiry and forgotten-password builders call request directly, and only OTP adds the
 * stored login id, without the password.
 */
package com.allmodulelib;

import android.text.TextUtils;

import com.allmodulelib.BeansLib.ResponseString;

/**
 * Builds the requests that the recharge service's web methods take: the named fields as
 * {@code <MRREQ><NAME>value</NAME>...</MRREQ>}. After login each one carries the user's login id
 * and password.
 */
public class sRequestClass {

    /**
     * fields must have an even length: with an odd length the last name has no value and fields[i
     * + 1] throws ArrayIndexOutOfBoundsException. Names go in as they are and only values are
     * HTML-encoded, so "A&B" is sent as "A&amp;B". A null value comes out as the text "null";
     * request("OTP", "12") gives "<MRREQ><OTP>12</OTP></MRREQ>".
     */
    private static String request(String... fields) {
        StringBuilder sb = new StringBuilder("<MRREQ>");
        for (int i = 0; i < fields.length; i += 2) {
            sb.append('<').append(fields[i]).append('>')
                    .append(TextUtils.htmlEncode(String.valueOf(fields[i + 1])))
                    .append("</").append(fields[i]).append('>');
        }
        return sb.append("</MRREQ>").toString();
    }

    private static String userRequest(String... fields) {
        // Four extra slots hold the two credential pairs, which go first; userRequest("TOKEN", t)
        // yields LOGINID, PWD, TOKEN in that order.
        String[] all = new String[fields.length + 4];
        all[0] = "LOGINID";
        all[1] = ResponseString.getLoginId();
        all[2] = "PWD";
        all[3] = ResponseString.getPassword();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return request(all);
    }

    /** otpFlag 1 asks the service for an OTP, 0 says that this login id passed one before. */
    public static String getLoginRequest(String user, String pwd, String phoneModel, String androidVersion,
                                         String appVersionCode, int otpFlag, String longitude, String latitude) {
        return request("LOGINID", user, "PWD", pwd, "MODEL", phoneModel, "OSVERSION", androidVersion,
                "APPVERSION", appVersionCode, "OTPFLAG", String.valueOf(otpFlag),
                "LONGITUDE", longitude, "LATITUDE", latitude);
    }

    public static String getValidateOTP(String otp) {
        // Sends the login id stored by the last successful login, and no password.
        return request("LOGINID", ResponseString.getLoginId(), "OTP", otp);
    }

    public static String getUpdateToken(String token) {
        return userRequest("TOKEN", token);
    }

    public static String getBalance() {
        // With no fields the request holds only the two credential pairs.
        return userRequest();
    }

    /** An empty member code asks for every member. */
    public static String getMemberOutstanding(String mcode, int wallet) {
        return userRequest("MCODE", mcode, "WALLET", String.valueOf(wallet));
    }

    public static String getTopupTransfer(String mcode, double amount, int wallet, String voucher, String remark) {
        // String.valueOf(double) writes an amount of 100 as "100.0".
        return userRequest("MCODE", mcode, "AMOUNT", String.valueOf(amount), "WALLET", String.valueOf(wallet),
                "VOUCHER", voucher, "REMARK", remark);
    }

    public static String getTrnReport(String fromDate, String toDate, String operator, String status) {
        return userRequest("FROMDATE", fromDate, "TODATE", toDate, "OPERATOR", operator, "STATUS", status);
    }

    public static String getTopupList(String mcode, String fromDate, String toDate) {
        return userRequest("MCODE", mcode, "FROMDATE", fromDate, "TODATE", toDate);
    }

    public static String getTopupReceiveList(String fromDate, String toDate, int status) {
        return userRequest("FROMDATE", fromDate, "TODATE", toDate, "STATUS", String.valueOf(status));
    }

    public static String getEnquiry(String name, String mobile, String message) {
        // No credentials are added; it goes through request, not userRequest.
        return request("NAME", name, "MOBILE", mobile, "MESSAGE", message);
    }

    public static String getForgotPassword(String loginId) {
        return request("LOGINID", loginId);
    }
}
