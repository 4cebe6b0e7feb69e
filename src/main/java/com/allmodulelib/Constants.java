package com.allmodulelib;

public class Constants {
    /** The form field that carries each request to the recharge service. */
    public static final String REQUESTATTR = "sRequest";
    public static final int connectTimeout = 30000;
    public static String themeDetail = "";
    /** The logged-in user's member type, from the login answer; retailers are at rtlevel. */
    public static int membertype;
    public static final int rtlevel = 5;
}
