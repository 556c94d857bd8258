/*
 * Loads an agenda from the service URL in the intent extras and shows its events one date at a
 * time. onResponse parses a result object keyed by date, stores each date's JSONArray of event
 * rows in JsonArrayCache.cache, sorts the keys and picks the date to open on; back and forward
 * then move the static position through those keys, each step going through loadDate. For today,
 * loadDate shows the earlier-events controls once an event time has passed, and the show-earlier
 * button switches between that view and today's list. A tapped row reaches onResult, which opens
 * the device calendar, viewing an event with the same title or creating a prefilled one. dateKeys
 * only exists after onResponse, so every handler that reads it depends on the response having
 * arrived.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.AgendaAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AgendaAlarmListener;
import com.welvotra.app.android.util.ArrayCallback;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.CalendarReader;
import com.welvotra.app.android.util.AgendaDateFormatter;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.JsonArrayCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * CompleteAgendaActivity - shows the agenda events, one date at a time
 */
public class CompleteAgendaActivity extends Activity implements ResponseCallback, ArrayCallback, AgendaAlarmListener, DialogCallback {

	/**
	 * Intent extras; titleTag supplies the header text and serviceUrl the request address.
	 */
	private Bundle extras;
	private ListView agendaList;
	private ImageView forwardButton, backButton;
	private TextView noContentView;
	/**
	 * Both start as today in yyyy-MM-dd; onResponse may move currentDate to the date first shown,
	 * while todayDate stays today's date and decides the today-only behaviour in loadDate.
	 */
	private String currentDate,todayDate;	
	private TextView prevDateLabel;
	private TextView prevYearLabel;	
	private LinearLayout showButtonsLayout;	
	/**
	 * True when today had no entry and a later date was chosen instead; loadDate then skips
	 * resetting showingEarlier and the busy flag for today.
	 */
	private boolean foundLaterDate;
	/**
	 * Date keys from the response in ascending order; position indexes this list.
	 */
	private List<String> dateKeys;
	private AgendaAdapter eventAdapter;
	/**
	 * Decides what the show-earlier button does on its next click: false loads the earlier view,
	 * true restores the normal one.
	 */
	private boolean showingEarlier=false;
	private String eventTitle;
	private String eventLocation;
    private String eventDescription="";	
	private String beginTime;
	private String endTime;	
	private TextView eventDateLabel;
	/**
	 * Static, so one value is shared by every instance of this activity; the back and forward
	 * handlers step it through dateKeys.
	 */
	private static int position;
	/**
	 * Index into CalendarReader.titles of the first title equal to the tapped event's title, set
	 * by isEventInCalendar.
	 */
	private int matchedIndex;
	private Button showEarlierButton;
	private String selectedTitle;
	/**
	 * Date last passed to loadDate; onAlert compares it with todayDate.
	 */
	private String selectedDate;
	private Dialog noAgendaDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_complete_agenda);
		Context context = this.getApplicationContext();

		this.extras = this.getIntent().getExtras();
		String agendaCaption = extras.getString("titleTag");
		TextView allEvents = findViewById(R.id.agenda_all_events);
		allEvents.setTypeface(FontLoader.robotoLightItalic(context));	

		TextView header = findViewById(R.id.agenda_title);
		header.setTypeface(FontLoader.robotoRegular(context));  
		this.agendaList = findViewById(R.id.agenda_list);
		this.forwardButton = findViewById(R.id.forward);
		this.backButton = findViewById(R.id.backward);
		this.noContentView = findViewById(R.id.no_content);
		this.showButtonsLayout=findViewById(R.id.show_but);
		this.prevYearLabel = findViewById(R.id.prev_year);
		prevYearLabel.setTypeface(FontLoader.robotoLight(context));                     
		this.prevDateLabel = findViewById(R.id.prev_date);
		prevDateLabel.setTypeface(FontLoader.robotoLight(context));  	
		this.showEarlierButton = findViewById(R.id.show_earlier);
		showEarlierButton.setTypeface(FontLoader.openSansSemibold(context));				    
		// The same yyyy-MM-dd pattern as the response keys, so plain string comparison orders and
		// matches them.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		this.eventDateLabel = findViewById(R.id.event_date);
		eventDateLabel.setTypeface(FontLoader.robotoLight(context));
		Date date = new Date();
		this.currentDate = df.format(date).toString();
		this.todayDate=df.format(date).toString();
		initHeader();

		// The activity is passed as the response callback; any exception while starting the
		// request is swallowed, so the list stays empty.
		try {
			Log.i("URL", extras.getString("serviceUrl"));
			new ServiceRequestTask(this, this, extras.getString("serviceUrl"));
		} catch (Exception e) {
	
		}

		this.showEarlierButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					// First click shows earlier events; the next click reloads currentDate and
					// restores the button label.
					if (showingEarlier==false)
					{
						toggleEarlierEvents();
						showingEarlier=true;
					}
					else{
						JsonArrayCache.busy=false;	
						showEarlierButton.setText(getString(R.string.show_earlier_events));
						// The position is recomputed from currentDate because back and forward may
						// have moved it away.
						position=dateKeys.indexOf(currentDate);		
						loadDate(currentDate,position);
						showingEarlier=false;
					}
				
			}catch(Exception e){}
		}

		});
	} 

	private void initHeader()
	{
		TextView codeName = findViewById(R.id.agenda_title);
		codeName.setText(extras.getString("titleTag"));
		

		// Top-bar back arrow, separate from the date back button found in onCreate; it closes the
		// activity.
		ImageView backButton = findViewById(R.id.back_top);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	/*
	 * ResponseCallback.onResponse - the callback for when we get data from the
	 * server
	 */

	@Override
	public void onResponse(String jsonResponse) {
		try {
			JSONObject jsonObject = new JSONObject(jsonResponse);
			// An array result means no dated data: empty shows the no-agenda dialog and finishes,
			// a non-empty array is ignored. An object result holds one array of event rows per
			// date key.
			if(jsonObject.get("result") instanceof JSONArray){
				JSONArray arr= jsonObject.getJSONArray("result");
				if(arr.length()==0)
				{
					showNoAgendaDialog();
				}
				
			}
			else

			{
				JSONObject jsonData = jsonObject.getJSONObject("result");
			

			Log.i("", "COLOROOR" + jsonResponse);
			Iterator itJson = jsonData.keys();
			dateKeys = new ArrayList<String>();
			while (itJson.hasNext()) {
				String dateKey = itJson.next().toString();
				dateKeys.add(dateKey);
			}				
			// Sorting yyyy-MM-dd strings is the same as sorting them by date.
			Collections.sort(dateKeys);

			for (int k = 0; k < dateKeys.size(); k++) {
				// Each cast assumes the value under a date key is a JSONArray; the cache is shared
				// with other classes through JsonArrayCache.
				JsonArrayCache.cache.put(dateKeys.get(k),(JSONArray) jsonData.get(dateKeys.get(k)));
				JsonArrayCache.busy=false;
			}
			Log.i("keys", "" + dateKeys);
			
			Log.i("PPPPPPPPPPPP","postion"+position+"size of keys"+dateKeys.size());


			// Tracks the last index checked before a later date is found; when none is later it
			// ends as the last index.
			int POS1 = 0;		

			// Without an entry for today, move to the first later date, else to the last date
			if (!dateKeys.contains(this.currentDate)) {
				showEarlierButton.setVisibility(View.GONE);
				this.foundLaterDate = false;
				// With keys d1 < today < d2, d1 compares greater so POS1 becomes 0, then d2
				// compares greater than today and is chosen; with keys d1 < d2 < today the loop
				// ends, POS1 is 1 and d2, the last date, is shown.
				for ( int k = 0; k < dateKeys.size(); k++ ) {

					if ( currentDate.compareTo(dateKeys.get(k)) < 0 ) {
						foundLaterDate = true;	
						currentDate = dateKeys.get(k);
					
						break;
					}
					Log.i("PPPPPPPPPPPP","postion"+dateKeys.get(k));
					POS1 = k;

				}
				if (!foundLaterDate) {
			
					currentDate = dateKeys.get(POS1);
					showEarlierButton.setVisibility(View.VISIBLE);
				}
			} else {
				showEarlierButton.setVisibility(View.VISIBLE);
				foundLaterDate = false;
			}
		
			Log.i("","POSPOSPO"+position);
			// From here on position is the index of the date being shown.
			position = dateKeys.indexOf(this.currentDate);			

			// At the first key there is nothing earlier, so back is hidden; forward appears only
			// if another key follows.
			if (position == 0) {
				backButton.setVisibility(View.INVISIBLE);
				if (dateKeys.size() > position + 1) {
					System.out.println("1111111111" + dateKeys.size());
					forwardButton.setVisibility(View.VISIBLE);
				}
			}



			if(position == (dateKeys.size() - 1)) {
				if (dateKeys.size() > 1) {
					if (position < dateKeys.size()) {
						System.out.println("222222222" + dateKeys.size());
						if (position == (dateKeys.size() - 1)) {
							forwardButton.setVisibility(View.INVISIBLE);
						} else {
							forwardButton.setVisibility(View.VISIBLE);
						}

					}

				} else {

					if (position > 0) {
					}
				}

			}

			// A single key leaves nothing to step to in either direction.
			if (dateKeys.size() == 1) {
				forwardButton.setVisibility(View.INVISIBLE);
			}
			loadDate(currentDate, position);
			

			// Set after the first load, so the flag is true once the opening date is displayed.
			JsonArrayCache.busy=true;
			
			Log.i("LI", "POSITION" + position);

			// Stepping back always returns to the normal view, so showingEarlier and the button
			// label are reset first.
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					Log.i("","BACKPIST"+position);
					showingEarlier=false;
					showEarlierButton.setText(getString(R.string.show_earlier_events));					
					position--;
					if (position > 0){
						Log.i("","POSTIOM"+position+"LIST KEY"+ (dateKeys.size() - 1));					
						JsonArrayCache.busy=false;

						forwardButton.setVisibility(View.VISIBLE);		
						// busy is true when the step lands on the opening date and false on any
						// other.
						if (dateKeys.get(position).equals(currentDate) ) {
							JsonArrayCache.busy=true;
					
						}

						loadDate(""+dateKeys.get(position), position);
					}
					else if (position == 0 )
					{
						// Reaching the first key clears the year label and hides back; forward is
						// always shown again here.
						Log.i("","POSTIOM"+position+String.valueOf(JsonArrayCache.cache.get(dateKeys.get(position))));
						prevYearLabel.setText("");
						loadDate(""+dateKeys.get(position), position);
						backButton.setVisibility(View.INVISIBLE);

						if (position < dateKeys.size()+1)
						{
							forwardButton.setVisibility(View.VISIBLE);						
						}

					}

				}
			});	

			// Forward marks showingEarlier true, so the next show-earlier click takes the restore
			// branch.
			forwardButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.i("","P##P#P"+position);
					showingEarlier=true;			
					position++;
					Log.i("forward",position + "keysize" + dateKeys.size());
					// busy is set only when the step lands on the opening date; it is left
					// unchanged otherwise.
					if (position < dateKeys.size()) {
						if (dateKeys.get(position).equals(currentDate)) {
							JsonArrayCache.busy=true;
						}

						loadDate(""+dateKeys.get(position), position);

						if (position == dateKeys.size() - 1) {
							backButton.setVisibility(View.VISIBLE);
							forwardButton.setVisibility(View.INVISIBLE);
						} else {
							backButton.setVisibility(View.VISIBLE);
							forwardButton.setVisibility(View.VISIBLE);
						}
					} else {
						// Past the end nothing is loaded; only the button visibility changes.
						if (position == dateKeys.size()) {
							backButton.setVisibility(View.VISIBLE);
							forwardButton.setVisibility(View.INVISIBLE);
						} else {
							forwardButton.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Displays the cached events for date and updates the labels for index pos; the new
	 * AgendaAdapter gets this activity as both of its callback arguments. Callers set
	 * JsonArrayCache.busy before calling so the value is in place when the adapter is built.
	 */
	private void loadDate(String date, int pos) {

		Log.i("","FROM TODAY"+dateKeys.get(pos));
		this.selectedDate=date;
        updateNeighborLabels(pos);
        JSONArray datesArray = null;
        // Both branches hide the bottom line and the buttons; for today the loop further down may
        // show them again.
        if(date.compareTo(this.currentDate)>0)
		{
			findViewById(R.id.bottom_line).setVisibility(View.GONE);			
			showButtonsLayout.setVisibility(View.GONE);			
		}
		else{			
			showButtonsLayout.setVisibility(View.GONE);			
			findViewById(R.id.bottom_line).setVisibility(View.GONE);			
		}
	
		// Today is handled apart so that, when today itself was the opening date, the normal view
		// and busy are forced before the adapter is created.
		if (date.equals(todayDate)) {
		
			if(!foundLaterDate)
			{
				showingEarlier = false;
				JsonArrayCache.busy=true;

			
				Log.i("Passadapter DATE", "" + date);
			}
			this.noContentView.setVisibility(View.GONE);
			datesArray = JsonArrayCache.cache.get(date);
			 eventDateLabel.setText(AgendaDateFormatter.formatDate(dateKeys.get(pos)));
			
			eventAdapter = new AgendaAdapter(this, datesArray, this, this);				
			this.agendaList.setAdapter(eventAdapter);
		} 	
		
		else if (JsonArrayCache.cache.get(date) != null) {
			// Any other date is shown only if its array is cached; the list keeps its previous
			// adapter when it is not.
			Log.i("Passadapter DATE", "" + date);
			this.noContentView.setVisibility(View.GONE);
			datesArray = JsonArrayCache.cache.get(date);
			
			 eventDateLabel.setText(AgendaDateFormatter.formatDate(dateKeys.get(pos)));
			eventAdapter = new AgendaAdapter(this, datesArray, this, this);		
			this.agendaList.setAdapter(eventAdapter);
		} 
		else {
			this.noContentView.setVisibility(View.VISIBLE);
		
		}

		// Reads the static position, not pos, so it hides both arrows when a step has moved one
		// past the last key.
		if (position == dateKeys.size()) {
			System.out.println("333333333" + dateKeys.size());
			this.backButton.setVisibility(View.INVISIBLE);
			this.forwardButton.setVisibility(View.INVISIBLE);
		}

		// For today, show the buttons once an event's time is not after the current time
		if (date.compareTo(todayDate) == 0) {
			System.out.println("complete agenda ------------- 999");
			if(datesArray != null){
				Date d = new Date();
			for(int j=0;j<datesArray.length();j++){
				try {
					// Column 4 of each row holds the event time; "a.m." and "p.m." are rewritten
					// to the AM and PM markers the English parser accepts.
					String dateTime  = datesArray.getJSONArray(j).getString(4);
					if(dateTime.contains("a.m."))
						dateTime = dateTime.replace("a.m.", "AM");
					if(dateTime.contains("p.m."))
						dateTime = dateTime.replace("p.m.", "PM");

					try {
						
						// The data's AM/PM markers are English whatever the phone's language.
						SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a",Locale.ENGLISH); 
						// The current time is formatted and parsed with the same pattern, so both
						// dates hold only an hour and minute and the comparison ignores the day.
						// For an event at "09:30 a.m." viewed at 10:15 AM, the current time is not
						// before the event, so the buttons appear and the loop stops.
						String currentHM= sdf.format(d); 
						System.out.println("complete agenda ------------- 000" + currentHM);

						 Date dt1=sdf.parse(dateTime);
						 Date dt2 = sdf.parse(currentHM); 
						 // Hidden before each comparison, so only a row whose time has passed
						 // leaves them visible; a row that fails to parse is skipped.
						 showEarlierButton.setVisibility(View.INVISIBLE);
						 showButtonsLayout.setVisibility(View.INVISIBLE);
						 System.out.println("complete agenda ------------- 2222 "+dt2.before(dt1));
						 if (dt2.before(dt1)) {
								
								 showEarlierButton.setVisibility(View.INVISIBLE);
								 showButtonsLayout.setVisibility(View.INVISIBLE);								
								
							 }
							 else {
								findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
								 showEarlierButton.setVisibility(View.VISIBLE);
								 showButtonsLayout.setVisibility(View.VISIBLE);						
							
								break;
							}						

						
						}
						catch (Exception e) {
							System.out.println("####################################### " + e.getMessage());
						}

				} catch (Exception e) {
				}
			}
			
		}
		}	
	}

	/**
	 * With an entry for currentDate the list is reloaded for that date and the label switched to
	 * hide; without one the view jumps to the first key and the show-earlier button is hidden.
	 */
	private void toggleEarlierEvents() {

		if(JsonArrayCache.cache.containsKey(currentDate)){	
			JsonArrayCache.count = dateKeys.indexOf(currentDate);
			position = dateKeys.indexOf(currentDate);	
			// The isAlerted results before and after the reload are only printed.
			boolean isAnyItemGotHidden = eventAdapter.isAlerted();
			System.out.println("isAnyItemGotHidden"+isAnyItemGotHidden);
			loadDate(currentDate, dateKeys.indexOf(currentDate));	
			
			boolean isAnyItemGotHidden2 = eventAdapter.isAlerted();
			// Set after loadDate, so busy ends false whatever loadDate set for today.
			JsonArrayCache.busy=false;
			showEarlierButton.setText(getString(R.string.hide_earlier_events));
			// The click handler sets showingEarlier to true straight after this returns.
			showingEarlier=false;
			System.out.println(isAnyItemGotHidden2+"<>contatins today<>"+isAnyItemGotHidden);
			
		}
		else {
			System.out.println("Called ");
			JsonArrayCache.busy=false;
			try{	
				System.out.println("444444444" + dateKeys.size());
				
				loadDate(dateKeys.get(0),0);

				forwardButton.setVisibility(View.VISIBLE);
				position=1;
				findViewById(R.id.show_earlier).setVisibility(View.INVISIBLE);
				showEarlierButton.setText(getString(R.string.hide_earlier_events));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}


	}

	/**
	 * Fills the two side labels for index position: prevDateLabel gets the first three characters
	 * of the next key's formatted date, and prevYearLabel the first four characters of the
	 * previous key with hyphens removed, the year for a yyyy-MM-dd key. At the first index the
	 * year label is cleared, at the last the date label is.
	 */
	private void updateNeighborLabels(int position) {
		if (position == 0) {
			this.prevYearLabel.setText("");
		
			if (position + 1 < dateKeys.size()) {
				this.prevDateLabel.setText(AgendaDateFormatter
						.formatDate(dateKeys.get(position + 1))
						.substring(0, 3));
			}
		} else {
			if (position + 1 < dateKeys.size()) {
				this.prevDateLabel.setText(AgendaDateFormatter
						.formatDate(dateKeys.get(position + 1))
						.substring(0, 3));
				this.prevYearLabel.setText(dateKeys.get(position - 1)
						.substring(0, 4).replaceAll("[-]", ""));
			} else {
				this.prevDateLabel.setText("");
				this.prevYearLabel.setText(dateKeys.get(position - 1)
						.substring(0, 4).replaceAll("[-]", ""));
			}
		}
	}


	/**
	 * Called with the rows of one date and the tapped row's index: column 1 is the title, 6 the
	 * location, 8 and 9 the start and end times, 10 the description. A JSONException leaves the
	 * fields from the previous tap.
	 */
	@Override
	public void onResult(JSONArray result, int position) {
		try {
			this.eventLocation = result.getJSONArray(position).getString(6);
			this.eventTitle = result.getJSONArray(position).getString(1);
			this.beginTime	= result.getJSONArray(position).getString(8);
			this.endTime 	= result.getJSONArray(position).getString(9);
			this.eventDescription = result.getJSONArray(position).getString(10);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		selectedTitle = eventTitle;
		// Calendar events are matched by title only; isEventInCalendar stores the index of the
		// first matching title in matchedIndex, which selects the event id below.
		boolean isEventInCalendar = isEventInCalendar();
		if(!isEventInCalendar)
		{
			try {
			// With no title match, the calendar's edit screen opens prefilled with the event's
			// details and times in milliseconds.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			
			intent.putExtra("title",selectedTitle);
		
			intent.putExtra("description",eventDescription);
			intent.putExtra("eventLocation",eventLocation);
		
			intent.putExtra("beginTime",toMillis(beginTime));
			intent.putExtra("endTime",toMillis(endTime));
		
			
			startActivityForResult(intent, 200);		
		
			toMillis(endTime);
			}
			catch(Exception e){
				// Any failure to build or start the intent shows the missing-calendar warning,
				// with this activity as the dialog callback.
				e.printStackTrace();
				new AlertHelper(
						this,
						this)
						.showDialog(
								R.drawable.calendar_alert,
								"The Calendar Application is missing on this device.",
								"Warning",
								true);
			}
		}
		
		else
		{	
			// With a match, the stored calendar event at matchedIndex opens for viewing.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("vnd.android.cursor.item/event");
			
			// Intent.setData clears the type set just before, so the content URI alone selects the
			// handler.
			intent.setData(Uri.parse("content://com.android.calendar/events/" +String.valueOf(CalendarReader.eventIds.get(matchedIndex))));			
				
			intent.putExtra("beginTime",toMillis(beginTime));
			intent.putExtra("endTime",toMillis(endTime));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 200);	
		}	
	}



	/**
	 * Reloads CalendarReader's lists on every call, then matches by exact title; the first match
	 * wins when titles repeat.
	 */
	private boolean isEventInCalendar() {
		CalendarReader.loadEvents(this);
		boolean ret = false;
		if(CalendarReader.titles.contains(selectedTitle))
		{
			ret = true;
			matchedIndex = CalendarReader.titles.indexOf(selectedTitle);

		}
		return ret;


	}

	/**
	 * Parses values shaped like "yyyy-MM-dd 02:30 PM" in English in the default time zone; on
	 * failure the stack trace is printed and 0 is returned. The pattern change afterwards does not
	 * affect the result.
	 */
	private  Long toMillis(String st) {
		Date d =null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa",Locale.ENGLISH);
		try {
			d= sd.parse(st);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sd.applyPattern("yyyy-MM-dd hh:mm");		
		
		if(d != null)
			return d.getTime();
		return 0L ;
	}




	/**
	 * Told when a row of today is still to come; the buttons are shown only when the selected date
	 * is today.
	 */
	@Override
	public void onAlert() {

		Log.i("", "HHHHH16842788");
		if(selectedDate.compareTo(todayDate) == 0)
		{
			showEarlierButton.setVisibility(View.VISIBLE);
			showButtonsLayout.setVisibility(View.VISIBLE);
			System.out.println("complete agenda ------------- if ");
		}


	}
	
	/**
	 * Reuses the alert_password layout, setting its title to the app name and its message to the
	 * no-agenda text.
	 */
	private void showNoAgendaDialog()
	{
		this.noAgendaDialog = new Dialog(this); 
		this.noAgendaDialog.setContentView(R.layout.alert_password);
		TextView tvAlertTitle = noAgendaDialog.findViewById(R.id.alert_title);
		tvAlertTitle.setText(R.string.app_name);
		TextView tv_passwordSubTitle =noAgendaDialog.findViewById(R.id.tv_passwordSubTitle);
		tv_passwordSubTitle.setText(getString(R.string.no_agenda));

		noAgendaDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		noAgendaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		noAgendaDialog.show();

		// The OK view belongs to the dialog's layout, so it is looked up on the dialog; tapping it
		// closes the dialog and the activity.
		TextView ok = this.noAgendaDialog.findViewById(R.id.tv_passwordOk);

		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				noAgendaDialog.dismiss();
				CompleteAgendaActivity.this.finish();
			}
		});
	}

	/**
	 * The missing-calendar warning needs no follow-up action.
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
}
