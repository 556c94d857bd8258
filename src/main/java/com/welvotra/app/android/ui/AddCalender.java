/*
 * Adds an agenda item to the device calendar, or opens it there if the calendar already holds an
 * event with the same title. onResult takes a JSONArray of rows and an index, reads the chosen
 * row's title, location and times, and calls openCalendarEvent. That method asks
 * isEventInCalendar, which loads CalendarReader's shared lists and repoints index at the match. It
 * then launches either an edit intent prefilled with the item or a view intent for the existing
 * event id. Times are converted to epoch milliseconds by parseDate.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.ArrayCallback;
import com.welvotra.app.android.util.CalendarReader;
import com.welvotra.app.android.util.DialogCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class AddCalender extends Activity implements ArrayCallback, DialogCallback  {
	private String title;
	private String location;
	private String beginTime;
	private String endTime;
	/**
	 * Holds the JSON row at first, then the matching position in CalendarReader's lists once
	 * isEventInCalendar finds the title.
	 */
	private int index;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_calender);
	}

	@Override
	public void onResult(JSONArray object,int index) {
		this.index = index;
		
		try {
			// Row columns used are 1 title, 8 begin time, 9 end time and 6 location; a missing row
			// or column throws, and the whole call is silently dropped.
			title = object.getJSONArray(index).getString(1);
			beginTime = object.getJSONArray(index).getString(8);
			endTime = object.getJSONArray(index).getString(9);
			location = object.getJSONArray(index).getString(6);
			
			openCalendarEvent();
			
		} catch (Exception e) { }
	}
	
	private void openCalendarEvent() {
		String title = this.title;
		// Matching is by exact title, so an event whose title differs in any way is treated as
		// new.
		if(!isEventInCalendar()) {
			try{
				// Insert path: the description repeats the title, and a time that fails to parse
				// is sent as 0.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
		        intent.putExtra("title", title);
		        intent.putExtra(Events.DESCRIPTION,""+ this.title);
		        intent.putExtra(Events.EVENT_LOCATION, ""+ this.location);
		        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDate(this.beginTime));
		        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,parseDate(this.endTime));
		        startActivityForResult(intent, 200);
		        parseDate(this.endTime);
	        }catch(Exception e){
	        	// Any failure to launch the intent is reported as a missing calendar app.
	        	e.printStackTrace();
	        	AlertHelper ah = new AlertHelper(this, this);
				ah.showDialog(R.drawable.calendar_alert, "The Calendar Application is missing on this device.", "Warning", true);
	        }		
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			// index now comes from titles, so eventIds.get(index) must give the id for the title
			// at that same position.
			intent.setData(Uri.parse("content://com.android.calendar/events/"+ String.valueOf(CalendarReader.eventIds.get(index))));
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDate(this.beginTime));
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,parseDate(this.endTime));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 200);
		}
	}

	private boolean isEventInCalendar() {
		// Reloads the calendar events on every call before matching.
		CalendarReader.loadEvents(this);
		boolean isContains = false;
		if(CalendarReader.titles.contains(title)) {
			// With duplicate titles, indexOf picks the first one.
			index = CalendarReader.titles.indexOf(title);
			isContains = true;
		}
		
		return isContains;
	}	
	
	/**
	 * Expects a 12-hour time with an AM/PM marker, worded in English as the data gives it. Returns epoch
	 * milliseconds, or 0 when the text does not parse.
	 */
	private Long parseDate(String s) {
        String PATTERN = "yyyy-MM-dd hh:mm aaa";
        Log.i("DATEADTEAT","PATTERN"+s);
        // Parsed in the default time zone: a time of 09:30 PM becomes 21:30 local time, and 12:00
        // AM becomes midnight.
        SimpleDateFormat formatter = new SimpleDateFormat(PATTERN,Locale.ENGLISH);
        Date date = null;
        try{
                date = formatter.parse(s);
        }catch(Exception e){

                e.printStackTrace();
        }
        formatter.applyPattern("yyyy-MM-dd hh:mm");
        // A null input also ends here as 0, because parse throws and the exception is caught.
        return (date != null ? date.getTime() : 0);
    }

	/**
	 * The missing-calendar warning needs no follow-up action.
	 */
	@Override
	public void onConfirm() {
	}

	/**
	 * Like onConfirm, the other two dialog choices do nothing.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onNeutral() {
	}
}
