/*
 * Fetches the list of surveys from the service, lists their titles and opens the chosen survey's
 * URL in WebViewActivity. onCreate starts a ServiceRequestTask with the activity as callback.
 * onResponse fills the parallel titles and urls arrays, and the item click handler reads both by
 * the same position. An empty result or any parsing failure shows a dialog whose OK button closes
 * the screen. onStart and onStop pair the analytics activity calls and report the screen view.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AttendeeAdapter;

import java.util.Arrays;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyActivity extends Activity implements ResponseCallback {

	private ListView listView;
	/**
	 * Parallel arrays filled together in onResponse: titles[i] is shown in row i, and urls[i] is
	 * opened when that row is tapped.
	 */
	private String[] titles, urls;
	private Context appContext;
	private Dialog dialog;
	private ResourceBundle bundle;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.activity_attendees);
		bundle = ResourceBundle.getBundle("lobbyday");
		listView = findViewById(R.id.attendee_list);
		TextView tv_title=findViewById(R.id.activityname_survey);
		tv_title.setText(getString(R.string.surveys));
		tracker = EasyTracker.getInstance(this);
		// Any exception while building the URL or starting the request is printed and swallowed,
		// leaving the list empty.
		try {
			new ServiceRequestTask(this, this, buildSurveysUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

		ImageView backButton = findViewById(R.id.back_top);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onResponse(String result) {

		System.out.println(result.length());
		try {
			JSONObject jsObject = new JSONObject(result);
			JSONArray resultArray = jsObject.getJSONArray("result");
			// A result array with no entries shows the no-surveys dialog instead of an empty list.
			if (resultArray.length() == 0) {
				showNoSurveysDialog();
			} else {
				titles = new String[resultArray.length()];
				urls = new String[resultArray.length()];
				// A row without survey_title or survey_url throws, and the outer catch replaces
				// the whole list with the no-surveys dialog.
				for (int i = 0; i < resultArray.length(); i++) {
					titles[i] = resultArray.getJSONObject(i).getString(
							"survey_title");
					urls[i] = resultArray.getJSONObject(i).getString(
							"survey_url");
					Log.i("data",
							""
									+ resultArray.getJSONObject(i).getString(
											"survey_title"));
				}
				System.out.println(Arrays.toString((titles)));
				AttendeeAdapter attendeeAdapter = new AttendeeAdapter(
						appContext, titles);
				listView.setAdapter(attendeeAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent interestIntent = new Intent(
								getApplicationContext(), WebViewActivity.class);
						// List positions map straight to array indexes because this list has no
						// header view.
						interestIntent.putExtra("URL",
								toAbsoluteUrl((String) urls[position]));

						startActivity(interestIntent);
						if (tracker != null) {
							// The screen name is the title appended to Survey Details with no
							// separator, e.g. Survey DetailsWinter Poll.
							tracker.set("&cd",
									"Survey Details" + titles[position]);
							tracker.send(MapBuilder.createAppView().build());
						}
					}
				});

			}

		} catch (Exception e) {
			// Any exception, including JSON errors, ends in the same dialog as an empty result.
			showNoSurveysDialog();
		}

	}

	/* Prefixes "http://" to a URL that has no scheme */
	private String toAbsoluteUrl(String url) {
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if (uri.isAbsolute()) {

		} else {
			url = "http://" + url;
			System.out.println(url);
		}
		return url;
	}

	/**
	 * Alert Dialog telling that no surveys are available; OK closes the screen
	 */
	private void showNoSurveysDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.alert_password);
		TextView tvAlert = dialog.findViewById(R.id.alert_title);
		tvAlert.setText(R.string.app_name);
		TextView tvOk = dialog.findViewById(R.id.tv_passwordOk);
		TextView tvMsg = dialog.findViewById(R.id.tv_passwordSubTitle);
		tvMsg.setText(getString(R.string.no_surveys));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		tvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK both closes the screen and dismisses the dialog, so an empty or failed load
				// never leaves the user on a blank list.
				finish();
				dialog.dismiss();

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (this.tracker != null) {
			this.tracker.set("&cd", "Surveys Selector");
			this.tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private String buildSurveysUrl() {
		return bundle.getString("SERVICE_URL")
				+ bundle.getString("SURVEYS_INFO");
	}
}
