/*
 * Shows the details of one partner, picked by index from a list passed in the launching intent.
 * onCreate reads the list, the index and the screen name from the extras and sets fonts on the
 * views; populateViews then fills the views and attaches the click handlers. A website tap opens
 * TakeAction. A phone tap opens a confirm dialog whose OK leads to dialPhone and the runtime
 * call-permission check, which resumes in onRequestPermissionsResult after a grant. The PDF
 * thumbnail and the "see our" text both open ViewDownload, and onStart and onStop report the
 * screen to analytics.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.squareup.picasso.Picasso;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.NamedImageItem;

import java.util.ArrayList;

public class PartnerDetailsScreen extends Activity {

	private TextView seeOurView;
	private ArrayList<NamedImageItem> partners;
	private TextView sponsorPhone, websiteView;
	/**
	 * Index into partners, left at 0 when the "position" extra is absent; populateViews and every
	 * click handler read partners.get(position).
	 */
	private int position;
	private ImageView sponsorImage, pdfThumb;

	/**
	 * Starts as the launching intent's extras; openPdf replaces it with the bundle it sends.
	 */
	private Bundle extras;
	private TextView sponsorName;
	private WebView webView;
	/**
	 * Created once and reused: each phone tap resets its content view and shows it again.
	 */
	private Dialog callDialog;
	private LinearLayout pdfLayout;
	private String screenName;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supporters_details_screen);
		tracker = EasyTracker.getInstance(this);

		// With no "array_list" extra the list stays empty, and the get(position) call below then
		// throws IndexOutOfBoundsException.
		partners = new ArrayList<NamedImageItem>();
		callDialog = new Dialog(PartnerDetailsScreen.this);
		TextView titleView = findViewById(R.id.act_name);
        titleView.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
        titleView.setText(R.string.exibitorDetails);

		extras = getIntent().getExtras();
		// All view binding and population happen only inside this block, so without extras only
		// the title is set and no click handlers exist.
		if (extras != null) {
			if (extras.containsKey("array_list")) {
				partners = extras.getParcelableArrayList("array_list");
			}
			if (extras.containsKey("position")) {
				position = extras.getInt("position");
			}
			if (extras.containsKey("screen_name")) {
				screenName = extras.getString("screen_name");
			}
			pdfLayout = findViewById(R.id.pdf_layout);

			System.out.println("title is  " + partners.get(position).getName());

			sponsorImage = findViewById(R.id.sponser_image);
			pdfThumb = findViewById(R.id.pdf_thumb);

			sponsorName = findViewById(R.id.sponser_name);
			sponsorName.setTypeface(FontLoader.robotoLight(this));
			TextView ltv = findViewById(R.id.level);
			ltv.setVisibility(View.GONE);

			sponsorPhone = findViewById(R.id.spnser_phone);
			sponsorPhone.setTypeface(FontLoader.robotoLight(this));

			websiteView = findViewById(R.id.ex_website);
			websiteView.setTypeface(FontLoader.robotoLight(this));
			((TextView)findViewById(R.id.phone_header)).setTypeface(FontLoader.robotoLight(this));
			((TextView)findViewById(R.id.website_header)).setTypeface(FontLoader.robotoLight(this));
			
			seeOurView = findViewById(R.id.seeour);
			seeOurView.setTypeface(FontLoader.robotoLight(this));

			webView = findViewById(R.id.spon_app_web);
			// Must run after every view field above is bound, since populateViews dereferences
			// each of them.
			populateViews();
		}
	}

	/**
	 * Fills the bound views from partners.get(position) and attaches the website, phone and PDF
	 * click handlers; handlers read the item again when clicked.
	 */
	private void populateViews() {

		sponsorName.setText(partners.get(position).getName());
		
		
		 sponsorPhone.setText(partners.get(position).getPhone());
		 // Concatenating with "" turns a null phone into the text "null" rather than passing null
		 // to SpannableString.
		 SpannableString content = new SpannableString(""+partners.get(position).getPhone());
		 // The underline covers the whole text so the number reads as a tappable link.
		 content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		 sponsorPhone.setText(content);
		 
		 
		 String s=partners.get(position).getWebsite();
		 // A null or empty website shows the placeholder string in black; the click handler below
		 // ignores blank values, so tapping the placeholder does nothing.
		 if(s!=null && s.length()>0)
		 {
			 SpannableString content1 = new SpannableString(""+s);
			content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
			websiteView.setText(content1);
		 }
		 else
		 {
			 websiteView.setText(getString(R.string.not_provided));
			 websiteView.setTextColor(Color.BLACK);
		 }
		seeOurView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openPdf();
			}
		});
		// An exception anywhere in this block, such as calling matches on a null image string,
		// skips its remaining steps, but the listeners after it are still attached.
		try {

			webView.loadDataWithBaseURL(null, partners.get(position).getDescription(), "text/html", "utf-8", null);

			String companyImage = partners.get(position).getCompanyImage();

			if (companyImage.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)")) {
				Log.d("image sponsor pic", "SPONSER IMAGE" + companyImage);
					Picasso.with(getApplicationContext()).load(companyImage).into(sponsorImage);
				sponsorImage.setBackgroundColor(Color.TRANSPARENT);
			}

			String pdfThumbImage = partners.get(position).getPdfUrl();

			// The PDF section is shown only for a non-empty URL; otherwise it is hidden and the
			// web view gets a light background colour instead.
			if (pdfThumbImage != null && pdfThumbImage.length() > 0) {
				pdfLayout.setVisibility(View.VISIBLE);
			} else {
				pdfLayout.setVisibility(View.GONE);
				webView.setBackgroundColor(Color.parseColor("#f3f7fa"));
			}

			String pdfImage = partners.get(position).getPdfImage();
			
			// This pattern also accepts jpeg; on a match the bundled PDF icon is shown as the
			// placeholder until Picasso finishes loading.
			if (pdfImage.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)")) {
				Picasso.with(getApplicationContext()).load(pdfImage).placeholder(R.drawable.pdf_image_new_tablet).into(pdfThumb);
				Log.d("image sponsor pic pdf", "PDF URL" + pdfImage);
			} else {
				if (getResources().getBoolean(R.bool.deviceIsTablet)) {
					pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
				} else {
					pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
				}
			}

		} catch (Exception e) {

		}
		pdfThumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openPdf();
			}
		});
		websiteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String website = partners.get(position).getWebsite();
				Bundle tBundle = new Bundle();
				if (website != null && !website.trim().equals("")) {
					if (!website.startsWith("http")) {
						website = "http://" + website;
					}
					Log.d("Take action url is", website);
					tBundle.putString("take_url", website);
					tBundle.putString("share", "0");
					tBundle.putString("screen_name", "Sponser");
					startActivity(new Intent(PartnerDetailsScreen.this,
							TakeAction.class).putExtras(tBundle));
				}
			}
		});
		sponsorPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content is reset on every tap, so the OK and Cancel listeners below are attached
				// to the freshly created views each time.
				callDialog.setContentView(R.layout.call_layout);
				TextView tv = callDialog.findViewById(R.id.pass_title);
				tv.setText(partners.get(position).getPhone());
				callDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				callDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				callDialog.show();

				((TextView) callDialog.findViewById(R.id.tv_passwordOk))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialPhone();
								// The dialog closes even when dialPhone only asked for permission
								// instead of dialling.
								callDialog.dismiss();
							}
						});

				((TextView) callDialog.findViewById(R.id.tv_passwordCancel))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								callDialog.dismiss();
							}
						});

			}
		});

	}

	/**
	 * Builds an ACTION_CALL intent from the partner's phone and starts it only if
	 * checkCallPermission returns true; otherwise onRequestPermissionsResult calls this method
	 * again after a grant.
	 */
	private void dialPhone()
	{
		Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+partners.get(position).getPhone()));
		
		if(checkCallPermission())startActivity(callIntent);
	}

	/**
	 * Returns true if the call permission is granted; otherwise requests it and returns false.
	 */
	private boolean checkCallPermission()
	{
		boolean status = false;
		// Below Android M permissions are granted at install time, so no runtime check is needed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
			{
				  // Request code 200 must match the value checked in onRequestPermissionsResult.
				  ActivityCompat.requestPermissions(PartnerDetailsScreen.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
			}
			else status = true;
		}
		else status = true;
		
		return status;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Reacts only to its own request code and re-reads the current state of the first
		// permission rather than grantResults; a denial does nothing.
		if(requestCode == 200 && permissions.length > 0)
		{
			 if (ActivityCompat.checkSelfPermission(PartnerDetailsScreen.this, permissions[0]) == PackageManager.PERMISSION_GRANTED)
			 {
				dialPhone();	    		  
			 }
		}
	}
	
	
	/**
	 * The analytics screen name becomes "<screenName> : <supporterDetails text>", so without a
	 * "screen_name" extra it starts with "null"; any exception is printed and nothing opens.
	 */
	private void openPdf() {
		try {
			Intent pdfIntent = new Intent(this, ViewDownload.class);
			extras = new Bundle();
			extras.putString("pdf_title", partners.get(position).getName());
			pdfIntent.putExtras(extras);
			pdfIntent.putExtra("pdf_url", partners.get(position).getPdfUrl());
			pdfIntent.putExtra("screen_name", screenName + " : " + getString(R.string.supporterDetails));
			startActivity(pdfIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Public and taking a View, the signature a layout's onClick attribute can call.
	 */
	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

		if (tracker != null) {
			// "&cd" sets the screen name used by the app-view hit sent on the next line.
			tracker.set("&cd", "Exhibitors Details Selector");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);
	}

}
