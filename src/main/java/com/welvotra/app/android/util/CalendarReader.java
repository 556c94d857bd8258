/*
 * Reads every event row from the device calendar provider into static parallel lists, where index
 * i in each list belongs to the same row. loadEvents clears the lists, queries the events content
 * URI, then walks the cursor copying id, title, description, start time and location. Millisecond
 * times become local date strings through formatDate. The lists are shared static state, so each
 * call replaces what earlier calls loaded.
 */
package com.welvotra.app.android.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// ********************************************************************
// This class is used to load the events list and calendar events *****
// *******************************************************************/
public class CalendarReader {
    /**
     * eventIds and titles are public and index-aligned: titles.get(i) is the title of the event
     * whose id is eventIds.get(i).
     */
    public static final ArrayList<Long> eventIds = new ArrayList<Long>();
    public static final ArrayList<String> titles = new ArrayList<String>();
    private static Cursor cursor;
    private static final ArrayList<String> startDates = new ArrayList<String>();
    private static final ArrayList<String> dates = new ArrayList<String>();
    private static final ArrayList<String> descriptions = new ArrayList<String>();
    private static final ArrayList<String> locations = new ArrayList<String>();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void loadEvents(final Context cx) {
        try {
            eventIds.clear();
            titles.clear();
            startDates.clear();
            dates.clear();
            descriptions.clear();
            locations.clear();
            ContentResolver contentResolver = cx.getContentResolver();
            // The loop reads these columns by position: 1 is the title, 2 the description, 3 and 4
            // the start time, 5 the location and 6 the event id. Reordering this array changes
            // what lands in each list.
            String[] l_projection = new String[]{
                    "calendar_id", "title", "description", "dtstart", "dtstart", "eventLocation", "_id"
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), l_projection, null, null, null);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor = contentResolver.query(Uri.parse("content://com.android.calendar/events"), l_projection, null, null, null);
            }
            // A null cursor leaves every list empty.
            if (cursor != null) {
                cursor.moveToFirst();
                // The array's length is the cursor's row count and bounds the loop; each pass ends
                // with moveToNext, so pass i reads row i.
                String[] CalNames = new String[cursor.getCount()];
                titles.clear();
                startDates.clear();
                dates.clear();
                descriptions.clear();
                locations.clear();
                for (int i = 0; i < CalNames.length; i++) {
                    eventIds.add(cursor.getLong(6));
                    titles.add(cursor.getString(1));
                    // Null descriptions and locations are stored as empty strings so that every
                    // list gains one entry per row.
                    if (cursor.getString(2) != null) {
                        descriptions.add(cursor.getString(2));
                    } else {
                        descriptions.add("");
                    }
                    // A null or non-numeric start time makes parseLong throw, and the catch closes
                    // the cursor, leaving the lists with only the rows read before it.
                    startDates.add(formatDate(Long.parseLong(cursor.getString(3))));
                    dates.add(formatDate(Long.parseLong(cursor.getString(4))));
                    if (cursor.getString(5) != null) {
                        locations.add(cursor.getString(5));
                    } else {
                        locations.add("");
                    }
                    CalNames[i] = cursor.getString(1);
                    cursor.moveToNext();
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
    }

    private static String formatDate(final long date) {
    	// The pattern gives a 12-hour time with an AM/PM marker, using the default locale and time
    	// zone; for example, 0 ms in an English locale with a UTC zone formats as 01/01/1970
    	// 12:00:00 AM.
    	SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }
}
