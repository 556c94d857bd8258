/*
 * Every public method passes its value and an output pattern to format. format parses the leading
 * date and reformats it in the default locale. formatDate and formatDateTime use the same pattern.
 * formatTime only ever sees a parsed date, with no time of day.
 */
package com.welvotra.app.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the yyyy-MM-dd dates of the events services; text after the date is ignored. A value
 * that does not parse is returned as it is.
 */
public class DateFormatter {

    /** "Mar 4, 2015" */
    public static String formatDate(String value) {
        return format(value, "MMM d, yyyy");
    }

    /** "4" */
    public static String formatDay(String value) {
        return format(value, "d");
    }

    /** "March 2015" */
    public static String formatMonth(String value) {
        return format(value, "MMMM yyyy");
    }

    /** "Mar 4, 2015" */
    public static String formatDateTime(String value) {
        return format(value, "MMM d, yyyy");
    }

    /** "12:00 AM" */
    public static String formatTime(String value) {
        return format(value, "h:mm a");
    }

    private static String format(String value, String pattern) {
        try {
            // New formatters are created on each call, so no SimpleDateFormat instance is shared
            // between calls or threads. Parsing is lenient by default, so an out-of-range month or
            // day rolls over instead of failing. Month 13, for example, becomes January of the
            // next year.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(value);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // Only a ParseException is caught. Text such as "soon" comes back unchanged.
            return value;
        }
    }
}
