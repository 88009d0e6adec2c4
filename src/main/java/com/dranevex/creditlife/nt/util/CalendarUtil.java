package com.dranevex.creditlife.nt.util;

import android.content.Context;

import com.dranevex.creditlife.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtil {

    /**
     * The weekday name of a date given as yyyy-MM-dd, or MM-dd for a day of the current year;
     * null for anything else.
     */
    public static String getWeekDay(Context context, String date) {
        String[] parts = date == null ? new String[0] : date.split("-");
        // One dash for MM-dd or two for yyyy-MM-dd; any other count gives null.
        if (parts.length < 2 || parts.length > 3) {
            return null;
        }
        try {
            int year = parts.length == 3 ? Integer.parseInt(parts[0]) : Calendar.getInstance().get(Calendar.YEAR);
            // Month and day are always the last two parts; Calendar months count from 0.
            int month = Integer.parseInt(parts[parts.length - 2]) - 1;
            int day = Integer.parseInt(parts[parts.length - 1]);
            Calendar calendar = new GregorianCalendar(year, month, day);
            // Non-lenient, so a date like 02-30 throws on the next get instead of rolling into
            // March.
            calendar.setLenient(false);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK); // throws for a day that doesn't exist
            // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the array needs seven names
            // starting with Sunday.
            return context.getResources().getStringArray(R.array.calendar_week_days)[weekDay - Calendar.SUNDAY];
        } catch (IllegalArgumentException e) { // also NumberFormatException
            return null;
        }
    }
}
