/*
 * Returns the current date and time as text, using the default time zone and locale.
 */
package net.ixrerix.speedtestlite;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimeHelper {
    /**
     * HH is the 24-hour clock, and z appends the zone's short name.
     */
    private static final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss z";

    public static String GetDateTimeStr() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }
}
