/*
 * Shows a list of downloadable documents fetched from a remote service and opens the chosen one in
 * ViewDownload. onCreate sets up the list header and title, then creates a ServiceRequestTask with
 * the URL from buildServiceUrl and this activity, which implements ResponseCallback, so the reply
 * comes back through onResponse. onResponse parses the JSON, refills the shared MenuData.items
 * list and attaches a CustomListAdapter2. Every failure path ends in showNoResourcesDialog, which
 * hides the list and closes the activity when dismissed. onItemClick reads MenuData.items by row
 * position, so it depends on onResponse having filled that list first.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.CustomListAdapter2;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.TitleItem;
import com.welvotra.app.android.util.MenuData;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class Resources extends Activity implements OnItemClickListener,
		ResponseCallback, DialogCallback {

	/**
	 * Set in onCreate to "Presentation_service". onResponse compares it with
	 * "Presentation_Password" to choose between the password branch and the document-list branch.
	 */
	private String requestType;
	/**
	 * Properties loaded from the "lobbyday" bundle; buildServiceUrl reads its SERVICE_URL and
	 * RESOURCES keys.
	 */
	private ResourceBundle messages;
	private EasyTracker tracker;
	private AlertHelper alerts;
	private ListView customList;
	private Dialog alertDialog;
	private PopupWindow popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customlist_layout);
		tracker = EasyTracker.getInstance(this);

		messages = ResourceBundle.getBundle("lobbyday");
		Context context = getApplicationContext();

		customList = findViewById(R.id.list_customlist);
		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(
				R.layout.header, customList, false);
		// Added as a non-selectable header, which shifts every data row down by one position;
		// onItemClick subtracts that one.
		customList.addHeaderView(header, null, false);

		TextView tv_actname = findViewById(R.id.act_name_top);
		tv_actname.setTypeface(FontLoader.robotoRegular(context));
		tv_actname.setText(getString(R.string.resources));

		alerts = new AlertHelper(this, this);

		// An exception here, such as a missing key in the bundle, is only printed, so the screen
		// stays open with an empty list.
		try {
			alerts = new AlertHelper(this, this);
			new ServiceRequestTask(this, this, buildServiceUrl());
			requestType = "Presentation_service";

		} catch (Exception e) {
			e.printStackTrace();
		}

		setupBackButton();
	}

	@Override
	public void onResponse(String result) {
		Log.i("", "JSOJ" + result);

		try {
			// A reply equal to the noContentMessage string means nothing was found. Any other
			// reply must parse as a JSON object with a "result" key, or the catch shows the
			// no-resources dialog.
			if (!result.equals(getString(R.string.noContentMessage))) {
				JSONObject json = new JSONObject(result);
				// The type of "result" decides what happens: a Boolean is read as the password
				// reply, a JSONArray as the document list.
				Object response = json.get("result");

				if (requestType.equals("Presentation_Password")) {
					// A non-Boolean result in the password branch is ignored without any message.
					if (response instanceof Boolean) {
						boolean authorized = json.getBoolean("result");
						if (authorized == true) {
							if (popup.isShowing()) {
								popup.dismiss();
							}
						} else {
							if (popup.isShowing()) {
								popup.dismiss();

							}
							alerts.showDialog(R.drawable.ic_launcher,
									getString(R.string.passwordWrong),
									getString(R.string.errorTag), true);

						}

					}
				} else {
					if (response instanceof JSONArray) {

						JSONArray linklist = json.getJSONArray("result");

						// MenuData.items is shared and is cleared only when a non-empty array
						// arrives. An empty array leaves earlier entries in place and shows the
						// dialog instead.
						if (linklist.length() > 0) {

							MenuData.items.clear();
							for (int i = 0; i < linklist.length(); i++) {
								// Each entry needs both "title" and "pdf_url". A missing key
								// throws JSONException, and the catch then shows the no-resources
								// dialog after the list was already cleared and partly refilled.
								JSONObject explrObject = linklist
										.getJSONObject(i);

								MenuData.items
										.add(new TitleItem(explrObject
												.getString("title"),
												explrObject.getString("pdf_url")));

							}
							CustomListAdapter2 adapter = new CustomListAdapter2(
									this);
							customList.setAdapter(adapter);
							// The click listener is attached only here, after a non-empty list has
							// been stored.
							customList.setOnItemClickListener(this);
						} else {
							showNoResourcesDialog();
						}

					} else {
						showNoResourcesDialog();
					}
				}

			} else {
				// The no-content reply ends the screen through the dialog unless a password check
				// was pending.
				if (!requestType.equals("Presentation_Password")) {
					showNoResourcesDialog();
				}
			}

		} catch (Exception je) {
			// Any exception, including a null result or a JSON parse error, ends in the
			// no-resources dialog.
			je.printStackTrace();
			showNoResourcesDialog();

		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {

	}

	@Override
	public void onNeutral() {

	}

	@Override
	protected void onStart() {
		super.onStart();

		// activityStart here and activityStop in onStop bracket the visible period; the screen
		// name "Resources Selector" is set before the app-view hit is sent.
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "Resources Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// the list has a header row at position 0
		int indexItem = index - 1;
		// A position outside MenuData.items throws and is caught, so nothing is started.
		try {
			Log.i("", "TITITI" + MenuData.items.get(indexItem).getTitle()
					+ MenuData.items.get(indexItem).getPdfUrl());
			// For example, a tap on position 3 reads MenuData.items entry 2 and passes its title
			// and pdf_url to ViewDownload as the "pdf_title" and "pdf_url" extras.
			Intent pdfIntent = new Intent(Resources.this, ViewDownload.class);
			pdfIntent.putExtra("pdf_title", MenuData.items.get(indexItem).getTitle());
			pdfIntent.putExtra("pdf_url", MenuData.items.get(indexItem).getPdfUrl());
			startActivity(pdfIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private String buildServiceUrl() {
		// SERVICE_URL and RESOURCES are joined with no separator, so any slash must already be
		// part of one of the two values.
		String serviceUrl = messages.getString("SERVICE_URL");
		serviceUrl = serviceUrl + messages.getString("RESOURCES");
		return serviceUrl;
	}

	private void setupBackButton() {
		((ImageView) findViewById(R.id.back_top))
				.setVisibility(ImageView.VISIBLE);
		((ImageView) findViewById(R.id.back_top))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void showNoResourcesDialog() {

		// Builds a custom dialog from the alert_password layout, reusing its subtitle view for the
		// no_resources text.
		alertDialog = new Dialog(this);

		alertDialog.setContentView(R.layout.alert_password);
		((TextView) alertDialog.findViewById(R.id.alert_title))
				.setText(R.string.app_name);
		((TextView) alertDialog.findViewById(R.id.tv_passwordSubTitle))
				.setText(getString(R.string.no_resources));
		alertDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.show();

		((TextView) alertDialog.findViewById(R.id.tv_passwordOk)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// Tapping OK both dismisses the dialog and finishes the activity, so this message
				// always ends the screen.
				finish();

			}
		});
		// With the list hidden, a partly refilled list from a failed parse is not shown behind the
		// dialog.
		customList.setVisibility(View.GONE);
	}
}
