/*
 * Shows a fixed three-row attendee menu and opens the browse or search screen matching the tapped
 * row. The two browse rows receive a service URL built from the "lobbyday" bundle, a title and
 * noTitle false; search starts without extras. Each choice, and each start of this menu, reports a
 * screen view to analytics.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Context;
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
import com.welvotra.app.android.util.AttendeeAdapter;

import java.util.ResourceBundle;

public class AttendeesActivity extends Activity {

	/**
	 * Row order matters: onItemClick maps positions 0, 1 and 2 to alphabetical, industry and
	 * search.
	 */
	private final String[] menuItems = {"Browse Alphabetical Listing","Browse by Industry","Attendee Search"};
	/**
	 * Rebuilt on each browse tap, so no values carry over between choices.
	 */
	private Bundle extras;
	private Tracker tracker;
	private ResourceBundle config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendees);
		
		AttendeeAdapter adapter = new AttendeeAdapter(getApplicationContext(), menuItems);
		
		ListView optionsList = findViewById(R.id.attendee_list);
		
		// Loaded before any tap, since getServiceUrl reads it when a browse row is chosen.
		config = ResourceBundle.getBundle("lobbyday");
		optionsList.setAdapter(adapter);
		tracker = EasyTracker.getInstance(this);
		
		ImageView home = findViewById(R.id.back_top);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Positions beyond the three rows fall to default and do nothing.
				switch (position) {
				case 0:
					extras = new Bundle();
					// Joins the bundle's SERVICE_URL base with the value stored under
					// ATTENDEES_ALPHABATICALLY.
					extras.putString("serviceUrl", getServiceUrl("ATTENDEES_ALPHABATICALLY"));
					extras.putString("titleTag", getString(R.string.browseAlpha));
					extras.putBoolean("noTitle", false);
					startActivity(new Intent(getApplicationContext(),BrowseAlphabetically.class).putExtras(extras));
					if (tracker != null) {
						tracker.set("&cd", "Browse Alphabetically");
						tracker.send(MapBuilder.createAppView().build());
					}	
					break;
				case 1:
					extras = new Bundle();
					extras.putString("serviceUrl", getServiceUrl("ATTENDEES_BY_INDUSTRY"));
					extras.putString("titleTag", getString(R.string.browseIndustry));
					extras.putBoolean("noTitle", false);

					startActivity(new Intent(getApplicationContext(),BrowseByIndustry.class).putExtras(extras));
					if (tracker != null) {
						tracker.set("&cd", "Browse By Industry");
						tracker.send(MapBuilder.createAppView().build());
					}	
					break;
				case 2:
					Intent intent = new Intent(getApplicationContext(),AttendeesSearchInd.class);
					startActivity(intent);
					if (tracker != null) {
						tracker.set("&cd", "Browse By Search");
						tracker.send(MapBuilder.createAppView().build());
					}	
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "Attendees Menu");
			tracker.send(MapBuilder.createAppView().build());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Plain concatenation of the base and the value under sUrl; a key absent from the bundle
	 * throws MissingResourceException.
	 */
	private String getServiceUrl(String sUrl){
		return config.getString("SERVICE_URL") + config.getString(sUrl);
	}

}
