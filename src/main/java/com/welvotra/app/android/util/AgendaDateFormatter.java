/*
 * Reformats a yyyy-MM-dd value into the agenda's "MMM. d, yyyy" form using the default locale. It
 * logs the parsed month and year as it goes.
 */
package com.welvotra.app.android.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AgendaDateFormatter {
 public static String formatDate(final String value) {
	Date mydate = null;
	String date = "";
	SimpleDateFormat input = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.getDefault());
	try {
		// Prefixing "" turns a null value into the text "null", which fails to parse, so null also
		// ends up empty.
		mydate =  input.parse("" + value);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	SimpleDateFormat output = new SimpleDateFormat("MMM. d, yyyy", Locale.getDefault());
	 // A value not in yyyy-MM-dd form gives an empty date
	 if (mydate != null)
		 date = output.format(mydate);
	System.out.println(date);
	// When parsing fails, both log lines fall back to 0.
	Log.i("Month", "" + ((mydate != null) ? mydate.getMonth() : 0));
	Log.i("Year", "" + ((mydate != null) ? mydate.getYear() : 0));
	return date;
}
}
