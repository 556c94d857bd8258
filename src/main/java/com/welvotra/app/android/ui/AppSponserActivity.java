/*
 * Fetches the app sponsor from a service address built from the "lobbyday" resource bundle and
 * fills the screen from the JSON reply. The activity passes itself as the ResponseCallback to
 * ServiceRequestTask, and onResponse either shows a no-sponsor dialog or stores the result object
 * in sponsor and wires the taps. Those handlers read sponsor later: the website opens in
 * WebViewActivity, the phone number goes through a confirm dialog to a direct call, and the PDF
 * thumbnail or link opens ViewDownload. A call needs CALL_PHONE first, and the permission result
 * retries the call once granted.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.squareup.picasso.Picasso;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.FontLoader;

import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSponserActivity extends Activity implements ResponseCallback{

	private ImageView pdfThumbView;
	private ImageView logoView;
    private WebView infoWebView;
    private TextView websiteView;
    private TextView phoneView;
    private TextView nameView;
    private TextView seeOurView;
	
	/**
	 * Null until onResponse receives a result object; every click handler that reads it is
	 * attached only after that point.
	 */
	private JSONObject sponsor = null;
	
	private Tracker tracker;
	
	/**
	 * Shared by the call confirmation and the no-sponsor alert; showNoSponsorDialog replaces it
	 * with a fresh Dialog.
	 */
	private Dialog callDialog;
	private ResourceBundle config;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_sponser);
		config = ResourceBundle.getBundle("lobbyday");
		Context context = this.getApplicationContext();

		TextView title = findViewById(R.id.act_name);
		title.setTypeface(FontLoader.robotoRegular(context));
		title.setText(getString(R.string.Appsponsors));
		
		callDialog = new Dialog(this);
		tracker = EasyTracker.getInstance(this);
		
        nameView = findViewById(R.id.sponser_name);
        nameView.setTypeface(FontLoader.openSansLight(context));
        
        TextView levelView = findViewById(R.id.level);
        levelView.setTypeface(FontLoader.openSansLight(context));

        TextView phnLine = findViewById(R.id.phone_header);
        phnLine.setTypeface(FontLoader.openSansLight(context));
        TextView webLine = findViewById(R.id.website_header);
        webLine.setTypeface(FontLoader.openSansLight(context));
        
        logoView = findViewById(R.id.sponser_image);
        infoWebView = findViewById(R.id.spon_app_web);
        phoneView = findViewById(R.id.spnser_phone);
        phoneView.setTypeface(FontLoader.openSansLight(context));
        websiteView = findViewById(R.id.ex_website);  
        websiteView.setTypeface(FontLoader.openSansLight(context));
        pdfThumbView = findViewById(R.id.pad_thumb_app);
        seeOurView = findViewById(R.id.seeour);
	    seeOurView.setTypeface(FontLoader.openSansLight(context));
		// Failures while building the URL or the task are only logged, leaving the layout defaults
		// on screen.
		try {
			new ServiceRequestTask(this, this, getServiceUrl());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		ImageView home = findViewById(R.id.back_top);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResponse(String response) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			// The "result" value decides the case: as an array only an empty one shows the dialog;
			// as an object any keys fill the screen, while an empty object shows the dialog too.
			if (jsonObject.get("result") instanceof JSONArray) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");

				if (jsonArray.length()==0) {
					showNoSponsorDialog();
				}

			} else {

				Log.i("", ""+jsonObject);
				sponsor = jsonObject.getJSONObject("result");
				if (sponsor.length()>0) {

					nameView.setText(sponsor.getString("sponsor_name"));
					// getString throws JSONException for a missing key, which skips the rest of
					// this block through the outer catch, so no tap handlers get attached.
					SpannableString phn = new SpannableString(""+sponsor.getString("phone"));
					phn.setSpan(new UnderlineSpan(), 0, phn.length(), 0);
					phoneView.setText(phn);
					SpannableString content = new SpannableString(""+sponsor.getString("website"));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					websiteView.setText(content);
					// Image failures, such as a missing logo key, are caught here so the text and
					// taps below are still set up.
					try {
						Picasso.with(getApplicationContext()).load(sponsor.getString("logo"))
						.into(logoView);

						Picasso.with(getApplicationContext()).load(sponsor.getString("pdf_thumb_url"))
						.placeholder(R.drawable.pdf_image_new_tablet)
						.into(pdfThumbView);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
			
					websiteView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							try { 
		                        	String url="";
							String urlDisplay = sponsor.getString("website");
							if (!urlDisplay.startsWith("http") && !urlDisplay.startsWith("https")) {
								url = "http://" + urlDisplay;
							}else{
								url = urlDisplay;
							}
		                        Intent myintent = new Intent(AppSponserActivity.this, WebViewActivity.class);
		                        myintent.putExtra("URL",""+url);
		                        startActivity(myintent);
		                      } catch (JSONException e) {
		                        e.printStackTrace();
		                      }

						}
					});
					phoneView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The content view is set again on every tap, so the title and both
							// button listeners are bound to freshly inflated views each time.
							callDialog.setContentView(R.layout.call_layout);
							TextView passTitle = callDialog.findViewById(R.id.pass_title);

							try {
								passTitle.setText(""+sponsor.getString("phone"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							callDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

							callDialog.show();
							// OK starts callSponsor before dismissing; Cancel only dismisses.
							TextView callTv = callDialog.findViewById(R.id.tv_passwordOk);
							callTv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									callSponsor();
									callDialog.dismiss();
								}
							});

							TextView cancelTv = callDialog.findViewById(R.id.tv_passwordCancel);
							cancelTv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									callDialog.dismiss();
								}
							});

						}
					});
					// additional_info is rendered as HTML with JavaScript enabled; a missing key
					// is caught here so the PDF taps below are still attached.
					try {
						infoWebView.getSettings().setJavaScriptEnabled(true);
						infoWebView.loadData(sponsor.getString("additional_info"), "text/html; charset=utf-8", "utf-8");

						Log.i("WEWE","WEWEWE"+sponsor.getString("additional_info"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The thumbnail and the "see our" text both open the same PDF.
					pdfThumbView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openPdf();
						}
					});
					seeOurView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							openPdf();
						}
					});
				

				}else{
					showNoSponsorDialog();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}
	/**
	 * <p>Create Call from this Activity
	 * 
	 * @category custom method
	 */

	private void callSponsor() {
		
		// ACTION_CALL places the call directly and needs CALL_PHONE; a missing phone key leaves
		// the intent without data.
		Intent intent = new Intent(Intent.ACTION_CALL);
		try {
			intent.setData(Uri.parse("tel:"+sponsor.getString("phone")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (this.checkCallPermission()) {
			startActivity(intent);
		}
	}
	
	/**
	 * <p>Check if the user application has permission to make phone calls
	 * 
	 * @category helper
	 */

	private boolean checkCallPermission(){
		// Returns true below Android 6.0; from 6.0 on it asks for CALL_PHONE with request code 200
		// and returns false, and onRequestPermissionsResult resumes the call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						200);
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 200:
			// Re-checks the first requested permission instead of reading grantResults and, when
			// granted, repeats callSponsor, which now passes its check and starts the call.
			if(permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED){
				callSponsor();
			}
			break;
		}

	}
	/**
	 * Replaces callDialog with an alert saying there is no sponsor; its OK button dismisses it and
	 * closes this activity, since the screen has nothing to show.
	 */
	private void showNoSponsorDialog(){
		callDialog = new Dialog(this);
		callDialog.setContentView(R.layout.alert_password);

		TextView title = callDialog.findViewById(R.id.alert_title);
		title.setText(R.string.app_name);

		TextView text = callDialog.findViewById(R.id.tv_passwordSubTitle);
		text.setText(getString(R.string.no_appsponsor));

		callDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		callDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		callDialog.show();
		TextView callTv = callDialog.findViewById(R.id.tv_passwordOk);
		callTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callDialog.dismiss();
				finish();
			}
		});

	}

	/**
	 * Reports the "App Sponsor" screen view on each start; onStop ends the tracking begun here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			tracker.set("&cd", "App Sponsor");
			tracker.send(MapBuilder.createAppView().build());
		}
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Sends the PDF address, and the sponsor name as its title, to ViewDownload; a missing key or
	 * a null sponsor is caught and only logged.
	 */
	private void openPdf(){
		try {     
			Intent pdfIntent = new Intent(AppSponserActivity.this,ViewDownload.class);
			pdfIntent.putExtra("pdf_url", sponsor.getString("pdf_url"));
			pdfIntent.putExtra("pdf_title", sponsor.getString("sponsor_name"));
			startActivity(pdfIntent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	private String getServiceUrl(){
		// Plain concatenation, so any separating slash must sit in one of the two bundle values.
		return config.getString("SERVICE_URL") + config.getString("APP_SPONSER");
	}
}
