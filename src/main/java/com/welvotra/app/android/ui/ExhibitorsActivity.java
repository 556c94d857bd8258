/*
 * Lists exhibitors fetched from a service URL built from the "lobbyday" resource bundle. onCreate
 * adds a non-selectable header row and starts a ServiceRequestTask. Its reply arrives in
 * onResponse, which parses the "result" array into SponsorItem objects and binds them through
 * SponsorListAdapter. Tapping a row stores the chosen item in ExhibitorSelector and opens
 * SupportersDetailsScreen with level "none". Empty, non-array or unparseable replies show a dialog
 * whose OK button closes the screen.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.SponsorListAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.ExhibitorSelector;
import com.welvotra.app.android.util.SponsorItem;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExhibitorsActivity extends Activity implements ResponseCallback {
	private Tracker tracker;
	private ListView exhibitorList;
	/**
	 * Stays null until onResponse parses a reply. A tap before that throws inside the click
	 * handler's try and is only logged.
	 */
	private ArrayList<SponsorItem> exhibitors;
	private Dialog noDataDialog;

	private ResourceBundle config;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exhibitors_layout);

		setupBackButton();

		config = ResourceBundle.getBundle("lobbyday");

		tracker = EasyTracker.getInstance(this);

		exhibitorList = findViewById(R.id.list_customlist);


		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header, exhibitorList, false);
		// The header takes list position 0 and, with isSelectable false, cannot be clicked. Every
		// data row is therefore one position past its index in exhibitors.
		exhibitorList.addHeaderView(header, null, false);

		((TextView) findViewById(R.id.act_name_top)).setText(getString(R.string.exhibitors));

		exhibitorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// Subtracts one for the header, so the first exhibitor row at position 1 maps
					// to exhibitors.get(0).
					ExhibitorSelector.setSelected(exhibitors.get(position-1));
					startActivity(new Intent(ExhibitorsActivity.this, SupportersDetailsScreen.class).putExtra("level", "none"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});


		try {
			// Only the constructor is invoked here, with this activity as both context and
			// callback. The reply comes back through onResponse.
			new ServiceRequestTask(this, this, buildServiceUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupBackButton() {
		ImageView backButton = ((ImageView) findViewById(R.id.back_top));

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ExhibitorsActivity.this.finish();
			}
		});
	}

	@Override
	public void onResponse(String response) {
		JSONArray json;
		try {

			Log.i("", "" + response);
			// The task delivers this fixed string for an empty reply, so it is checked before any
			// JSON parsing.
			if (response.equals(getString(R.string.noContentMessage))) {
				showNoExhibitorsDialog();
			} else {

				// Check if json or plain text error message
				// was received

				JSONObject jsonObject = new JSONObject(response);

				// JSONArray received. Parse elements.
				if (jsonObject.get("result") instanceof JSONArray) {
					json = jsonObject.getJSONArray("result");

					exhibitors = new ArrayList<SponsorItem>();

					if (json.length() > 0) {
						for (int i = 0; i < json.length(); i++) {
							JSONObject jArray = json.getJSONObject(i);

							String pdfUrl = jArray.getString("pdf_url");
							if (!pdfUrl.startsWith("http://")
									&& !pdfUrl.startsWith("https://")) {
								pdfUrl = "http://" + pdfUrl;
							}

							String pdfImage = jArray.getString("pdf_image");
							if (!pdfImage.startsWith("http://")
									&& !pdfImage.startsWith("https://")) {
								pdfImage = "http://" + pdfImage;
							}

							String companyImage = jArray
									.getString("company_image");
							if (!companyImage.startsWith("http://")
									&& !companyImage.startsWith("https://")) {
								companyImage = "http://" + companyImage;
							}
							String website = jArray.getString("website");
							if (!website.startsWith("http://")
									&& !website.startsWith("http://")
									&& !website.startsWith("https://")) {
								website = jArray.getString("website");
							}

							// SponsorItem takes name, company image, PDF image, PDF URL, phone,
							// website and description, in that order. A missing key in any entry
							// aborts the whole list through the catch.
							exhibitors.add(new SponsorItem(jArray
									.getString("name"), companyImage
									.replaceAll(" ", "%20"), pdfImage.replaceAll(" ", "%20"), pdfUrl
									.replaceAll(" ", "%20"), jArray
									.getString("phone"), website
									.replaceAll(" ", "%20"), jArray.getString("description")));
						}

						if (exhibitors.size() > 0) {

							exhibitorList.setAdapter(new SponsorListAdapter(this, exhibitors));




						} else {
							showNoExhibitorsDialog();
						}
					} else {
						showNoExhibitorsDialog();
					}
				} else {
					showNoExhibitorsDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showNoExhibitorsDialog();
		}
	}

	/**
	 * Reuses the alert_password layout with this screen's title and message. The transparent
	 * window background lets the layout's own shape show. Each call creates a new Dialog, hides
	 * the list, and OK both dismisses the dialog and finishes the activity.
	 */
	private void showNoExhibitorsDialog() {
		noDataDialog = new Dialog(this);
		noDataDialog.setContentView(R.layout.alert_password);
		final TextView ok = noDataDialog
				.findViewById(R.id.tv_passwordOk);
		TextView title = ((TextView) noDataDialog
				.findViewById(R.id.alert_title));

		TextView titleMessage = ((TextView) noDataDialog
				.findViewById(R.id.tv_passwordSubTitle));



		title.setText(R.string.app_name);

		titleMessage.setText(getString(R.string.no_exibitors));

		noDataDialog.getWindow().setLayout(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		noDataDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		noDataDialog.show();

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noDataDialog.dismiss();
				ExhibitorsActivity.this.finish();
			}
		});

		exhibitorList.setVisibility(View.GONE);
	}

	// ---------------Google Analytics---------------------
	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
		// send hit to Google analytics
		if (tracker != null) {
			tracker.set("&cd", "Exhibitors Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

EasyTracker.getInstance(this).activityStop(this);
	}

	// build service url
	private String buildServiceUrl() {
		// The two values are joined with no separator, so SERVICE_URL must end where the path
		// begins. An absent key throws MissingResourceException, which the try around the call in
		// onCreate catches.
		String base = config.getString("SERVICE_URL");
		String getSupportersEx = config.getString("SUPPORTERS_EXIHIBITORS");

		StringBuilder url = new StringBuilder().append(base)
				.append(getSupportersEx);

		return url.toString();
	}
}
