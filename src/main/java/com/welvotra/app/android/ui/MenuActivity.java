/*
 * Runs the main menu: a grid of nine icons and labels in which the tapped position picks the
 * activity to start, plus a background request for social settings. onCreate sets currentPage
 * before starting ServiceRequestTask, and onResponse acts only while currentPage is
 * "socialSettings". The reply's "result" array is copied by index into the SocialSettingsData
 * SharedPreferences.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.GridMenuAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.MenuData;

import java.util.Arrays;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity implements ResponseCallback {
	/**
	 * Loaded from the menu_items array; its order must match menuIcons and the cases of the click
	 * switch.
	 */
	private String[] menuItems;
	private ResponseCallback responseListener;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private String currentPage;
	private Tracker tracker;
	private ResourceBundle configBundle;

	/**
	 * Icons in grid order: index i pairs with menuItems[i] and with case i in onItemClick, so
	 * reordering one list means reordering all three.
	 */
	private final int menuIcons[] = {
			R.drawable.agenda,
			R.drawable.speakers,
			R.drawable.attendees,
			R.drawable.resources,
			R.drawable.connect,
			R.drawable.supporters,
			R.drawable.faq,
			R.drawable.surveys,
			R.drawable.app_sponsor
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// prefs first points at OrganisationDetils; onResponse replaces both prefs and prefsEditor
		// with SocialSettingsData before writing.
		prefs = getSharedPreferences("OrganisationDetils", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		configBundle = ResourceBundle.getBundle("lobbyday");
		menuItems = getResources().getStringArray(R.array.menu_items);
		Log.i("", "" + Arrays.toString(menuItems));
		responseListener = this;

		tracker = EasyTracker.getInstance(this);

		// Empties the shared MenuData.items list every time the menu is created.
		MenuData.items.clear();
		// The back arrow is hidden because the menu is the top screen.
		findViewById(R.id.back_top).setVisibility(View.INVISIBLE);
		GridView gridView = findViewById(R.id.main_grid);
		gridView.setAdapter(new GridMenuAdapter(getApplicationContext(), menuIcons, menuItems));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 8 each map to one screen; any other position does nothing.
				switch (position) {
				case 0:
					final Intent intent = new Intent(MenuActivity.this, AgendaActivity.class);
					// Only the agenda screen receives its menu label, as the "activity" extra.
					intent.putExtra("activity", "" + menuItems[position]);
					startActivity(intent);
					break;
				case 1:
					final Intent speakerIntent = new Intent(MenuActivity.this, SpeakerSelectorPage.class);
					startActivity(speakerIntent);
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(), AttendeesActivity.class));
					break;
				case 3:
					startActivity(new Intent(getApplicationContext(), Resources.class));
					break;
				case 4:
					final Intent shareIntent = new Intent(MenuActivity.this, ShareSelectorPage.class);
					startActivity(shareIntent);
					break;
				case 5:
					final Intent supportersIntent = new Intent(MenuActivity.this, SupportersSelectorPage.class);
					startActivity(supportersIntent);
					break;
				case 6:
					final Intent faqIntent = new Intent(MenuActivity.this, FAQActivity.class);
					startActivity(faqIntent);
					break;
				case 7:
					final Intent surveyIntent = new Intent(MenuActivity.this, SurveyActivity.class);
					startActivity(surveyIntent);
					break;
				case 8:
					Intent appSpon = new Intent(MenuActivity.this, AppSponserActivity.class);
					startActivity(appSpon);
					break;
				}
			}
		});
		// Set before the request is sent so onResponse recognizes the reply as the social settings
		// answer.
		currentPage = "socialSettings";
		new ServiceRequestTask(this, responseListener,
				configBundle.getString("SERVICE_URL") + configBundle.getString("SOCIAL_SETTINGS"));
	}

	@Override
	public void onResponse(String response) {
		if (currentPage.equals("socialSettings")) {
			Log.i("", "********" + currentPage);
			try {
				// A reply equal to the noContentMessage string closes the menu instead of storing
				// anything.
				if (response.equals(getString(R.string.noContentMessage))) {
					finish();
				} else {
					prefs = getSharedPreferences("SocialSettingsData",
							MODE_PRIVATE);
					prefsEditor = prefs.edit();
					try {
						final JSONObject jSONObj = new JSONObject(response);
						if (jSONObj.get("result") instanceof JSONArray) {
							final JSONArray jsonAr = jSONObj
									.getJSONArray("result");
							// Only indices 0, 1 and 3 are stored; index 2 and anything past 3 are
							// logged and skipped. E.g. ["7","abc","x","def"] stores
							// SocialSettingId=7, SocialNetworkHash=abc and LiveUpdateHash=def.
							for (int i = 0; i < jsonAr.length(); i++) {
								Log.i("", "" + jsonAr.getString(i));
								if (i == 0) {
									prefsEditor.putString("SocialSettingId",
											jsonAr.getString(i));
								}
								if (i == 1) {
									prefsEditor.putString(
											"SocialNetworkHash",
											jsonAr.getString(i));
								}
								if (i == 3) {
									prefsEditor.putString("LiveUpdateHash",
											jsonAr.getString(i));
								}
							}
							// Writes synchronously. It is reached only when "result" is an array,
							// so other replies leave earlier stored values untouched.
							prefsEditor.commit();
						} else {
							System.out
									.println("Getting String response from server i.e, false in SocialSettingsData");
						}

					} catch (final JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}

		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop; the screen name is set before the app view hit is
		// sent.
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "Menu");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
