/*
 * Shows a fixed five-row menu of sharing and social destinations and routes each tap to the
 * matching screen or external app. onCreate checks whether the Instagram app can be launched and
 * sends a first request for the LinkedIn link. When that link arrives, onResponse sends a second
 * "hashtag" request, stores one hashtag value in shared preferences, and only then fills the list;
 * serviceName carries the current step between the two callbacks. onRestart and onActivityResult
 * rebuild the adapter with a fresh Instagram check unless an Instagram screen was opened, and
 * onConfirm opens the store page.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.ShareListAdapter;
import com.welvotra.app.android.adapter.ListItem;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONObject;

public class ShareSelectorPage extends Activity implements
		OnItemClickListener, ResponseCallback,DialogCallback {

	private ListView listView;
	private Tracker tracker;
	/**
	 * Row labels, filled by populateShareList in the same order as shareIcons; that order also
	 * matches the index cases in onItemClick.
	 */
	private ArrayList<ListItem> shareItems;
	/**
	 * Holds one URL, the LinkedIn "result" from the first reply. It stays null when that reply is
	 * missing or unusable, and row 3 then shows the no-content alert.
	 */
	private ArrayList<String> linkedInUrls;
	private AlertHelper alerts;
	/**
	 * Launch intent for the Instagram package, or null when none is found; instagramInstalled
	 * mirrors that null check and is what the adapter receives.
	 */
	private Intent instagramIntent;
	private String serviceName;
	private SharedPreferences prefs;
	private Editor editor;
	private ResourceBundle messages;
	/**
	 * One icon per row, index-aligned with the labels added in populateShareList.
	 */
	private final int[] shareIcons = { R.drawable.share_fb,
			R.drawable.share_twitter, R.drawable.share_instagram_enabled,
			R.drawable.share_linkedin, R.drawable.share_twitter_feed };
