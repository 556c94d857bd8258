package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AgendaAdapter;

import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Menu of agenda tracks. Each row opens a list screen with a service URL built from the "lobbyday"
 * resource bundle.
 */
public class AgendaActivity extends Activity {
	private String currentServiceUrl;
	private final String[] agendaTitles = { "Complete Agenda",
											"Grassroots Track", 
											"Communications Track",
											"Strategy Track", 
											"Core Designation Track",
											"Upcoming Events & Conferences"
										  };
	private final int[] agendaIcons = { R.drawable.complete_agenda,
										R.drawable.grassroots_track, 
										R.drawable.comunications_track,
										R.drawable.strategy_track, 
										R.drawable.core_designation_track 
									  };
	private Tracker tracker;
	private ResourceBundle stringBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda);
		// Loaded once per creation. Every URL lookup below reads from this bundle.
		stringBundle = ResourceBundle.getBundle("lobbyday");
		tracker = EasyTracker.getInstance(this);
			
		final AgendaAdapter adapter = new AgendaAdapter(getApplicationContext(), agendaTitles, agendaIcons);  // Initialize the top menu options adapter
		ListView itemList = findViewById(R.id.agenda_list_items); // Initialize the agenda menus List View

		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position,
							long rowId) {
					// Short standard-time name of the device zone. It becomes the first format
					// argument of the track URL.
					String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
					// The template is re-read on every click, so the formatting from an earlier
					// click does not carry over. It needs two %s placeholders: time zone, then
					// track. For example, "a/%s/%s" with zone "EST" becomes "a/EST/complete" for
					// row 0.
					currentServiceUrl = getServiceUrl("AGENDA_INFO"); // Getting the agenda service url template from the config file
						
					// Positions follow the agendaTitles order. Rows 0 to 4 open
					// CompleteAgendaActivity with a track name. Row 5 opens
					// UpComingEventsActivity.
					switch (position) {
					case 0: // If the selected menu is Complete Agenda
								// Update the service url by inserting the required parameters ( timeZone and track name)
						currentServiceUrl = String.format(currentServiceUrl, timeZone, "complete");
						
						// Every track row passes the same three extras. Only the URL and the title
						// string differ.
						Bundle completeBundle = new Bundle();
						completeBundle.putString("serviceUrl", currentServiceUrl);
						completeBundle.putString("titleTag", getString(R.string.agendaComplete));
						completeBundle.putBoolean("noTitle", false);

						// Creates an Intent with the target activity and navigates to that activity
						Intent completeIntent = new Intent(getApplicationContext(), CompleteAgendaActivity.class).putExtras(completeBundle);
						startActivity(completeIntent);
						
						if(tracker != null) {
							// "&cd" sets the screen name for the app-view hit that follows. The
							// name stays on the tracker until it is set again.
							tracker.set("&cd", "CompleteAgenda Selector");
							tracker.send(MapBuilder.createAppView().build());
						}
						break;
					case 1:	// If the selected menu is Grassroots Track
								// Update the service url by inserting the required parameters ( timeZone and track name)
							Bundle grassRootsBundle = new Bundle();
							currentServiceUrl = String.format(currentServiceUrl, timeZone, "grassroots");
							grassRootsBundle.putString("serviceUrl", currentServiceUrl);
							grassRootsBundle.putString("titleTag", getString(R.string.managementTrack));
							grassRootsBundle.putBoolean("noTitle", false);

							// Creates an Intent with the target activity and navigates to that activity
							Intent grassrootIntent = new Intent(getApplicationContext(), CompleteAgendaActivity.class).putExtras(grassRootsBundle);
							startActivity(grassrootIntent);
							
							if(tracker != null) {
								tracker.set("&cd", "Grassroots Track");
								tracker.send(MapBuilder.createAppView().build());
							}
							break;

					case 2:	// If the selected menu is Communications Track
								// Update the service url by inserting the required parameters ( timeZone and track name)
							Bundle communicationBundle = new Bundle();
							currentServiceUrl = String.format(currentServiceUrl, timeZone, "communications");
							communicationBundle.putString("serviceUrl", currentServiceUrl);
							communicationBundle.putString("titleTag", getString(R.string.fundraTrack));
							communicationBundle.putBoolean("noTitle", false);

							// Creates an Intent with the target activity and navigates to that activity
							Intent communicationIntent = new Intent(getApplicationContext(), CompleteAgendaActivity.class).putExtras(communicationBundle);
							startActivity(communicationIntent);
							
							if(tracker != null) {
								tracker.set("&cd", "Communications Track");
								tracker.send(MapBuilder.createAppView().build());
							}
							break;

					case 3:
							Bundle strategyBundle = new Bundle();
							currentServiceUrl = String.format(currentServiceUrl, timeZone, "strategy");
							strategyBundle.putString("serviceUrl", currentServiceUrl);
							strategyBundle.putString("titleTag", getString(R.string.strategyTrack));
							strategyBundle.putBoolean("noTitle", false);

							// Creates an Intent with the target activity and navigates to that activity
							Intent strategyIntent = new Intent(getApplicationContext(), CompleteAgendaActivity.class).putExtras(strategyBundle);
							startActivity(strategyIntent);
							
							if(tracker != null) {
								tracker.set("&cd", "Strategy Track");
								tracker.send(MapBuilder.createAppView().build());
							}
							break;
					case 4:		// If the selected menu is Core Designation Track
								// Update the service url by inserting the required parameters ( timeZone and track name)
							Bundle coreDesignationBundle = new Bundle();
							currentServiceUrl = String.format(currentServiceUrl, timeZone, "core");
							coreDesignationBundle.putString("serviceUrl", currentServiceUrl);
							coreDesignationBundle.putString("titleTag", getString(R.string.coreTrack));
							coreDesignationBundle.putBoolean("noTitle", false);

							// Creates an Intent with the target activity and navigates to that activity
							Intent coreDesignationIntent = new Intent(getApplicationContext(), CompleteAgendaActivity.class).putExtras(coreDesignationBundle);
							startActivity(coreDesignationIntent);
							
							if(tracker != null) {
								tracker.set("&cd", "Core Designation Track");
								tracker.send(MapBuilder.createAppView().build());
							}
							break;
					case 5:
						Bundle upcomingEventsBundle = new Bundle();
						// The upcoming-events URL is used unformatted, with no time zone or track.
						// This row also passes a screen_name extra.
						upcomingEventsBundle.putString("serviceUrl", getServiceUrl("UPCOMING_EVENTS"));
						upcomingEventsBundle.putString("titleTag", getString(R.string.upcomingEvents));
						upcomingEventsBundle.putString("screen_name", getString(R.string.upcomingEvents));
						upcomingEventsBundle.putBoolean("noTitle", false);

						// Creates an Intent with the target activity and navigates to that activity
						Intent upcomingEventsIntent = new Intent(getApplicationContext(), UpComingEventsActivity.class).putExtras(upcomingEventsBundle);
						startActivity(upcomingEventsIntent);

						if(tracker != null) {
							tracker.set("&cd", "Upcoming Events Selector");
							tracker.send(MapBuilder.createAppView().build());
						}
						break;
					default:
						break;
						}
					}
		});		
		
		ImageView backButton = findViewById(R.id.back_top);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(new View.OnClickListener() {  // Listening to back button click event
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // activityStart and activityStop bracket the visible period. The "Agenda Menu" view is sent
	  // on every start, including each return to the screen.
	  EasyTracker.getInstance(this).activityStart(this);
	  	
	  	if(tracker != null) {
			tracker.set("&cd", "Agenda Menu");
			tracker.send(MapBuilder.createAppView().build());
	  	}
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}	
	
	/******************************************************************************************************
	 *  This method is used to get the service url given the key value
	 *   
	 * @param key - Search string for the lookup in the config file
	 *
	 * @return value - Base service url followed by the key specific value from the config file
	 * 
	 *****************************************************************************************************/
	private String getServiceUrl(String key) {
		// The base URL and the key's value are joined with no separator, so one of them must
		// supply any slash. A missing key throws MissingResourceException.
		String value;
		String serviceUrl = stringBundle.getString("SERVICE_URL");
		
		value = serviceUrl + stringBundle.getString(key);
		
		return value;
	}	
}
