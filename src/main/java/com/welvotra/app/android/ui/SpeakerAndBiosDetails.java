/*
 * Shows one speaker picked from the shared MenuData.speakers list: photo, name, details text,
 * organization, an HTML biography, social links and a list of presentations. onCreate reads the
 * index from the "selectedItemVal" extra and calls bindSpeaker, which fills each view only when
 * its field is non-empty and wires up the click handlers. Social icons open their links through
 * openLink or, for Facebook, through the Facebook app when it is installed. Each presentation row
 * stores its position as a tag, so openPresentation can pass that entry's title and URL to
 * ViewDownload; selectedIndex and selectedPresentationIndex are the state the handlers read at
 * click time.
 */
package com.welvotra.app.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.ImageLoader;
import com.welvotra.app.android.util.MenuData;
import com.welvotra.app.android.util.SpeakerInfo;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeakerAndBiosDetails extends Activity implements DialogCallback {


	/**
	 * Index into speakers taken from the "selectedItemVal" extra. It is not range-checked, and
	 * each click handler re-reads speakers at this index, so it must be valid for
	 * MenuData.speakers.
	 */
	private int selectedIndex;
	private ArrayList<SpeakerInfo> speakers;
	private Tracker tracker;
	private TextView locationValue;
	private TextView speakerName;
	private TextView tv_speakerOragnization;

	/**
	 * Presentations of the selected speaker, kept so that openPresentation can look up the tapped
	 * entry.
	 */
	private JSONArray PresentationItems;

	private ImageView facebook, speakerProfilePic;

	private ImageView twitter;

	private ImageView linkedIn;

	private TableRow trLayout;
	private ImageView pinterest;
	/**
	 * Set from the tapped row's tag just before openPresentation runs.
	 */
	private int selectedPresentationIndex;
	private WebView webview;
	private Context ctx;
	private ResourceBundle messages;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speakersbiosdetails_layout);

		ctx = getApplicationContext();
		messages = ResourceBundle.getBundle("lobbyday");

		speakerName = findViewById(R.id.tv_speakerName);
		speakerName.setTypeface(FontLoader.openSansLight(ctx));
		locationValue = findViewById(R.id.tb_speakerDetails);
		locationValue.setTypeface(FontLoader.openSansLight(ctx));
		tv_speakerOragnization = findViewById(R.id.tv_speakerOrganization);
		tv_speakerOragnization.setTypeface(FontLoader.openSansLight(ctx));

		TextView typeface = findViewById(R.id.connect_social);
		typeface.setTypeface(FontLoader.openSansLight(ctx));

		tracker = EasyTracker.getInstance(this);

		webview = findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// JavaScript is enabled for the biography HTML loaded into this view by bindSpeaker.
		webSettings.setJavaScriptEnabled(true);

		speakerProfilePic = findViewById(R.id.img_SpeakerProfilePic);
		facebook = findViewById(R.id.img_SpeakerFB);
		twitter = findViewById(R.id.img_SpeakerTwitter);
		setupBackButton();

		linkedIn = findViewById(R.id.img_SpeakerLinkedIn);
		
		Bundle extras = getIntent().getExtras();

		// Without extras nothing is bound, and the layout keeps its default content.
		if (extras != null) {
			selectedIndex = extras.getInt("selectedItemVal");
			speakers = MenuData.speakers;
			bindSpeaker();
		}
		
	}
	

	private void setupBackButton() {
		((ImageView) findViewById(R.id.back_top))
				.setVisibility(ImageView.VISIBLE);
		((ImageView) findViewById(R.id.back_top))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SpeakerAndBiosDetails.this.finish();
					}
				});
	}

	private void loadPhoto(String imageUrl) {
		ImageLoader imgLoader = new ImageLoader(this);

		if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
			imgLoader.display(imageUrl, this, speakerProfilePic);

		} else {
			imageUrl = "http://" + imageUrl;
			imgLoader.display(imageUrl, this, speakerProfilePic);
		}
	}

	private void bindSpeaker() {
		// An empty list leaves every view unchanged. Otherwise each field is shown only when it is
		// not the empty string.
		if (speakers.size() > 0) {

			if (!speakers.get(selectedIndex).getImageUrl().equals("")) {
				loadPhoto(speakers.get(selectedIndex).getImageUrl());
			}

			if (!speakers.get(selectedIndex).getName().equals("")) {
				speakerName.setText(speakers.get(selectedIndex).getName());
			}

			if (!speakers.get(selectedIndex).getDetails().equals("")) {
				locationValue.setText(speakers.get(selectedIndex).getDetails());
			}

			if (!speakers.get(selectedIndex).getOrganization().equals("")) {
				tv_speakerOragnization.setText(speakers.get(selectedIndex)
						.getOrganization());
			}

			
			if (!speakers.get(selectedIndex).getBioHtml().equals("")) {
				
				String html=	speakers.get(selectedIndex).getBioHtml();
				// With a null base URL and the text/html type in utf-8, the biography string is
				// rendered directly.
				webview.loadDataWithBaseURL(null,html, 
			"text/html", "utf-8", null);

			}
			if (speakers.get(selectedIndex).getFacebookUrl().equals("")
					&& speakers.get(selectedIndex).getTwitterUrl().equals("")
					&& speakers.get(selectedIndex).getPresentations().equals("")
					&& speakers.get(selectedIndex).getLinkedInUrl().equals("")) {
				trLayout.setVisibility(View.GONE);
			}

			// ****if facebook icon should be bright
			if (!speakers.get(selectedIndex).getFacebookUrl().equals("")) {

				facebook.setImageResource(R.drawable.speakers_facebook_);
				facebook.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = null;
						String url = speakers.get(selectedIndex).getFacebookUrl().trim();

						try {
							// getPackageInfo throws NameNotFoundException when the Facebook app is
							// absent, and the catch then opens the plain URL in any viewer.
							int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
							System.out.println("Facebook url-->fb://facewebmodal/f?href=" +versionCode);
							if (versionCode >= 3002850) {
								Uri uri = Uri.parse("fb://facewebmodal/f?href="
										+ url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);

								System.out.println("Facebook url-->fb://facewebmodal/f?href="
												+ url);
							} else {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						} catch (NameNotFoundException e) {
							intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(intent);
						}
					}
				});
			} else { // make icon dimmed.(not so bright)
				// Without a Facebook URL no click listener is set, so the dimmed icon does
				// nothing.
				facebook.setImageResource(R.drawable.speakers_facebook_inactive);
			}

			// ****if twitter icon should be bright
			if (!speakers.get(selectedIndex).getTwitterUrl().equals("")) {

				twitter.setImageResource(R.drawable.speakers_twitter);
				twitter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// openLink adds a scheme if needed and shows an app chooser.
						openLink(speakers.get(selectedIndex).getTwitterUrl());
					}
				});
			} else {
				twitter.setImageResource(R.drawable.speakers_twitter_inactive);
			}

			// list the speaker's presentations
			if (speakers.get(selectedIndex).getPresentations().length() > 0) {

				// Each element of this JSONArray must have a "presentation_title", which becomes
				// the row text.
				PresentationItems = speakers.get(selectedIndex).getPresentations();
				System.out.println("JSONLENGTH" + PresentationItems.length());

				LinearLayout presentation = findViewById(R.id.presentaion_list);

				for (int i = 0; i < PresentationItems.length(); i++) {
					try {
						// Each row is inflated without a parent and carries its position as its
						// tag, so its click handler can find the matching presentation.
						final View itemView = getLayoutInflater().inflate(R.layout.presentation_items, null);
						itemView.setTag(i);
						pinterest = itemView.findViewById(R.id.img_SpeakerPinInterest);
						pinterest.setTag(i);

						pinterest.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {

										// The index comes from this row's own itemView tag, not
										// from the shared pinterest field, which points at the
										// last row's icon once the loop ends.
										selectedPresentationIndex =  (Integer) itemView.getTag();

										openPresentation();
										System.out.println("OnPresentationClick"+ pinterest.getTag() + ":"+ selectedPresentationIndex + ":"	+ itemView.getTag());

									}
								});

						TextView presentationTitle = itemView.findViewById(R.id.text_presentation);
						presentationTitle.setText(PresentationItems
								.getJSONObject(i).getString(
										"presentation_title"));
						presentationTitle.setTypeface(FontLoader.openSansLight(ctx));
						presentationTitle.setTextSize(16);
						presentationTitle.setTextColor(Color
								.parseColor("#000000"));
						PresentationItems.getJSONObject(i).getString(
								"presentation_title");
						itemView.setBackgroundColor(Color
								.parseColor("#f3f7fa"));
						// Only the last row has its separator hidden; with three presentations,
						// that is the row at index 2.
						if (i == PresentationItems.length() - 1) {
							itemView.findViewById(R.id.pre_seaprator)
									.setVisibility(View.GONE);
						}
						presentation.addView(itemView);
					} catch (JSONException e) {
						// A row whose title cannot be read is skipped, because the exception is
						// thrown before addView.
						e.printStackTrace();
					}
				}
			}

			// ****if linked icon should be bright
			if (!speakers.get(selectedIndex).getLinkedInUrl().equals("")) {

				linkedIn.setImageResource(R.drawable.speakers_linkedin);
				linkedIn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openLink(speakers.get(selectedIndex).getLinkedInUrl());
					}

				});
			} else {
				linkedIn.setImageResource(R.drawable.speakers_linkedin_inactive);
				// The inactive icon is also made non-clickable, and no listener is attached to it.
				linkedIn.setClickable(false);

			}
		}

	}

	private void openPresentation() {
		// Passes "pdf_title" and "pdf_url" for the entry at selectedPresentationIndex to
		// ViewDownload. Any JSON or lookup error is printed, and nothing is opened.
		try {

			Bundle pdfExtras = new Bundle();

			Log.i("",
					"TITITI"
							+ PresentationItems.getJSONObject(
									selectedPresentationIndex).getString(
									"presentation_title")
							+ PresentationItems.getJSONObject(
									(Integer) pinterest.getTag()).getString(
									"presentation_url"));
			Intent intent = new Intent(SpeakerAndBiosDetails.this,
					ViewDownload.class);
			pdfExtras.putString("pdf_title", PresentationItems.getJSONObject(
					selectedPresentationIndex).getString("presentation_title"));
			pdfExtras.putString("pdf_url", PresentationItems.getJSONObject(
					selectedPresentationIndex).getString("presentation_url"));
			intent.putExtra("pdf_title", PresentationItems.getJSONObject(
					selectedPresentationIndex).getString("presentation_title"));
			intent.putExtra("pdf_url", PresentationItems.getJSONObject(
					selectedPresentationIndex).getString("presentation_url"));

			intent.putExtras(pdfExtras);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void imageHandler(View view) {
		// Routes a clicked icon by its id. The Twitter and LinkedIn cases open the same links as
		// the listeners set in bindSpeaker; the Facebook case only logs.
		switch (view.getId()) {
		case R.id.img_SpeakerFB:// Facebook clicked
			Log.i("FB", "COMINGING");
			break;

		case R.id.img_SpeakerTwitter:// twitter clicked
			openLink(speakers.get(selectedIndex).getTwitterUrl());
			break;
		case R.id.img_SpeakerLinkedIn:// linked IN
			openLink(speakers.get(selectedIndex).getLinkedInUrl());
			break;
		default:
			break;
		}
	}

	private void openLink(String url) {
		if (!(url.startsWith("http://") || url.startsWith("https://")))
			url = "http://" + url;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(Intent.createChooser(i,
				getString(R.string.chooseBrowserClient)));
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

		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// The screen name "Speaker Bio" is sent as an app view each time the activity starts.
			tracker.set("&cd", "Speaker Bio");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
