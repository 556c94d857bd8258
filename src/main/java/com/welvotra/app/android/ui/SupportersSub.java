/*
 * Downloads the sponsor list from the service and shows it as an always-expanded list grouped by
 * sponsor level. onCreate sets up the header, the back button and empty collections, then starts a
 * ServiceRequestTask with this activity as its ResponseCallback, so the result arrives in
 * onResponse. onResponse fills groupNames and childData, which the adapter and the child click
 * handler share by group index and key. A child tap stores the chosen SponsorItem in
 * ExhibitorSelector and opens SupportersDetailsScreen. Failures and empty results are shown
 * through AlertHelper, and its neutral choice closes the screen.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.SponsorExpandableAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.ExhibitorSelector;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.SponsorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportersSub extends Activity implements ResponseCallback,
		DialogCallback {

	private ExpandableListView listView;
	/**
	 * Group order for the adapter; each entry is a key into childData, so the two must be kept in
	 * step.
	 */
	private ArrayList<String> groupNames;
	private AlertHelper helper;
	private HashMap<String, ArrayList<SponsorItem>> childData;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supporters_sub);
		tracker = EasyTracker.getInstance(this);
		helper = new AlertHelper(this, this);
		// Phones are locked to portrait; tablets keep any orientation.
		if (!getResources().getBoolean(R.bool.deviceIsTablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		listView = findViewById(R.id.expandableList);
		final ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.header, listView, false);
		TextView titleTv = header.findViewById(R.id.act_name_top);
		titleTv.setText(getString(R.string.sponsors));
		titleTv.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
		listView.addHeaderView(header, null, false);
		groupNames = new ArrayList<String>();
		childData = new HashMap<String, ArrayList<SponsorItem>>();

		setupBackButton();

		new ServiceRequestTask(this, this, buildSponsorsUrl());

		// groups always stay expanded
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int arg0) {
				// Expanding the group again inside the collapse callback undoes every collapse, so
				// tapping a group header leaves it open.
				listView.expandGroup(arg0);
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition indexes groupNames, whose entry is the childData key;
				// childPosition then picks the sponsor within that level.
				SponsorItem item = childData.get(groupNames.get(groupPosition))
						.get(childPosition);
				// The item reaches the details screen through ExhibitorSelector rather than the
				// intent, so it must be set before that screen starts.
				ExhibitorSelector.setSelected(item);
				Intent intent = new Intent(SupportersSub.this,
						SupportersDetailsScreen.class);
				intent.putExtra("level", ""+groupNames.get(groupPosition));
				intent.putExtra("screen_name", "Sponsors");
				System.out.println(groupNames.get(groupPosition));
				
				startActivity(intent);
				return false;
			}
		});

	}

	private void setupBackButton() {
		ImageView backButton = findViewById(R.id.back_top);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String buildSponsorsUrl() {
		ResourceBundle resBundle = ResourceBundle.getBundle("lobbyday");
		return resBundle.getString("SERVICE_URL")
				+ resBundle.getString("SPONSOR_INFORMATION");
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	/**
	 * This is the DialogCallback given to AlertHelper; the neutral choice ends the screen after an
	 * error or an empty result.
	 */
	@Override
	public void onNeutral() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (this.tracker != null) {
			this.tracker.set("&cd", "Sponsors Selector");
			this.tracker.send(MapBuilder.createAppView().build());
		}

	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onResponse(String result) {

		try {
			JSONObject json = new JSONObject(result);
			JSONArray categoryArray = json.getJSONArray("result");

			// An empty result array goes to the else branch, which shows the server's message
			// field instead.
			if (categoryArray.length() > 0) {
				for (int i = 0; i < categoryArray.length(); i++) {

					JSONObject categoryObj = categoryArray.getJSONObject(i);
					// Each key of a category object names a sponsor level whose value should be an
					// array of rows; a key whose value is not an array throws JSONException, which
					// is caught per key so the other keys still load.
					Iterator<String> keys = categoryObj.keys();

					while (keys.hasNext()) {
						String key = keys.next();

						try {
							JSONArray category = categoryObj.getJSONArray(key);
							ArrayList<SponsorItem> temp = new ArrayList<SponsorItem>();
							for (int positionInCategory = 0; positionInCategory < category
									.length(); positionInCategory++) {
								JSONObject row = category
										.getJSONObject(positionInCategory);
								String pdfUrl;
								if (row.getString("pdf_url").length() > 0) {
									pdfUrl = row.getString("pdf_url");
									if (!(pdfUrl.startsWith("http://")
											|| pdfUrl.startsWith("https://"))) {
										pdfUrl = "https://" + pdfUrl;
									}
								} else {
									pdfUrl = "";
								}
								String pdfImage = row.getString("pdf_image");

								if (!(pdfImage.startsWith("http://") || pdfImage
										.startsWith("https://"))) {
									pdfImage = "https://" + pdfImage;
								}

								String logUrl = row.getString("company_image");

								if (!(logUrl.startsWith("http://") || logUrl
										.startsWith("https://"))) {
									logUrl = "https://" + logUrl;
								}

								String siteUrl = "";
								siteUrl = row.getString("website");

								if (!(siteUrl.startsWith("http://") || siteUrl
										.startsWith("https://"))) {
									siteUrl = row.getString("website");
								}

								try {
									// Spaces in the URLs are encoded as %20, e.g. a b.png becomes
									// a%20b.png. A row missing name, phone or description throws
									// here and only that row is skipped.
									temp.add(new SponsorItem(row
											.getString("name"), logUrl
											.replaceAll(" ", "%20"), pdfImage
											.replaceAll(" ", "%20"), pdfUrl
											.replaceAll(" ", "%20"), row
											.getString("phone"), siteUrl
											.replaceAll(" ", "%20"), row
											.getString("description")));
								} catch (Exception e) {
								}

								// temp is the same list on every pass, so putting it again changes
								// nothing; the key is only registered once it holds at least one
								// sponsor.
								if(temp.size() > 0){
									childData.put(key, temp);
								}

							}
						} catch (JSONException e) {

						}
						// each key with sponsors is a sponsor level, shown as a group
						if (childData.containsKey(key)) {
							groupNames.add(key);
						}

					}

				}

				if (childData.size() > 0) {
					SponsorExpandableAdapter adapter = new SponsorExpandableAdapter(
							SupportersSub.this, groupNames, childData);
					listView.setAdapter(adapter);

					// Groups are expanded once at load; the collapse listener keeps them open
					// afterwards.
					for (int i = 0; i < childData.size(); i++) {
						listView.expandGroup(i);
					}
				} else {
					helper.showDialog(R.drawable.ic_launcher,
							getString(R.string.app_name), "No content available", true);
				}

			} else {
				helper.showDialog(R.drawable.ic_launcher,
						getString(R.string.app_name),
						json.getString("message"), true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON or a missing result array lands here and shows the same no-content
			// dialog as an empty list.
			helper.showDialog(R.drawable.ic_launcher,
					getString(R.string.app_name), "No content available", true);
		}

	}
}
