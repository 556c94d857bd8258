/*
 * Shows one event's details, taken from the JSON object in JsonHolder.jsonObject, and lets the
 * user add the event to the device calendar. onCreate fills the title, plain description, a
 * date-range-and-address line and an HTML description WebView, then wires the calendar button. The
 * isEarlier extra switches the button image and turns its click into a no-op. onResume and
 * onActivityResult reload CalendarReader, whose titles isAlreadyInCalendar searches to decide
 * whether addToCalendar opens an insert screen or views the stored event by id. toCalendarMillis
 * turns the start and end date strings into the millisecond times the calendar intents carry.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.CalendarReader;
import com.welvotra.app.android.util.DateFormatter;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.JsonHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class EventDetails_upcoming extends Activity implements DialogCallback {

	TextView titleView, durationView, locationView, descriptionView;
	TextView scheduleHeader, addTitle;
	ImageView calendarButton;
	WebView descriptionWebView;

	/**
	 * When false, onCreate shows a missing-calendar warning, and onResume and onActivityResult
	 * skip reloading calendar events.
	 */
	boolean calendarAvailable = true;
	String eventTitle = "", descriptionHtml = "", beginDate = "", endDate = "",  screenName, descriptionText = "", address = "";
	/**
	 * Set by isAlreadyInCalendar to the position of the matching title in CalendarReader.titles.
	 * addToCalendar reads CalendarReader.eventIds at the same position, so it relies on the two
	 * lists being in the same order.
	 */
	int eventIndex;
	Typeface typeface;
	private Tracker tracker;
	String lastStartDate="", startDateText="";
	/**
	 * Copied from the "isEarlier" intent extra. When true, the button shows addevent_big_earlier
	 * and tapping it does nothing.
	 */
	boolean isEarlier=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// A window feature must be requested before setContentView, or Android throws, so these
		// two calls keep this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_details_layout_upcoming);

		typeface = FontLoader.getTypeface(getApplicationContext());
		tracker = EasyTracker.getInstance(this);




		scheduleHeader = findViewById(R.id.tv_scheduleHeader);
		scheduleHeader.setTypeface(FontLoader.getTypeface(getApplicationContext()));


		setupBackButton();
		calendarButton = findViewById(R.id.calender);
		titleView = findViewById(R.id.event_title);
		durationView = findViewById(R.id.event_duration);
		locationView = findViewById(R.id.event_location);
		descriptionView = findViewById(R.id.text_description);
		addTitle = findViewById(R.id.add_title);
		addTitle.setTypeface(typeface);
		titleView.setTypeface(typeface);
		durationView.setTypeface(typeface);
		locationView.setTypeface(typeface);
		descriptionView.setTypeface(typeface);
		descriptionWebView = findViewById(R.id.webView);
		descriptionWebView.setBackgroundColor(Color.parseColor("#f3f7fa"));

		// With no extras at all, isEarlier stays false and the normal calendar image is shown.
		if (getIntent().getExtras() != null) {
			screenName = getIntent().getExtras().getString("screen_name");
			if(getIntent().getExtras().getBoolean("isEarlier")){
				isEarlier=true;
				calendarButton.setImageResource(R.drawable.addevent_big_earlier);
			}else{
				isEarlier=false;
				calendarButton.setImageResource(R.drawable.calender_old);
			}
		}else{
			isEarlier=false;
			calendarButton.setImageResource(R.drawable.calender_old);
		}

		try {

			// When no JSON object is held, every string field keeps its empty default. The text
			// views keep their layout text, and the blank description HTML makes the WebView
			// invisible further down.
			if (JsonHolder.jsonObject != null) {
				JSONObject jsonObject = JsonHolder.jsonObject;

				// getString throws JSONException for any absent key, and the catch below only logs
				// it. Fields already read keep their values and later ones stay empty. For
				// example, with no "address", the plain description is never shown and beginDate
				// and endDate stay "".
				eventTitle = jsonObject.getString("title");

				titleView.setText(eventTitle);

				descriptionText = jsonObject
						.getString("description_non_html");
				descriptionHtml = jsonObject.getString("description");

				startDateText = jsonObject.getString("start_date");

				address = jsonObject.getString("address");
				// Screens that pass isUpcoming=true hide the duration line entirely.
				if(getIntent().getBooleanExtra("isUpcoming", false)){
					durationView.setVisibility(View.GONE);
				}

				descriptionView
						.setText(descriptionText);


				beginDate = jsonObject.getString("start_date");
				endDate = jsonObject.getString("end_date");
				address = jsonObject.getString("address");


				// Builds one line that holds the date range and the location. If the months match
				// and the days match, it shows formatDate(begin). If only the months match, it
				// shows formatDate(begin) + " - " + formatDay(end). If the months differ, both
				// dates go through formatDate. A non-empty address is appended after " | ".
				if (DateFormatter.formatMonth(beginDate).equals(
						DateFormatter.formatMonth(endDate))) {

					if (address.equals("") || address == null) {

						if(DateFormatter.formatDate(beginDate)
								.equals(DateFormatter.formatDate(endDate))){
							locationView.setText(DateFormatter
									.formatDate(beginDate));
						}else{
							locationView.setText(DateFormatter
									.formatDate(beginDate)
									+ " - "
									+ DateFormatter.formatDay(endDate));
						}

					} else {
						if(DateFormatter.formatDate(beginDate)
								.equals(DateFormatter.formatDate(endDate))){
							locationView.setText(DateFormatter
									.formatDate(beginDate)
									+ " | "
									+ jsonObject.getString("address"));
						}else{
							locationView.setText(DateFormatter
									.formatDate(beginDate)
									+ " - "
									+ DateFormatter.formatDay(endDate)
									+ " | "
									+ jsonObject.getString("address"));
						}

					}
				} else {

					if (address.equals("") || address == null) {
						locationView.setText(DateFormatter
								.formatDate(beginDate)
								+ " - "
								+ DateFormatter.formatDate(endDate));
					} else {
						locationView.setText(DateFormatter
								.formatDate(beginDate)
								+ " - "
								+ DateFormatter.formatDate(endDate)
								+ " | "
								+ address);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears any earlier page and toggles visibility so the WebView is redrawn before the new
		// content loads.
		descriptionWebView.stopLoading();
		descriptionWebView.clearView();
		descriptionWebView.setVisibility(View.GONE);
		descriptionWebView.setVisibility(View.VISIBLE);
		// The HTML is loaded inline as UTF-8 data. Null or whitespace-only HTML makes the view
		// INVISIBLE instead, which keeps its space in the layout, unlike GONE.
		if ((descriptionHtml != null)
				&& (descriptionHtml.trim().length() > 0)) {
			descriptionWebView
					.loadDataWithBaseURL(null, descriptionHtml,
							"text/html", "utf-8", null);

		} else {

			descriptionWebView.setVisibility(View.INVISIBLE);
		}
		System.out.println("called");
		descriptionText =descriptionText;
		lastStartDate = startDateText;


		// Add to calendar
		calendarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("Event erlear for Calender: " + isEarlier);
				// When the permission check has to request READ_CALENDAR, it returns false, so
				// this tap adds nothing and the user has to tap again after granting.
				if(!isEarlier){
					if (checkCalendarPermission()) {
						addToCalendar();
					}
				}




			}
		});
		if (!calendarAvailable) {
			// The warning dialog reports to this activity's DialogCallback methods, which are all
			// empty, so its buttons only close it.
			new AlertHelper(this, (DialogCallback) this).showDialog(
					R.drawable.calender_old,
					"The Calendar Application is missing on this device.",
					"Warning", true);
		}

		// Sets the button image again from isEarlier, giving the same result as the extras check
		// above while the calendar is available.
		if (calendarAvailable) {
			if (!isEarlier) {
				calendarButton.setImageResource(R.drawable.calender_old);
			} else {
				calendarButton.setImageResource( R.drawable.addevent_big_earlier);
			}
		}

	}

	public void onResume() {
		if (calendarAvailable) {
			// Reloading on every resume, including the return from the calendar app, lets
			// isAlreadyInCalendar see events the user has just saved.
			CalendarReader.loadEvents(EventDetails_upcoming.this);
		}
		super.onResume();
	}

	// create back transition
	private void setupBackButton() {
		ImageView backButton = ((ImageView) findViewById(R.id.back_top));

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventDetails_upcoming.this.finish();
			}
		});
	}




	/**
	 * For a new title, this opens the calendar's edit screen pre-filled as an all-day event with
	 * title, description, start, end and location. For a title already stored, it opens the
	 * existing event's content URI instead. Both cases use request code 200, which
	 * onActivityResult handles.
	 */
	public void addToCalendar() {

		if (!isAlreadyInCalendar()) {


			try {
				Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
				calendarIntent.setType("vnd.android.cursor.item/event");
				calendarIntent.putExtra(CalendarContract.Events.TITLE,
						eventTitle);
				calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION,
						descriptionText);
				calendarIntent.putExtra(
						CalendarContract.EXTRA_EVENT_BEGIN_TIME,
						toCalendarMillis(beginDate, false));
				calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
						toCalendarMillis(endDate, true));
				calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION,
						address);
				calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY,
						true);
				startActivityForResult(calendarIntent, 200);

			}
			catch (Exception e) {
				e.printStackTrace();
				new AlertHelper(this, EventDetails_upcoming.this).showDialog(
						R.drawable.calender_old,
						"The Calendar Application is missing on this device.",
						"Warning", true);
			}



		} else {

			Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
			calendarIntent.setType("vnd.android.cursor.item/event");
			// The event id comes from CalendarReader.eventIds at the eventIndex that
			// isAlreadyInCalendar has just set.
			calendarIntent.setData(Uri.parse("content://com.android.calendar/events/" + String.valueOf(CalendarReader.eventIds.get(eventIndex))));
			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					toCalendarMillis(beginDate, false));
			calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
					toCalendarMillis(endDate, true));
			calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			startActivityForResult(calendarIntent, 200);

		}

	}

	/**
	 * Appends " 00:00" for a start date or " 23:59" for an end date and parses the result with the
	 * default locale. A string that fails to parse, such as an empty beginDate, yields 0, the
	 * epoch, rather than throwing.
	 */
	private Long toCalendarMillis(String date, boolean isEnd) {

		String dateAddon;
		if (isEnd) {
			// "end" startet um 23:59;
			dateAddon = " 23:59";
		} else {
			dateAddon = " 00:00";
		}

		String dateHelper = date + dateAddon;
		SimpleDateFormat simpleDate = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm", Locale.getDefault());

		Date datEnd = null;
		try {
			datEnd = simpleDate.parse(dateHelper);
		} catch (Exception e) {
			e.printStackTrace();
		}
		simpleDate.applyPattern("yyyy-MM-dd hh:mm");
		long calendarMillis;
		if (datEnd != null) {
			calendarMillis = datEnd.getTime();

		} else {
			calendarMillis = Long.parseLong("0");
		}

		return calendarMillis;

	}

	/**
	 * These DialogCallback methods are left empty because the warning dialogs need a callback but
	 * trigger no follow-up action here.
	 */
	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onNeutral() {

	}

	/**
	 * Matches only on exact title equality. indexOf returns the first match, so when two stored
	 * events share a title, eventIndex points at the first one.
	 */
	private boolean isAlreadyInCalendar() {
		boolean yes = false;

		if (CalendarReader.titles.contains(eventTitle)) {
			yes = true;
			eventIndex = CalendarReader.titles.indexOf(eventTitle);
		}

		return yes;
	}



	protected void onActivityResult(final int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the calendar data and button untouched.
		if (resultCode == RESULT_OK) {

			// This call may pop up a permission request again when READ_CALENDAR was denied, and
			// then the reload is skipped.
			if (checkCalendarPermission()) {
				CalendarReader.loadEvents(EventDetails_upcoming.this);
			}
			if (calendarAvailable) {
				if (isAlreadyInCalendar()) {
					calendarButton
							.setImageResource(R.drawable.calender_old);
				} else {
					calendarButton
							.setImageResource(R.drawable.calender_old);
				}
			}
		}
	}

	/**
	 * Before API 23, permissions are granted at install, so the method returns true. From API 23
	 * on, it returns true only when READ_CALENDAR is already granted; otherwise it asks for it
	 * with request code 200 and returns false right away.
	 */
	private boolean checkCalendarPermission(){
		// check the permission at runtime in android for Marshmallow
		boolean hasPermission=false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CALENDAR},
						200
				);
			}else{
				hasPermission=true;

			}

		}else{
			hasPermission=true;
		}
		return hasPermission;
	}

	// ---------------Google Analytics---------------------
	@Override
	protected void onStart() {
		super.onStart();


		// activityStart here pairs with activityStop in onStop. The screen-name hit is sent after
		// the tracker session starts.
		EasyTracker.getInstance(this).activityStart(this);
		// send hit to Google analytics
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
