package com.selrito.androidtv.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date arithmetic for the wallet and cards.
 */
public class CalculationUtility
{
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * Whole days from today until the date ("yyyy-MM-dd", a time part is ignored): 0 for today,
     * negative once it has passed, and -1 when the date cannot be read.
     */
    public static long getDay(String time)
    {
        if (time == null || time.length() < 10)
        {
            return -1;
        }
        try
        {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time.substring(0, 10));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return Math.round((date.getTime() - today.getTimeInMillis()) / (double) ONE_DAY);
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
