/*
 * Shows the live update feed. onCreate sets up the header and a script-enabled WebView, then
 * starts a ServiceRequestTask whose reply comes back to onResponse through ResponseCallback.
 * onResponse loads an optional banner image that opens WebViewActivity when tapped. It also takes
 * the "liveupdate" HTML, inserts a height attribute, writes it to external storage and shows it in
 * the WebView. On Android M and later a missing storage permission makes the HTML wait in
 * liveUpdateHtml until onRequestPermissionsResult resumes the same save-and-load step. Missing
 * content or any failure ends in showNoTweetsDialog, which hides the WebView and finishes the
 * activity once dismissed.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.ImageLoader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveUpdates extends Activity implements ResponseCallback {
	private WebView webView;
	/**
	 * Holds the processed HTML between onResponse and onRequestPermissionsResult; it stays null
	 * until a reply carries a non-empty "liveupdate".
	 */
	private String liveUpdateHtml;
	private ImageView bannerView;
	/**
	 * Kept as a field so the OK listener built in showNoTweetsDialog can dismiss the dialog it
	 * belongs to.
	 */
	private Dialog dialog;
	private EasyTracker tracker;
	private ResourceBundle configBundle;
	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_tweets);
		// buildServiceUrl reads this bundle, so it must be loaded before the request at the end of
		// onCreate.
		configBundle = ResourceBundle.getBundle("lobbyday");
		tracker = EasyTracker.getInstance(this);
		setupHeader();
		webView = findViewById(R.id.webview);
		webView.setWebChromeClient(new LiveChromeClient());
		webView.getSettings().setDomStorageEnabled(true);
		// Scripts inside the loaded live update HTML run only because of this setting.
		this.webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		bannerView = findViewById(R.id.img_liveupdates);
		try {
			// The task is created only for its effect; the reply arrives in onResponse on this
			// activity. A failure here is only logged, leaving the screen without content or
			// dialog.
			new ServiceRequestTask(this, this, buildServiceUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * To setup the header part
	 */

	private void setupHeader() {
		ImageView iv = findViewById(R.id.back_top);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LiveUpdates.this.finish();
			}
		});
		final TextView header = findViewById(R.id.tv_webviewHeader);
		header.setText(R.string.tweets);
	}

	@Override
	public void onResponse(String response) {
		try {
			final JSONObject jSONObj = new JSONObject(response);
			// A "result" that is not a JSON object, such as a string or boolean, falls through to
			// the dialog branch at the end.
			if (jSONObj.get("result") instanceof JSONObject) {
				final JSONObject result = jSONObj.getJSONObject("result");
				// The banner is optional; without a non-empty bannerurl, the live update HTML is
				// still processed below.
				if (result.has("bannerurl")
						&& !result.getString("bannerurl").equals("")) {
					final ImageLoader imgLoader = new ImageLoader(this);
					String url = result.getString("bannerurl");
					if (url.startsWith("http://")
							|| url.startsWith("https://")) {
						imgLoader.display(url.replace(" ", "%20"), LiveUpdates.this, bannerView);
					}
					else {
						url = "http://" + url;
						imgLoader.display(url.replace(" ", "%20"), LiveUpdates.this, bannerView);
					}
					// banner_externalurl is read only when the banner is tapped; if it is absent,
					// the JSONException is logged and nothing opens.
					bannerView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								final Intent intent = new Intent(LiveUpdates.this, WebViewActivity.class);
								intent.putExtra("URL", ""
										+ toAbsoluteUrl(result.getString("banner_externalurl")));
								startActivity(intent);
							} catch (final JSONException e1) {
								e1.printStackTrace();
							}
						}
					});
				}
				if (result.has("liveupdate") && !result.getString("liveupdate").equals("")) {
					liveUpdateHtml = result.getString("liveupdate");
					try {
						liveUpdateHtml = liveUpdateHtml.trim();
						// The default display height in pixels becomes the value of the inserted
						// attribute.
						final int height = getDisplayHeight();

						// Splices the attribute after the first two characters, e.g. with height
						// 1920, "<a href=x>" becomes "<a height=1920  href=x>". HTML shorter than
						// two characters throws here, and the outer catch shows the dialog.
						liveUpdateHtml = liveUpdateHtml.substring(0, 2) + " height="+ height + " " + liveUpdateHtml.substring(2, liveUpdateHtml.length());
						// When this returns false, a permission request is pending and the save
						// happens later in onRequestPermissionsResult using liveUpdateHtml.
						if ( ensureStoragePermission() ) {
							saveAndLoadHtml(liveUpdateHtml);
						}
					} catch (IOException e) {
						showNoTweetsDialog();
						e.printStackTrace();
					}
				} else {
					showNoTweetsDialog();
				}
			} else {
				showNoTweetsDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			showNoTweetsDialog();
		}

	}

	/**
	 * Overwrites files/twitter.html under external storage on every call, then displays the HTML.
	 * It is reached from onResponse or, after a grant, from onRequestPermissionsResult.
	 */
	private void saveAndLoadHtml(String html) throws IOException {
		final File root = new File(Environment.getExternalStorageDirectory().toString() + "/files/");
		// The mkdirs result is ignored; if the folder cannot be created, FileWriter throws
		// IOException and the caller shows the dialog.
		root.mkdirs();
		final File file = new File(root, "twitter" + ".html");
		file.createNewFile();
		if (!file.exists()) {
			file.createNewFile();
		}
		final FileWriter fw = new FileWriter(file.getAbsoluteFile());
		final BufferedWriter bw = new BufferedWriter(fw);
		bw.write(html);
		// Closing flushes the buffered text to the file before it is considered written.
		bw.close();
		// The page shown is the reply itself, not the copy that others can change on storage
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	private int getDisplayHeight() {
		return  getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Builds the message from the alert_password layout, reusing its subtitle view for the
	 * no-tweets text. ColorDrawable(0) gives the window a transparent background, so only the
	 * layout's own drawing shows.
	 */
	private void showNoTweetsDialog() {
		dialog = new Dialog(LiveUpdates.this);
		dialog.setContentView(R.layout.alert_password);
		final TextView alertTitle = dialog
				.findViewById(R.id.alert_title);
		alertTitle.setText(R.string.app_name);
		((TextView) dialog.findViewById(R.id.tv_passwordSubTitle))
				.setText(getString(R.string.no_tweets));
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		((TextView) dialog.findViewById(R.id.tv_passwordOk))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Closing the message also closes the activity, so a failed load never
						// leaves an empty screen.
						LiveUpdates.this.finish();
					}
				});
		// Hides the WebView so no partial page remains behind the dialog.
		webView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics library can track when the screen is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
		// Labels the hit with this screen's name before sending an app view.
		if (tracker != null) {
			tracker.set("&cd", "Tweets");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private class LiveChromeClient extends WebChromeClient {
	}

    /**
     * Below API 23 the install-time grant is enough and this returns true. On newer versions it
     * returns false while the request dialog is pending; the answer arrives in
     * onRequestPermissionsResult under request code 200.
     */
    private boolean ensureStoragePermission() {
	    boolean granted = true;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permission, 200);
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request delivers empty arrays and decides nothing
        if ( requestCode == 200 && permissions.length > 0 ) {
            // Rechecks the live permission state instead of reading grantResults.
            int result = ActivityCompat.checkSelfPermission(this, permissions[0]);
            if ( result == PackageManager.PERMISSION_GRANTED ) {
                try {
                    saveAndLoadHtml(liveUpdateHtml);
                } catch (IOException e) {
                    e.printStackTrace();
                    showNoTweetsDialog();
                }
            }
            else {
                // A denial closes the screen without showing the HTML.
                finish();
            }
        }
    }

	private String buildServiceUrl() {
		// A missing key throws MissingResourceException, which the catch in onCreate logs.
		return configBundle.getString("SERVICE_URL") + configBundle.getString("TWEETS");
	}

	/**
	 * Converts a URL to an absolute URL
	 */
	private String toAbsoluteUrl(String url) {
		Uri uri = Uri.parse(url);
		System.out.println(url);
		if (!uri.isAbsolute()) {
			System.out.println("http://" + url);
			url = "http://" + url;
		}
		return url;
	}
}
