package com.pelraria.lib.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Whether the time falls on today's calendar date (device time zone). */
    public static boolean isSameDay(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // The year is compared too, since the day of year repeats every year.
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** Today at the given hour, minute and second, in milliseconds. */
    public static long getTimestampOf(int hour, int minute, int second) throws ParseException {
        // Locale.US keeps the digits ASCII, so the parse below reads back what was formatted; the
        // time zone is the device's.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String time = String.format(Locale.US, "%s %02d:%02d:%02d", day, hour, minute, second);
        // The default format is lenient, so out-of-range values roll over: hour 24 gives tomorrow
        // at 00:00. (9, 5, 0) parses today's date with "09:05:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
    }
}
