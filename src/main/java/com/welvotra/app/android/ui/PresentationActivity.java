/*
 * Loads a list of presentations from a URL in the intent and opens the chosen one in ViewDownload.
 * onCreate adds a non-selectable header, sets or hides the title, and starts a ServiceRequestTask;
 * onResponse then fills the shared static MenuData.items with TitleItem entries, attaches
 * CustomListAdapter2 and registers this activity as the row listener. onResponse branches on
 * requestTag, with a separate password branch that dismisses passwordPopup. No-content, empty,
 * non-array or failing responses all end in showNoPresentations, whose OK closes the screen.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.CustomListAdapter2;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.MenuData;
import com.welvotra.app.android.util.TitleItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresentationActivity extends Activity implements OnItemClickListener, ResponseCallback, DialogCallback {

	private ListView listView;
	private String serviceUrl;
	/**
	 * Tells onResponse how to read the result, either as a password check or as the presentation
	 * list.
	 */
	private String requestTag;
	/**
	 * Read only in onResponse's password branch and in onNeutral.
	 */
	private PopupWindow passwordPopup;
	private AlertHelper alertHelper;
	private Dialog alertDialog;
	private Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customlist_layout);
		tracker = EasyTracker.getInstance(this);
		Context c = getApplicationContext();

		listView = findViewById(R.id.list_customlist);
		LayoutInflater mInflater = getLayoutInflater();
		ViewGroup mHeaderView = (ViewGroup) mInflater.inflate(R.layout.header, listView, false);
		// Non-selectable header row, so list positions start at 1 in onItemClick.
		listView.addHeaderView(mHeaderView, null, false);
		TextView tv = findViewById(R.id.act_name_top);
		tv.setTypeface(FontLoader.robotoRegular(c));

		setupBackButton();

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				if (extras.getString("serviceUrl") != null) {
					serviceUrl = extras.getString("serviceUrl");
				}
				if (extras.getString("titleTag") != null) {
					tv.setText(extras.getString("titleTag"));
				}
				// The title is hidden when missing or when "noTitle" is true; getBoolean returns
				// false when that key is absent.
				if (extras.getString("titleTag") == null || extras.getBoolean("noTitle")) {
					tv.setVisibility(View.GONE);
				}
			}
			alertHelper = new AlertHelper(PresentationActivity.this, PresentationActivity.this);
			// serviceUrl stays null when the "serviceUrl" extra is absent.
			new ServiceRequestTask(this, this, serviceUrl);
			requestTag = "Presentation_service";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupBackButton() {
		ImageView back = findViewById(R.id.back_top);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// the list header occupies the first row
		int position = arg2 - 1;
		Log.i("", "asdfasdfa" + position);
		try {
			Log.i("", "TITITI" + MenuData.items.get(position).getTitle() + MenuData.items.get(position).getPdfUrl());
			Intent intent = new Intent(this, ViewDownload.class);
			intent.putExtra("pdf_title", MenuData.items.get(position).getTitle());
			intent.putExtra("pdf_url", MenuData.items.get(position).getPdfUrl());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String result) {
		try {
			// The raw response is compared to the noContentMessage string before any JSON parsing;
			// a null result throws here and is caught below.
			if (result.equals(getString(R.string.noContentMessage))) {
				if (!requestTag.equals("Presentation_Password")) {
					showNoPresentations();
				}
			} else {
				JSONObject jsonObj = new JSONObject(result);
				Object resultObject = jsonObj.get("result");
				if (requestTag.equals("Presentation_Password")) {
					// In password mode a true result only closes the popup, false also shows an
					// error alert, and a non-boolean result is ignored.
					if (resultObject instanceof Boolean) {
						if (jsonObj.getBoolean("result")) {
							if (passwordPopup.isShowing()) {
								passwordPopup.dismiss();
							}
						} else {
							if (passwordPopup.isShowing()) {
								passwordPopup.dismiss();
							}
							alertHelper.showDialog(R.drawable.ic_launcher, getString(R.string.passwordWrong),
									getString(R.string.errorTag), true);
						}
					}
				} else {
					if (resultObject instanceof JSONArray) {
						JSONArray categoryInfoArray = jsonObj.getJSONArray("result");
						if (categoryInfoArray.length() > 0) {
							// The shared list is cleared only when new entries exist, so an empty
							// array leaves the earlier entries in place.
							MenuData.items.clear();

							for (int i = 0; i < categoryInfoArray.length(); i++) {
								JSONObject oneTitle = categoryInfoArray.getJSONObject(i);
								MenuData.items.add(new TitleItem(oneTitle.getString("presentation_title"), oneTitle
										.getString("presentation_url")));
							}
							listView.setAdapter(new CustomListAdapter2(this));
							// The row listener is registered only once data is loaded, so rows do
							// nothing before that.
							listView.setOnItemClickListener(this);
						} else {
							showNoPresentations();
						}
					} else {
						showNoPresentations();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including bad JSON or a missing key, ends in the no-presentations
			// dialog.
			showNoPresentations();
		}
	}

	/**
	 * Builds a new dialog on each call, using the alert_password layout with the app name and the
	 * no-presentations text; OK dismisses it and finishes the activity, and the list is hidden
	 * behind it.
	 */
	private void showNoPresentations() {
		alertDialog = new Dialog(PresentationActivity.this);
		alertDialog.setContentView(R.layout.alert_password);

		TextView titleText = alertDialog.findViewById(R.id.alert_title);
		titleText.setText(R.string.app_name);
		TextView passTitle = alertDialog.findViewById(R.id.tv_passwordSubTitle);
		passTitle.setText(getString(R.string.no_presentations_meaasage));
		alertDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.show();
		TextView ok = alertDialog.findViewById(R.id.tv_passwordOk);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
				finish();
			}
		});
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onConfirm() {
		// not used
	}

	@Override
	public void onCancel() {
		// not used
	}

	@Override
	public void onNeutral() {
		// Closes the popup if it is open before finishing, so it does not outlive the activity.
		if (passwordPopup.isShowing()) {
			passwordPopup.dismiss();
		}
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		if (tracker != null) {
			// "&cd" names the screen for the app-view hit sent next.
			tracker.set("&cd", "Presenttaions Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
