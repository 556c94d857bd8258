/*
 * Fetches a partner list from a URL passed in the intent and shows it under a titled,
 * non-selectable header row. onCreate reads the title and URL, builds the header, and starts a
 * ServiceRequestTask when the network is available; otherwise it shows an alert. onResponse parses
 * the JSON array into NamedImageItem objects, adding a scheme to URL fields and encoding spaces,
 * then sets SponsorNaaListAdapter on the list. Tapping a row sends the whole list and the row's
 * index to PartnerDetailsScreen, and onStart and onStop report the screen to analytics.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.SponsorNaaListAdapter;
import com.welvotra.app.android.network.ConnectionChecker;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.NamedImageItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnersList extends Activity implements ResponseCallback, DialogCallback {
	private ListView listView;
	private String serviceUrl;
	private String title;
	/**
	 * Null until onResponse receives a result array; the row click handler reads it.
	 */
	private ArrayList<NamedImageItem> partners;
	/**
	 * Holds the launching intent's extras, then is replaced on each row tap with the bundle for
	 * the detail screen.
	 */
	private Bundle extras;
	private AlertHelper alertHelper;
	private String screenName;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talking_points_list);
		// The activity is passed twice, as the context and as the DialogCallback that receives
		// button presses.
		alertHelper = new AlertHelper(PartnersList.this, PartnersList.this);

		tracker = EasyTracker.getInstance(this);
		extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("screen_name")) {
				// title and screenName are both read from the same "screen_name" extra.
				title = extras.getString("screen_name");
			}
			if (extras.containsKey("URL")) {
				serviceUrl = extras.getString("URL");
			}
			if (extras.containsKey("screen_name")) {
				screenName = extras.getString("screen_name");
			}
		}
		// Must run before the item listener below is set, since it binds listView, and after title
		// is read.
		setupHeader();
		if (ConnectionChecker.isNetworkAvailable(this)) {
			// The response comes back through onResponse, this activity being the ResponseCallback
			// passed in.
			new ServiceRequestTask(PartnersList.this, this, serviceUrl);
		} else {
			alertHelper.showDialog(R.drawable.ic_launcher, getResources().getString(R.string.app_name),
					getString(R.string.networkAlertMessage), true);
		}

		listView.setOnItemClickListener(new OnItemClickListener() {
			private int position;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int listpostion, long arg3) {
				// the list header occupies the first row
				position = listpostion - 1;
				extras = new Bundle();
				extras.putString("share", "0");
				extras.putInt("position", position);
				// Builds "<list screen name> : <partner name>"; PartnerDetailsScreen uses this
				// value only when opening a PDF.
				extras.putString("screen_name", screenName + " : " + partners.get(position).getName());
				// The whole list travels in the bundle, and the detail screen selects the item by
				// the position stored above.
				extras.putParcelableArrayList("array_list", partners);
				Intent partnerDetails = new Intent(PartnersList.this, PartnerDetailsScreen.class).putExtras(extras);
				startActivity(partnerDetails);
			}
		});
	}

	/**
	 * create the header for the screen
	 */
	private void setupHeader() {
		listView = findViewById(R.id.listview);
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated with listView as parent only for layout params; addHeaderView with isSelectable
		// false makes it an unclickable first row that shifts item positions by one.
		View headerView = mInflater.inflate(R.layout.list_header, listView, false);
		TextView titleText = headerView.findViewById(R.id.text_headertitle);
		titleText.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
		titleText.setText(title);
		listView.addHeaderView(headerView, null, false);
	}

	@Override
	public void onConfirm() {
		// not used
	}

	@Override
	public void onNeutral() {
		// Any neutral-button press on an alert shown by alertHelper closes this screen.
		finish();
	}

	@Override
	public void onCancel() {
		// not used
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onResponse(String result) {
		System.out.println("RESPONSE IS --------------->" + result);
		if (result != null) {
			try {
				JSONObject resultObject = new JSONObject(result);
				// A "message" key from the server takes priority and is shown as the alert text.
				if (resultObject.has("message")) {
					alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name),
							resultObject.getString("message"), true);
				} else {
					// get throws JSONException when "result" is missing; it is caught below.
					if (resultObject.get("result") instanceof JSONArray) {
						JSONArray categoryInfoArray = resultObject.getJSONArray("result");
						// A fresh list replaces any earlier one.
						partners = new ArrayList<NamedImageItem>();
						if (categoryInfoArray.length() > 0) {

							for (int i = 0; i < categoryInfoArray.length(); i++) {
								String name;
								String imageUrl;
								String pdfUrl;
								String website;

								JSONObject singlePartner = categoryInfoArray.getJSONObject(i);
								name = singlePartner.getString("name");
								if (singlePartner.getString("company_image").startsWith("http://")
										|| singlePartner.getString("company_image").startsWith("https://")) {
									imageUrl = singlePartner.getString("company_image");
								} else {
									imageUrl = "http://" + singlePartner.getString("company_image");
								}

								String pdfImage;

								if (singlePartner.getString("pdf_image").startsWith("http://")
										|| singlePartner.getString("pdf_image").startsWith("https://")) {
									pdfImage = singlePartner.getString("pdf_image");
								} else {
									pdfImage = "http://" + singlePartner.getString("pdf_image");
								}

								// An empty pdf_url stays empty, which makes PartnerDetailsScreen
								// hide its PDF section.
								if (singlePartner.getString("pdf_url").length() > 0) {

									if (singlePartner.getString("pdf_url").startsWith("http://")
											|| singlePartner.getString("pdf_url").startsWith("https://")) {
										pdfUrl = singlePartner.getString("pdf_url");
									} else {
										pdfUrl = "http://" + singlePartner.getString("pdf_url");
									}
								} else {
									pdfUrl = "";
								}

								String phone;
								phone = singlePartner.getString("phone");
								// The website is stored as received; PartnerDetailsScreen adds a
								// scheme when it is tapped.
								if (singlePartner.getString("website").startsWith("http://")
										|| singlePartner.getString("website").startsWith("https://")) {
									website = singlePartner.getString("website");
								} else {
									website = singlePartner.getString("website");
								}
								String description;
								description = singlePartner.getString("description");

								try {
									// Spaces in the URL fields become "%20", so "my logo.png"
									// becomes "my%20logo.png"; phone and description are left
									// unchanged.
									NamedImageItem item = new NamedImageItem(name, imageUrl.replaceAll(" ", "%20"), pdfImage.replaceAll(" ", "%20"),
											pdfUrl.replaceAll(" ", "%20"), phone, website.replaceAll(" ", "%20"), description);
									partners.add(item);
								} catch (Exception e) {
								}
								// A new adapter is set after each parsed item, so once the loop
								// ends the list shows every item that was added.
								SponsorNaaListAdapter adapter = new SponsorNaaListAdapter(this, partners);
								listView.setAdapter(adapter);
							}
						} else {

							alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name),
									"No content available", true);
						}
					} else {

						alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name),
								"No content available", true);
					}

				}
			} catch (JSONException e) {
				// Malformed JSON or a missing required key is only printed; no alert is shown and
				// no adapter is set.
				e.printStackTrace();
			}
		} else {

			alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name), "No content available", true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		if (tracker != null) {
			// "&cd" names the screen for the app-view hit sent on the next line.
			tracker.set("&cd", "Exhibitors Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
