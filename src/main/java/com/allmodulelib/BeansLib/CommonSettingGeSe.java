/*
 * Holds the app's settings in static fields that the host app sets and the library reads. None of
 * them has a default, so an unset string reads as null and an unset number as 0.
 */
package com.allmodulelib.BeansLib;

/** The app's settings that the library reads: database, service URL, name, icon and version. */
public class CommonSettingGeSe {
    /**
     * databaseVersion is passed to SQLiteOpenHelper by DatabaseHelper; raising it makes onUpgrade
     * drop and recreate every table.
     */
    private static int databaseVersion, appIcon;
    /**
     * AsynctaskWebService appends service.asmx/ and the method name directly to URL, so URL needs
     * its trailing slash.
     */
    private static String databaseName, databasePath, applicationID, appName, URL, version;

    public static int getDatabaseVersion() { return databaseVersion; }
    public static void setDatabaseVersion(int databaseVersion) { CommonSettingGeSe.databaseVersion = databaseVersion; }
    public static String getDatabaseName() { return databaseName; }
    public static void setDatabaseName(String databaseName) { CommonSettingGeSe.databaseName = databaseName; }
    public static String getDatabasePath() { return databasePath; }
    public static void setDatabasePath(String databasePath) { CommonSettingGeSe.databasePath = databasePath; }
    public static String getApplicationID() { return applicationID; }
    public static void setApplicationID(String applicationID) { CommonSettingGeSe.applicationID = applicationID; }
    public static String getAppName() { return appName; }
    public static void setAppName(String appName) { CommonSettingGeSe.appName = appName; }
    public static String getURL() { return URL; }
    public static void setURL(String URL) { CommonSettingGeSe.URL = URL; }
    public static int getAppIcon() { return appIcon; }
    public static void setAppIcon(int appIcon) { CommonSettingGeSe.appIcon = appIcon; }
    public static String getVersion() { return version; }
    public static void setVersion(String version) { CommonSettingGeSe.version = version; }
}
