/*
 * Shows one agenda item handed over in the launching intent's extras: speaker line, time and date,
 * title, an HTML body in a WebView and one colored dot per rating flag present. onCreate compares
 * the item's start time with the current minute to disable the add-to-calendar image for past
 * events. Tapping the image checks READ_CALENDAR first, then addToCalendar asks isEventSaved
 * whether a calendar event with the same title exists and either opens the new-event editor or
 * views that event. The fields extras, startDate, endDate and position carry the intent data from
 * onCreate into those later handlers.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.CalendarReader;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class AgendaDetailsActivity extends Activity implements DialogCallback{

	private String author;
	private String title;
	/**
	 * Raw "yyyy-MM-dd hh:mm a" strings from the extras; both stay null when no start_date_time was
	 * passed, and parseDateToMillis then gives 0 for them.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Starts as the "position" extra and is replaced by isEventSaved with the matching title
	 * index, which addToCalendar uses to pick the event id.
	 */
	private int position;

	private TextView descView;

	private Tracker tracker;

	private String description;
	/**
	 * Kept after onCreate so addToCalendar can test the "upcoming" flag again.
	 */
	private Bundle extras;

	/**
	 * Uses ContextCompat.getColor from Android 6.0 (M) on and Resources.getColor below it;
	 * appendRateDot gets its dot color here.
	 */
	private static int resolveColor(Context c, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			return ContextCompat.getColor(c,id);

		} else {

			return c.getResources().getColor(id);

		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_details);
		extras = getIntent().getExtras();
		author = (String) extras.get("author");
		String time = (String) extras.get("time");
		String date = (String) extras.get("date");
		title = (String) extras.get("desc");
		String webData = (String) extras.get("web_content");
		description = (String) extras.get("description");

		ImageView addCalImage = findViewById(R.id.details_add_calen);
		Context context = getApplicationContext();

		TextView authorTitle = findViewById(R.id.agenda_res_author);
		authorTitle.setTypeface(FontLoader.openSansLight(context));

		TextView descTitle = findViewById(R.id.desc_line);
		descTitle.setTypeface(FontLoader.openSansRegular(context));

		descView = findViewById(R.id.agenda_res_desc);
		descView.setTypeface(FontLoader.openSansLight(context));
		descView.setText(title);

		TextView timeView = findViewById(R.id.agenda_res_date);
		timeView.setTypeface(FontLoader.openSansLight(context));

		WebView webView = findViewById(R.id.agenda_res_web);
		webView.getSettings();
		webView.setBackgroundColor(Color.parseColor("#f3f7fa"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadData(webData, "text/html; charset=utf-8", "utf-8");
		tracker = EasyTracker.getInstance(this);

		TextView eventDetailsTitle = findViewById(R.id.event_detls);
		eventDetailsTitle.setTypeface(FontLoader.robotoRegular(context));

		// Items flagged "upcoming" hide the image row and show the bare author and date; other
		// items show "author | " (nothing when the author is empty) and "time | date", so that
		// branch needs a non-null author extra.
		if(extras.getString("upcoming") != null){
			findViewById(R.id.agenda_res_imgaes).setVisibility(View.GONE);
			authorTitle.setText(author);
			timeView.setText(date);
		}else{
			findViewById(R.id.agenda_res_imgaes).setVisibility(View.VISIBLE);
			if(author.length()>0)
			{
				authorTitle.setText(author+" | ");
			}else{
				authorTitle.setText("");
			}
			timeView.setText(time+" | "+date);
		}
		// end_date_time must accompany start_date_time, because a StringTokenizer is built on it
		// directly; endDay is its first whitespace-separated token, the yyyy-MM-dd part.
		if (extras.get("start_date_time")!=null) {
			startDate=(String) extras.get("start_date_time");
			endDate=(String) extras.get("end_date_time");

			StringTokenizer st1=new StringTokenizer(endDate);
			List<String> listend=new ArrayList<String>();
			while (st1.hasMoreTokens()) {
				listend.add(st1.nextToken());
			}
			String endDay = listend.get(0);
			StringTokenizer stt1=new StringTokenizer(startDate);
			List<String> liststart=new ArrayList<String>();
			while (stt1.hasMoreTokens()) {
				liststart.add(stt1.nextToken());
			}
			Log.i("START","START"+startDate);
			Log.i("END","END"+endDate+endDay);
		}

		// Formatting now and parsing it back drops seconds and milliseconds, so presentDate is the
		// current minute: 10:30:45 AM becomes 10:30 AM, and an event starting at 10:30 AM then
		// equals it instead of lying before it.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.getDefault());
		Date da = new Date();
		String timeSpan = dt.format(da);

		try {

			Date presentDate = dt.parse(""+timeSpan);
			// When no start_date_time was passed, ""+null gives the text "null", which fails to
			// parse, and the catch leaves the calendar image enabled.
			Date eventDate = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.ENGLISH).parse(""+startDate);

			if (eventDate.before(presentDate)) {
				addCalImage.setImageResource(R.drawable.calender_large);
				addCalImage.setEnabled(false);
				findViewById(R.id.desc_line).setVisibility(View.GONE);

			}else if (eventDate.equals(presentDate)) {

				addCalImage.setImageResource(R.drawable.calender_old);

				String buntime = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date());
				Log.i("######### ", "BUNTEIME"+ buntime+ "   " + time );

				// In the same-minute case the current "hh:mm a" time is compared with the time
				// extra as plain strings: with "09:15 AM" now and "09:20 AM" as time the result is
				// negative, so the image is disabled.
				if (buntime.compareTo(time)<=0) {
					addCalImage.setImageResource(R.drawable.calender_large);
					addCalImage.setEnabled(false);
				}


			}

		} catch (ParseException e) {
			e.printStackTrace();
		}


		// The position extra is required: a missing one becomes the text "null" and
		// Integer.parseInt throws NumberFormatException.
		position = Integer.parseInt(""+extras.get("position"));
		ImageView home = findViewById(R.id.back_top);
		home.setVisibility(View.VISIBLE);



		// Each rating flag present appends its own dot, in this order; s_rate and cd_rate both use
		// the theme color.
		if (extras.get("s_rate")!=null) {
			appendRateDot(authorTitle, R.color.app_theme_color);
			System.out.println("p_rate ===== called");
		}
		if (extras.get("p_rate")!=null) {
			appendRateDot(authorTitle, R.color.app_theme_color_red);
			System.out.println("f_rate ===== called");
		}
		if (extras.get("c_rate")!=null) {
			appendRateDot(authorTitle, R.color.app_theme_color_yellow);
			System.out.println("c_rate ===== called");
		}
		if (extras.get("cd_rate")!=null) {
			appendRateDot(authorTitle, R.color.app_theme_color);
			System.out.println("cd_rate ===== called");
		}

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		long end = new Date().getTime();

		Log.i("seconds",""+end);

		addCalImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkCalendarPermission()) {
					addToCalendar();
				}
			}
		});

	}

	/**
	 * <p>Add Event to a calendar 
	 * 
	 * @category custom method
	 */

	@SuppressWarnings("deprecation")
	private void addToCalendar(){

		// Builds a new event through ACTION_EDIT when isEventSaved finds no title match, or views
		// the existing event through ACTION_VIEW otherwise.
		String eventTitle = title;
		String eventDetails = description;
		String eventLocation = author;

		String startTime = startDate;
		String endTime = endDate;

		if(!isEventSaved()){
			try{

				Intent intent;
				intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra(CalendarContract.Events.TITLE, eventTitle);
				intent.putExtra(CalendarContract.Events.DESCRIPTION, eventDetails);
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, eventLocation);
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDateToMillis(startTime));
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDateToMillis(endTime));
				if (extras.getString("upcoming") != null) { 
					intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
				}
				startActivityForResult(intent, 200);

				Long miles = parseDateToMillis(endTime);
			}
			catch(Exception ex){
				ex.printStackTrace();
				// Reached when building or starting the intent throws, such as when no activity
				// handles the event editor; this activity is the dialog's callback and its
				// handlers do nothing.
				new AlertHelper(this, this).showDialog(R.drawable.calendar_alert,"The Calendar Application is missing on this device.","Warning", true);
			}
		}
		else
		{

			Intent intent = null;
			// The event already exists in the calendar, so open it instead of adding it again.

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			// position is the index isEventSaved just found, so the id is read at the same index
			// as the matching title; this relies on CalendarReader.titles and eventIds sharing one
			// order.
			Uri uri = Uri.parse("content://com.android.calendar/events/" + String.valueOf(CalendarReader.eventIds.get(position)));
			// setData clears the type set above, so the view intent resolves from the event URI
			// alone.
			intent.setData(uri);
			intent.putExtra("beginTime", parseDateToMillis(startDate));
			intent.putExtra("endTime", parseDateToMillis(endDate));
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 200);	


		}
	}  

	/**
	 * <p>Helper method returns true if event was saved and 
	 * false if event is not saved.
	 * 
	 * @category custom method
	 */

	private boolean isEventSaved(){
		// Reloads calendar events on every call and matches the displayed title exactly; the first
		// matching index goes into position.
		CalendarReader.loadEvents(this);


		if(CalendarReader.titles.contains(descView.getText().toString()))
		{
			position = CalendarReader.titles.indexOf(descView.getText().toString());
			return true;}
		else
			return false;

	}

	/**
	 * <p>Convert DateString to Milliseconds
	 * 
	 * @category custom method
	 */

	private Long parseDateToMillis(String dateString){

		// Returns the epoch milliseconds of a "yyyy-MM-dd hh:mm AM/PM" string, or 0 when parsing
		// fails or the string is null, since both exceptions are caught and date stays null.
		Date date = null;
		Log.i("DATEADTEAT", "PATTERN"+dateString);
		// "aaa" parses the same AM/PM marker as "a", in English as the data gives it. Parse
		// failures are only logged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",Locale.ENGLISH);
		try{
			date = sdf.parse(dateString);
		}catch(Exception ex){ex.printStackTrace();}
		sdf.applyPattern("yyyy-MM-dd hh:mm");
		return date == null ? 0 : date.getTime();
	}	

	/**
	 * The alert from addToCalendar reports its buttons here; no button triggers further work.
	 */
	@Override
	public void onConfirm() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onNeutral() {

	}

	/**
	 * Appends a white " ," spacer and then a "●" in the given color resource after the text
	 * already in the view, so two flags leave two spacer-dot pairs; SPAN_EXCLUSIVE_EXCLUSIVE keeps
	 * each color from spreading onto later appends.
	 */
	private void appendRateDot(TextView rate, int color) {
		SpannableStringBuilder spantitle = new SpannableStringBuilder();
		SpannableString spannableString2 = new SpannableString(" ,");
		spannableString2.setSpan(
				new ForegroundColorSpan(Color.WHITE),
				0, spannableString2.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spantitle.append(spannableString2);

		SpannableString spannableString = new SpannableString("●");
		spannableString.setSpan(
				new ForegroundColorSpan(resolveColor(getApplicationContext(), color)),
				0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spantitle.append(spannableString);
		rate.append(spantitle);
	}

	/**
	 * Returns true below Android 6.0; from 6.0 on it shows the system request and returns false
	 * while READ_CALENDAR is not granted, and with no onRequestPermissionsResult here the user
	 * taps again after granting.
	 */
	private boolean checkCalendarPermission(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CALENDAR},
						200);
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	} 

	/**
	 * Each start reports the "EventDetails Selector" screen view; onStop ends the tracking begun
	 * here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "EventDetails Selector");
			tracker.send(MapBuilder.createAppView().build());
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
