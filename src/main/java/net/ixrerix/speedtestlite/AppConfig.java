/*
 * Holds app-wide settings as mutable statics: a preferences key, a logging flag and two ad
 * identifiers.
 */
package net.ixrerix.speedtestlite;

public class AppConfig
{
    public static String PREFS_KEY ="net.ixrerix.speedtestlite";
    public static boolean LOGGING = false;
    public static String AM_AD_ID ="YOUR_ADMOB_AD_UNIT_ID";
    public static String AMZ_AD_ID = "YOUR_AMAZON_APP_KEY";
}