boolean ready=true;
	private boolean instagramInstalled = false;
	/**
	 * Set to true once an Instagram screen has been opened and never reset, after which onRestart
	 * and onActivityResult stop rebuilding the list.
	 */
	private boolean skipRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customlist_layout);
		setupBackButton();
		messages = ResourceBundle.getBundle("lobbyday");

		// Opens the "OrganisationDetils" preferences, into which onResponse later writes
		// SocialNetworkHash.
		prefs = getSharedPreferences("OrganisationDetils", MODE_PRIVATE);
		editor = prefs.edit();
		editor.commit();

		listView = findViewById(R.id.list_customlist);
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.header, listView, false);
		// The header takes position 0, so onItemClick maps positions 1 to 5 onto cases 0 to 4.
		listView.addHeaderView(header, null, false);

		TextView tv_actname = findViewById(R.id.act_name_top);
		tv_actname.setTypeface(FontLoader.robotoRegular(this));
		tv_actname.setText(getString(R.string.connect));

		tracker = EasyTracker.getInstance(this);
		shareItems = new ArrayList<ListItem>();
		alerts = new AlertHelper(this, this);

		instagramIntent = getPackageManager().getLaunchIntentForPackage(
				"com.instagram.android");
		instagramInstalled = instagramIntent != null;
		try {
			// serviceName is set so that onResponse treats the reply as the LinkedIn step. If this
			// throws, the list stays empty, because populateShareList is called only from
			// onResponse.
			serviceName = "linkedIn";
			System.out.println("service_name linkedIn called");
			new ServiceRequestTask(this, this, buildServiceUrl("CONNECT_ON_LINKEDIN"));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupBackButton() {
		((ImageView) findViewById(R.id.back_top)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.back_top))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareSelectorPage.this.finish();
					}
				});
	}

	/**
	 * Appends the five labels to shareItems and binds a new adapter with the current Instagram
	 * state; the list is not cleared first.
	 */
	private void populateShareList() {
		shareItems.add(new ListItem(getString(R.string.shareOnFB1)));
		shareItems.add(new ListItem(getString(R.string.shareOntwitter)));
		shareItems.add(new ListItem(getString(R.string.shareOnIns)));
		shareItems.add(new ListItem(getString(R.string.shareOnLN)));
		shareItems.add(new ListItem(getString(R.string.tweets)));

		listView.setAdapter(new ShareListAdapter(this, shareItems,
				instagramInstalled, shareIcons));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		Intent intent;
		// the list has a header row at position 0
		int index = position - 1;
		switch (index) {
		case 0:

			intent = new Intent(getApplicationContext(), FacebookActivity.class);
			startActivity(intent);

			break;
		case 1:
			intent = new Intent(getApplicationContext(),
					TwitterShareActivity.class);
			startActivity(intent);
			break;
		case 2:
			System.out.println("Instagram Installed: " + instagramInstalled);
			// With no launch intent, the user is asked to install the app; onConfirm, this
			// activity's DialogCallback method, opens the Instagram store page.
			if (instagramIntent==null) {

				alerts.showDialog(R.drawable.ic_launcher,
						"Instagram not installed",
						"To share on instagram,you need to have the Instagram app installed. Would you like to install it now?",
						false);
			} else {
				// Keeps onRestart and onActivityResult from rebuilding the adapter when this
				// screen returns from InstagramActivity.
				skipRefresh = true;
				Intent instagramIntent = new Intent(this,
						InstagramActivity.class);
				startActivity(instagramIntent);

			}

			break;
		case 3:
			// Row 3 needs a non-empty first LinkedIn URL. A null list or an empty string falls
			// through to the no-content alert.
			if (linkedInUrls != null && linkedInUrls.get(0) != null && linkedInUrls.get(0).length() > 0) {
				Intent LinkedIn = new Intent(Intent.ACTION_VIEW,
						Uri.parse("linkedin://you"));

				if (getPackageManager().queryIntentActivities(LinkedIn,
						PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
					System.out.println("Likdin is empty");

					Bundle webExtras = new Bundle();
					webExtras.putString("URL", linkedInUrls.get(0));
					Intent webIntent = new Intent(this, WebViewActivity.class)
							.putExtras(webExtras);
					startActivity(webIntent);
				} else {
					startActivity(LinkedIn);
				}

			} else {
				alerts.showDialog(R.drawable.ic_launcher,
						getString(R.string.app_name),
						getString(R.string.noContentMessage), true);
			}
			break;
		case 4:
			Intent twitterFeed = new Intent(this, LiveUpdates.class);
			startActivity(twitterFeed);
		}
	}

	@Override
	public void onResponse(String result) {
		// If the reply is the no-content message or has no "result" key, no second request is sent
		// and the list is built at once, without a LinkedIn URL.
		if (serviceName.equals("linkedIn")) {
			System.out.println("service_name linkedIn onRequestCompleted called");
			try {
				if (!result.equals(getString(R.string.noContentMessage))) {
					JSONObject responseObject = new JSONObject(result);
					if (responseObject.has("result")) {

						// Only the first reply's "result" string is kept. serviceName then moves
						// to "hashtag", so the next onResponse takes the second branch.
						linkedInUrls = new ArrayList<String>();
						linkedInUrls.add(responseObject
								.getString("result"));

						serviceName = "hashtag";
						// On success the list is filled only when this second reply arrives, since
						// this branch does not call populateShareList itself.
						new ServiceRequestTask(this, this, buildServiceUrl("SOCIAL_SETTINGS"));
					} else
						populateShareList();
				} else
					populateShareList();
			} catch (Exception je) {
				je.printStackTrace();
				populateShareList();

			}

		} else if (serviceName.equals("hashtag")) {
			try {
				Log.d("Hashtagf data ", result);
				JSONObject hashObject = new JSONObject(result);

				editor = prefs.edit();
				// Expects "result" to be an array and stores its element at index 1, the second
				// entry, as SocialNetworkHash. An array shorter than two or a parse error only
				// skips the save.
				editor.putString("SocialNetworkHash",
						hashObject.getJSONArray("result").getString(1));
				editor.commit();
			} catch (Exception je) {
				je.printStackTrace();
			}

			// Runs whether or not the save succeeded, so the list appears after the second reply
			// in every case.
			populateShareList();
		}
	}

	@Override
	public void onCancel() {}

	@Override
	public void onConfirm() {
		// Opens the Instagram store page in whichever app handles that https link.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri
				.parse("https://play.google.com/store/apps/details?id=com.instagram.android&hl=en"));
		startActivity(marketIntent);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-checks whether Instagram can be launched, for example after the user installed it
		// from the store, and rebinds the adapter so it gets the new installed flag.
		if (!skipRefresh) {
			instagramIntent = getPackageManager().getLaunchIntentForPackage(
					"com.instagram.android");
			instagramInstalled = instagramIntent != null;
			listView.setAdapter(new ShareListAdapter(this, shareItems,
					instagramInstalled, shareIcons));
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onNeutral() {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The same rebuild as in onActivityResult, run each time the activity restarts until
		// skipRefresh is set.
		if (!skipRefresh) {
			instagramIntent = getPackageManager().getLaunchIntentForPackage(
					"com.instagram.android");
			instagramInstalled = instagramIntent != null;
			listView.setAdapter(new ShareListAdapter(this, shareItems,
					instagramInstalled, shareIcons));
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// The screen name "Share Menu" is set before the app-view hit is sent.
			tracker.set("&cd", "Share Menu");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private String buildServiceUrl(String requestType) {
		// Joins SERVICE_URL with the value under the given key, such as CONNECT_ON_LINKEDIN or
		// SOCIAL_SETTINGS, with no separator added.
		String serviceUrl = messages.getString("SERVICE_URL");
		serviceUrl = serviceUrl + messages.getString(requestType);
	
		return serviceUrl;
	}
}
