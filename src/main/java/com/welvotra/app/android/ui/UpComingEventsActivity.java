/*
 * Shows server events grouped under "MMM yyyy" keys in an expandable list, and lets the user
 * fetch, merge and later hide earlier events. onCreate prepares the views and starts the upcoming
 * request. onResponse parses the reply according to requestType, fills eventStore.cache with one
 * list of JSONObjects per key, sorts eventDates chronologically and calls populateList to rebuild
 * the adapter. eventDates and eventStore.cache are shared state: every key in eventDates needs a
 * cache entry, because the adapter and child clicks look lists up by key. Tapping a child opens a
 * detail screen, and onResult, the ObjectCallback handed to the adapter as host, adds an event to
 * the device calendar or opens the existing entry.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.CalendarListAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.CalendarReader;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.JsonHolder;
import com.welvotra.app.android.util.JsonObjectCache;
import com.welvotra.app.android.util.ObjectCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpComingEventsActivity extends Activity implements
		ResponseCallback, DialogCallback, ObjectCallback {

	/**
	 * Group keys in display order; groupPosition in the list listeners indexes into this list.
	 */
	List<String> eventDates;
	CalendarListAdapter adapter;
	Button showEarlierButton;
	/**
	 * Every key from the last earlier-events response, whether or not it was already loaded.
	 */
	List<String> earlierDates;
	ExpandableListView eventList;
	private Dialog dialog;
	Context appContext;
	AlertHelper alertHelper;
	String eventTitle, eventDescription, startDate, endDate;
	/**
	 * Selects what the show/hide button does: false fetches earlier events, true removes them
	 * again.
	 */
	boolean showingEarlier = false;
	ResponseCallback callback;
	ObjectCallback host;
	ResourceBundle resourceBundle;
	/**
	 * Both requests report to the same onResponse, so this must be set before each request to pick
	 * the parsing branch.
	 */
	String requestType = "";
	private boolean firstLoad = true;
	/**
	 * Keys that came only from the earlier response; hiding drops these keys entirely.
	 */
	private List<String> earlierAdded;
	/**
	 * Kept after merging so hiding can remove the very same JSONObject instances from shared keys.
	 */
	private JSONObject earlierResult;
	JsonObjectCache eventStore;
	/**
	 * Written by isInCalendar and read by onResult right after it.
	 */
	static int matchedIndex = 0;

	private EasyTracker tracker;
	Bundle extras;
	String screenName;
	private TextView headerTitle;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upcoming_events);
		setupBackButton();
		appContext = getApplicationContext();
		host = this;
		eventDates = new ArrayList<String>();
		extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("screen_name")) {
			screenName = extras.getString("screen_name");
		}

		tracker = EasyTracker.getInstance(this);
		earlierAdded = new ArrayList<String>();
		showEarlierButton = findViewById(R.id.show_earlier);
		showEarlierButton.setTypeface(FontLoader.getButtonTypeface(appContext));
		// Stays hidden until the first response arrives.
		showEarlierButton.setVisibility(View.GONE);
		callback = this;
		alertHelper = new AlertHelper(this, this);
		eventList = findViewById(R.id.expandableList);
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.list_header, eventList, false);
		eventList.addHeaderView(header, null, false);
		headerTitle = findViewById(R.id.text_headertitle);
		headerTitle.setTypeface(FontLoader.getTitleTypeface(appContext));
		headerTitle.setText("Upcoming Events");

		// Any failure here, such as a missing bundle key, is swallowed and the list stays empty.
		try {
			resourceBundle = ResourceBundle.getBundle("lobbyday");
			String SERVICE_URL = resourceBundle.getString("SERVICE_URL")
					+ resourceBundle.getString("UPCOMING_EVENTS");
			// Emptied before the request so only keys from this screen's responses are in it.
			eventStore.cache.clear();
			Log.i("URL", "" + SERVICE_URL);
			// Set before the request so the reply is parsed by the upcoming branch.
			requestType = "upcoming";
			ServiceRequestTask serviceRequestTask = new ServiceRequestTask(
					this, this, SERVICE_URL);
		} catch (Exception e) {
		}

	}

	private void setupBackButton() {
		ImageView button = findViewById(R.id.back_top);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}

	@Override
	public void onResponse(String data) {
		if (requestType.equals("upcoming")) {
			try {
				showingEarlier = false;
				JSONObject object = new JSONObject(data);
				// A server message replaces the list, but the button is still shown so earlier
				// events can be requested.
				if (object.has("message")) {

					try {
						showMessageDialog(object.getString("message"));
						showEarlierButton.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						System.out.println("Exception for data: "
								+ e.getMessage());
					}

				} else {
					JSONObject eventList = object.getJSONObject("result");
					Iterator iterator = eventList.keys();
					// Cleared so a repeated upcoming response does not duplicate keys.
					eventDates.clear();
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						eventDates.add(key);
					}
					// Alphabetical first; the chronological sort below is stable, so keys that
					// fail to parse compare as 0 and keep this order.
					Collections.sort(eventDates);

					// Order the "MMM yyyy" group keys chronologically
					Collections.sort(eventDates, new Comparator() {
						// Only the text before the first hyphen is parsed, so "<MMM yyyy> -
						// suffix" compares as "<MMM yyyy>". Month names are the server's English
						// ones, whatever the phone's language.
						final DateFormat f = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);

						@Override
						public int compare(Object o1, Object o2) {
							return compareDates((String) o1, (String) o2);
						}

						public int compareDates(String o1, String o2) {

							// Stays 0 when either key fails to parse, so such keys count as equal.
							int n = 0;
							try {
								n = f.parse(o1.split("-")[0].trim()).compareTo(
										f.parse(o2.split("-")[0].trim()));

							} catch (ParseException e) {
								System.out.println("erro: " + e);
							}
							return n;
						}

					});

					// Copies each key's JSONArray into an ArrayList, the form the adapter and
					// later merges work with.
					for (int i = 0; i < eventDates.size(); i++) {

						ArrayList<JSONObject> events = new ArrayList<JSONObject>();

						JSONArray dateEvents = eventList.getJSONArray(eventDates
								.get(i));

						for (int counter = 0; counter < dateEvents.length(); counter++) {
							events.add(dateEvents.getJSONObject(counter));

						}
						// put replaces any list already stored for this key.
						eventStore.cache.put(eventDates.get(i), events);
					}
					populateList();
					showEarlierButton.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestType.equals("earlier")) {
			try {

				JSONObject object = new JSONObject(data);

				if (object.has("message")) {
					showMessageDialog(object.getString("message"));
				} else {

					System.err.println(object);
					// An empty result shows a notice and leaves the displayed list and button
					// state untouched.
					if (object.getJSONObject("result").length() == 0) {
						showMessageDialog("No content found!");
					} else {
						System.err.println("" + object);

						showingEarlier = true;
						showEarlierButton.setText("Hide Earlier Events");

						earlierResult = new JSONObject(data)
								.getJSONObject("result");
						Iterator iterator = earlierResult.keys();

						earlierDates = new ArrayList<String>();
						earlierAdded.clear();

						// Example: loaded keys A and B, earlier keys B and C give earlierAdded
						// [C], eventDates A, B, C and earlierDates [B, C].
						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							if (!eventDates.contains(key)) {
								earlierAdded.add(key);
								eventDates.add(key);
							}

							earlierDates.add(key);

						}

						// Re-sorted because new keys were appended at the end; parse failures
						// again compare as equal.
						Collections.sort(eventDates, new Comparator() {
							final DateFormat f = new SimpleDateFormat(
									"MMM yyyy", Locale.ENGLISH);

							@Override
							public int compare(Object o1, Object o2) {
								return compareDates((String) o1, (String) o2);
							}

							public int compareDates(String o1, String o2) {

								int n = 0;
								try {
									n = f.parse(o1.split("-")[0].trim())
											.compareTo(
													f.parse(o2.split("-")[0]
															.trim()));

								} catch (ParseException e) {
									System.out.println("erro: " + e);
								}
								return n;
							}

						});

						// Shared keys get a merged list; new keys get a plain copy of the earlier
						// array.
						for (int i = 0; i < earlierDates.size(); i++) {

							if (eventStore.cache.containsKey(earlierDates
									.get(i))) {
								// Earlier events come first, followed by the already loaded ones
								ArrayList<JSONObject> save = (ArrayList<JSONObject>) eventStore.cache
										.get(earlierDates.get(i));
								List<JSONObject> mm = new ArrayList<JSONObject>();
								// Removed before put so the stored list becomes the new mm, which
								// save is then appended to.
								eventStore.cache.remove(earlierDates.get(i));
								JSONArray events = earlierResult
										.getJSONArray(earlierDates.get(i));

								for (int counter = 0; counter < events.length(); counter++) {
									Log.i("adf", "EXIST" + earlierDates.get(i)
											+ events.getJSONObject(counter));
									mm.add(events.getJSONObject(counter));

								}

								eventStore.cache.put(earlierDates.get(i), mm);

								for (int k = 0; k < save.size(); k++) {
									eventStore.cache
											.get(earlierDates.get(i)).add(
													save.get(k));

								}

								Log.i("adf",
										"DATEA"
												+ eventStore.cache
														.get(earlierDates
																.get(i)));

							} else {
								// Key only in the earlier response: stored as a fresh list, just
								// like the upcoming branch does.
								ArrayList<JSONObject> events = new ArrayList<JSONObject>();

								JSONArray dateEvents = earlierResult
										.getJSONArray(earlierDates.get(i));

								for (int counter = 0; counter < dateEvents
										.length(); counter++) {
									events.add(dateEvents.getJSONObject(counter));

								}

								System.out.println("New objects are added");

								eventStore.cache
										.put(earlierDates.get(i), events);

							}
						}
						populateList();

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The listener is rebound after every response, and its branch is chosen by showingEarlier
		// at click time.
		Button buttonShow = findViewById(R.id.show_earlier);
		buttonShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showingEarlier == false) {
					loadEarlierEvents();
				} else {
					showEarlierButton.setText("Show Earlier Events");

					String hash = String.valueOf(earlierAdded);

					Log.i("hash", "STSTST" + hash + "HASHS" + eventStore.cache);
					// Keys that only the earlier response brought are dropped from the display
					// list, earlierDates and the cache.
					for (int i = 0; i < earlierAdded.size(); i++) {
						System.out.println("Removed " + earlierAdded.get(i));
						eventDates.remove(earlierAdded.get(i));
						earlierDates.remove(earlierAdded.get(i));
						eventStore.cache.remove(earlierAdded.get(i));

					}

					// For keys that were already loaded, only the earlier events are taken back
					// out of the merged lists.
					for (int t = 0; t < earlierDates.size(); t++) {
						if (earlierResult != null) {
							try {
								JSONArray tem = earlierResult
										.getJSONArray(earlierDates.get(t));

								// List.remove matches with equals, which JSONObject does not
								// override, so this finds the same instances that earlierResult
								// handed out during the merge.
								for (int i = 0; i < tem.length(); i++) {
									eventStore.cache.get(
											earlierDates.get(t)).remove(
											tem.getJSONObject(i));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// Reset so the next show starts from a clean state.
					earlierResult = null;
					earlierDates.clear();
					earlierAdded.clear();

					populateList();
					showingEarlier = false;
				}

			}

			// Sets requestType before starting the request so the reply goes to the earlier
			// branch.
			private void loadEarlierEvents() {
				requestType = "earlier";
				String SERVICE_URL = resourceBundle.getString("SERVICE_URL")
						+ resourceBundle.getString("EARLIER_EVENTS");
				Log.i("URL", "" + SERVICE_URL);
				ServiceRequestTask serviceRequestTask = new ServiceRequestTask(
						UpComingEventsActivity.this, callback, SERVICE_URL);
			}
		});
	}

	private void populateList() {
		// A new adapter is built on each call over the same key list and cache.
		adapter = new CalendarListAdapter(getApplicationContext(), eventDates,
				eventStore.cache, host);

		eventList.setAdapter(adapter);
		// Every group starts expanded, and the group click listener below stops them from
		// collapsing.
		for (int i = 0; i < eventDates.size(); i++)
			eventList.expandGroup(i);
		eventList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so groups cannot be collapsed.
				return true;
			}
		});

		eventList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// Finds the list by the key at groupPosition in eventDates, so the cache must hold
				// every listed key.
				final JSONObject item = eventStore.cache.get(
						eventDates.get(groupPosition)).get(childPosition);

				try {

					// The tapped event is handed to the detail screen through this static holder,
					// not through the intent.
					JsonHolder.jsonObject = item;

					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date convertedCurrentDate = null, date = null;
					try {

						date = format.parse(item.getString("start_date"));

						SimpleDateFormat dateFormatLocal = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Formatting today and parsing it back drops the time of day, so only
						// calendar days are compared.
						convertedCurrentDate = dateFormatLocal
								.parse("" + dateFormatLocal.format(new Date()));

						Intent i = new Intent(getApplicationContext(),
								EventDetails_upcoming.class);
						i.putExtra("isUpcoming", true);

						// isEarlier is false only when the start day is strictly after today; an
						// event today counts as earlier.
						if (convertedCurrentDate.before(date)) {
							i.putExtra("isEarlier", false);
						} else {
							i.putExtra("isEarlier", true);
						}

						i.putExtra(
								"screen_name",
								screenName + " : " + item.getString("title")
										+ " : " + "Event Details");
						startActivity(i);

					} catch (Exception e) {
						// A bad start_date or a missing title stops navigation here.
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				ImageView clickShare = v
						.findViewById(R.id.add_calen_image);
				clickShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}

				});

				return false;

			}
		});

	}

	

	@Override
	public void onResult(JSONObject item, int index) {

        // Without permission nothing happens on this call, because hasCalendarPermission only
        // requests access.
        if (hasCalendarPermission()){
		
		// Stays empty if any earlier key is missing, since the first JSONException skips the
		// assignments after it.
		String location = "";
		
		try {	
			eventTitle = item.getString("title");
			eventDescription = item.getString("description_non_html");
			startDate = item.getString("start_date");
			endDate = item.getString("end_date");
			// A missing key stops the assignments here; fields not reached keep their values from
			// the previous event.
			location = item.getString("address");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (!isInCalendar()){
			try {
				Intent calendarIntent = new Intent(Intent.ACTION_EDIT);
				calendarIntent.setType("vnd.android.cursor.item/event");
				calendarIntent.putExtra("title", eventTitle);
				calendarIntent.putExtra("description", eventDescription);
				// Start and end are set to 00:00 of the start day and 23:59 of the end day,
				// matching the all-day flag.
				calendarIntent.putExtra("beginTime", toTimeMillis(startDate,false));
				calendarIntent.putExtra("endTime", toTimeMillis(endDate,true));
				calendarIntent.putExtra("eventLocation", location);
				calendarIntent.putExtra("allDay", true);			
                startActivityForResult(calendarIntent, 200);         
                toTimeMillis(endDate, true);

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as ActivityNotFoundException when nothing handles the edit
				// intent, shows the missing-calendar warning.
				new AlertHelper(this, this)
						.showDialog(R.drawable.calender_old,
								"The Calendar Application is missing on this device.",
								"Warning", true);
			}
		} else {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setType("vnd.android.cursor.item/event");
			// The event id is looked up with the index isInCalendar matched.
			i.setData(Uri.parse("content://com.android.calendar/events/"
					+ CalendarReader.eventIds.get(matchedIndex)));
			i.putExtra("beginTime", toTimeMillis(startDate,false));
			i.putExtra("endTime", toTimeMillis(endDate,true));
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(i, 200);

		}
	}	

	}

	private boolean isInCalendar() {
		// Reloaded on every call, so calendar entries made since the last tap are seen.
		CalendarReader.loadEvents(this);
		boolean added = false;
		// Matches on exact title only; with duplicate titles indexOf picks the first one.
		if (CalendarReader.titles.contains(eventTitle)) {
			added = true;
			matchedIndex = CalendarReader.titles.indexOf(eventTitle);
			
		}
		return added;

	}

	/**
	 * Appends a fixed time to a "yyyy-MM-dd" string and parses it in the device time zone.
	 * Example: end time gives "<date> 23:59" and start time "<date> 00:00". An unparseable string
	 * yields 0.
	 */
	private Long toTimeMillis(String date ,boolean isEndtime) {

		if (isEndtime == true){
			date = date + " 23:59";
		}else {
			date = date + " 00:00";
		}
		
		
		
		SimpleDateFormat dateFormatLocal = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm", Locale.getDefault());
		Date convertedDate = null;
		try {
			convertedDate = dateFormatLocal.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dateFormatLocal.applyPattern("yyyy-MM-dd hh:mm");

		return convertedDate != null ? convertedDate.getTime() : Long
				.valueOf("0");
	}

	private void showMessageDialog(String message) {
		// Stored in the field so the OK listener dismisses the dialog created by this call.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.alert_password);
		TextView title = dialog.findViewById(R.id.alert_title);
		title.setText(R.string.app_name);
		TextView messageBody = dialog
				.findViewById(R.id.tv_passwordSubTitle);
		messageBody.setText(message);
		Dialog d = dialog;
		d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent window background leaves only the layout's own drawing visible.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		d.show();

		TextView cancel = dialog.findViewById(R.id.tv_passwordOk);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	@Override
	public void onNeutral() {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	/**
	 * Before Android 6.0 access is granted at install, so true is returned. On later versions a
	 * missing grant starts the request and false is returned.
	 */
	private boolean hasCalendarPermission(){
		boolean hasPermission = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 200);				
			} else {
				hasPermission = true;
			}
		} else{
			hasPermission = true;
		}
		
		return hasPermission;
        
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// Sets the analytics screen name, then sends an app-view hit for it.
			tracker.set("&cd", "UpcomingEvents&Conferences  Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
