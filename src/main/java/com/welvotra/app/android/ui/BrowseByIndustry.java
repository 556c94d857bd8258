/*
 * Lists industries fetched from the intent's service URL and opens BrowseAlphabetically for the
 * one tapped. onResponse reads a "result" array of industry groups, keeping each group's name in
 * industries for the rows and adding every member to SharedLists.entries, which showIndustries
 * then sorts by last name. BrowseAlphabetically filters that shared list by the chosen industry,
 * so the list has to be filled before a row is tapped.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.Attendee;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.AttendeeAdapter;
import com.welvotra.app.android.util.SharedLists;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseByIndustry extends Activity implements ResponseCallback {
	private ListView listView;
	private String[] industries;
	private Dialog dialog;
	private Tracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_by_industry);

		tracker = EasyTracker.getInstance(this);

		Bundle extras = getIntent().getExtras();

		findViewById(R.id.activityname);
		listView = findViewById(R.id.agenda_list_items);
		// The header takes list position 0, which is why the click handler subtracts one.
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, listView, false);
		TextView contents = header.findViewById(R.id.act_name_top);
	
		contents.setText(getString(R.string.select_an_industry));
		contents.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
		listView.addHeaderView(header, null, false);
		setupBackButton();
		// Any failure reading the URL or starting the request is swallowed, leaving only the
		// header on screen.
		try {
			Log.i("Url Browse by I", extras.getString("serviceUrl"));
			new ServiceRequestTask(this, this, extras.getString("serviceUrl"));
		} catch (Exception ex) {

		}
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), BrowseAlphabetically.class).putExtra("industry", "industry");
				 // Replaces the placeholder value put just before under the same key; tapping the
				 // first industry row gives position 1 and so industries[0].
				 intent.putExtra("industry", ""+industries[position-1]);
				 
				 startActivity(intent);
				
			}

		});




	}

	@Override
	public void onResponse(String response) {
		try {



			// A reply equal to the noContentMessage string means there is no data, and it is not
			// parsed.
			if(response.equals(getString(R.string.noContentMessage)))
				showNoDataDialog();
			else {

				JSONObject res = new JSONObject(response);

				if (res.get("result") instanceof JSONArray) {
					JSONArray jarr = res.getJSONArray("result");

					int industryCount = jarr.length();
					if (industryCount > 0) {
						SharedLists.entries.clear();
						// industries[i] holds the name of group i, so adapter rows line up with
						// the array.
						industries = new String[res.getJSONArray("result").length()];


						for (int i = 0; i < jarr.length(); i++) {
							Log.i("Array " + i, "" + jarr.getJSONObject(i).getString("industry"));
							industries[i] = "" + jarr.getJSONObject(i).getString("industry");


							JSONArray jarr2 = jarr.getJSONObject(i).getJSONArray("members");


							for (int j = 0; j < jarr2.length(); j++) {

								Log.i("", "DATA" + jarr2.getJSONObject(j).toString());

								JSONObject obj = jarr2.getJSONObject(j);


								// One label per member, holding the group's industry name rather
								// than the member's.
								SharedLists.labels.add("" + jarr.getJSONObject(i).getString("industry"));

							
								// A member with an empty industry is stored as "(No Industry
								// Specified)".
								String industry = obj.getString("industry").equals("") ? "(No Industry Specified)" : "" + obj.getString("industry");


								SharedLists.entries.add(new Attendee(obj.getString("firstname"), obj.getString("lastname"),
										obj.getString("title"), obj.getString("company"), industry,
										obj.getString("twitter"), obj.getString("linkedin"), obj.getString("email"),
										obj.getString("phone"), obj.getString("tags")));


							}
						}

						showIndustries();

					} else {

						showNoDataDialog();
					}
				} else {

					showNoDataDialog();
				}
			}
		} catch (JSONException ex) {
			// Only JSONException is caught; a group without a "members" array, for example, ends
			// parsing before showIndustries runs.
			ex.printStackTrace();
		}
	}

	/**
	 * With nothing to show, OK dismisses the dialog and then closes the screen.
	 */
	private void showNoDataDialog() {
		dialog = new Dialog(BrowseByIndustry.this);
		dialog.setContentView(R.layout.alert_password);

		TextView title = dialog.findViewById(R.id.alert_title);
		title.setText(R.string.app_name);

		TextView subTitle = dialog.findViewById(R.id.tv_passwordSubTitle);
		subTitle.setText(getString(R.string.no_data));

		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();

		TextView ok = dialog.findViewById(R.id.tv_passwordOk);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	private void showIndustries() {

		Collections.sort(SharedLists.entries, new Comparator() {

			@Override
			public int compare(Object obj1, Object obj2) {


				Attendee attendee1 = (Attendee) obj1;
				Attendee attendee2 = (Attendee) obj2;
				return compareAttendees(attendee1, attendee2);
			}

			public int compareAttendees(Attendee attendee1, Attendee attendee2) {


				String lastName1 = attendee1.getLastName();
				String lastName2 = attendee2.getLastName();

				return lastName1.compareToIgnoreCase(lastName2);
			}
		});


		// The rows are the industry names, not attendees, in the order of industries.
		AttendeeAdapter adapter = new AttendeeAdapter(getApplicationContext(), industries);
		listView.setAdapter(adapter);

	}


	private  void setupBackButton(){

		ImageView back=findViewById(R.id.back_top);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "Select an Industry");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
