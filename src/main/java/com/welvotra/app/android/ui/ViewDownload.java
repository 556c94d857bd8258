/*
 * Shows a PDF's name from the launching intent's pdf_title extra and offers three actions: view
 * it, share it, or get a PDF reader from the store. View and share both open PDFDownload with
 * pdf_url, and share adds extras asking it to send the file by email. Both need write-storage
 * access on Android 6.0 and later. pendingAction records which button was tapped and doubles as
 * the permission request code, so onRequestPermissionsResult can replay that click once access is
 * granted. The extras bundle must be present, since its strings are read without a null check.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;

import java.util.List;

public class ViewDownload extends Activity implements DialogCallback {

	private Context context;
	private EasyTracker tracker;
	private Bundle extras;
	private AlertHelper alertHelper;
	private Button downloadButton;
	private ImageView shareButton;
	/**
	 * 100 means share, 200 means view, and 0 means nothing has been tapped yet.
	 */
	private int pendingAction = 0;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_download);
        context = this;
        extras = getIntent().getExtras();
        alertHelper = new AlertHelper(this, this);
        //Google Analytics Initialization
		tracker = EasyTracker.getInstance(this);
		
		TextView textView = findViewById(R.id.act_name);
		textView.setTypeface(FontLoader.getTitleTypeface(context));
		downloadButton = findViewById(R.id.viewer_download);
		downloadButton.setTypeface(FontLoader.getTitleTypeface(context));
		
		shareButton = findViewById(R.id.navigation_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(new View.OnClickListener(){

			
			@Override
			public void onClick(View v) {
				// Set before the check so a later permission grant replays the share tap.
				pendingAction = 100;
				if (checkStoragePermission()){
					sharePdf();

				}
				
				
			}
			
		});

		(((TextView) findViewById(R.id.pdf_text))).setTypeface(FontLoader.getBodyTypeface(context));
		TextView downloadReader = (((TextView) findViewById(R.id.download_reader)));
		downloadReader.setTypeface(FontLoader.getBodyTypeface(context));
		// Underlined so the text reads as a link.
		SpannableString content = new SpannableString("Download Adobe Acrobat Reader"); content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		downloadReader.setText(content);
	     (((TextView) findViewById(R.id.pdf_content))).setTypeface(FontLoader.getBodyTypeface(context));
	     (((TextView) findViewById(R.id.pdf_content))).setText(extras.getString("pdf_title"));
	     (((TextView) findViewById(R.id.pdf_title_name))).setTypeface(FontLoader.getBodyTypeface(context));
	     (((TextView) findViewById(R.id.pdf_title_name))).setText(extras.getString("pdf_title")+".pdf");
		
		setupBackButton();
		
		downloadReader.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				openAcrobatDownload(v);
				
			}
			
		});
		
		downloadButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Set before the check so a later permission grant replays the view tap.
				pendingAction = 200;
				if (checkStoragePermission()){
					openPdfViewer(v);
				}

				
			}
			
		});
		
    }
	
	/**
	 * Returns true below Android 6.0. Otherwise a missing grant starts a request, using
	 * pendingAction as the code, and returns false.
	 */
	private boolean checkStoragePermission(){
		boolean hasPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
				hasPermission = false;
			}
		}
		
		return hasPermission;
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int [] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeat the pending click once storage access is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
        	if (pendingAction == 100){
        		shareButton.performClick();
        	} else if (pendingAction == 200){
        		downloadButton.performClick();
        	}
        	
        }
    }
	
	private void openPdfViewer(View v) {
		// Without an app that views PDFs, an alert points the user to the reader download link.
		if (hasPdfViewer()){
			Intent i = new Intent(this,PDFDownload.class);
			i.putExtra("pdf_url", extras.getString("pdf_url"));
			startActivity(i);
		} else {
			alertHelper.showDialog(R.drawable.ic_launcher,
					this.getString(R.string.app_name), 
					"To view PDF document you need to install PDF viewer by clicking \"Download Adobe Reader\" ",
					true);
		}
		
		
		
	}
	private boolean hasPdfViewer(){
		PackageManager manager = getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("application/pdf");
		// MATCH_DEFAULT_ONLY counts only activities that accept implicit intents with the default
		// category.
		List list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size()>0;
	}
	private void sharePdf() {
		Intent i = new Intent(context,PDFDownload.class);
		i.putExtra("pdf_url", extras.getString("pdf_url"));
		i.putExtra("pdf_title", extras.getString("pdf_title"));
		// These string extras are flags for PDFDownload, marking this as a share request.
		i.putExtra("SENDIMAGE", "yes");
		i.putExtra("NOTITLE", "yes");
		i.putExtra("send_email", "yes");
		startActivity(i);
		
	}
	private void setupBackButton() {
        ImageView button = findViewById(R.id.back_top);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener((new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		}));
	}
	private void openAcrobatDownload(View v) {		
    	System.out.println("in download page");
    	// If no app handles the market link, the exception skips the second start and the catch
    	// opens the web store page instead.
    	try {
    		Log.i("","TRYmarket://details?id=com.adobe.reader&hl=en");
    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.reader&hl=en")));
    		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")),0);
		} catch (ActivityNotFoundException anfe) {
			Log.i("","CATCH https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en");
			startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader&hl=en")),0);
		} catch(Exception e) {
		}
    	// The screen is closed whether or not a store page was opened.
    	finish();
	}
	@Override
	 protected void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Intent i;
	        // Any cancelled result, whatever its request code, opens PDFDownload with the same
	        // pdf_url.
	        if(resultCode == RESULT_CANCELED){
	        	i = new Intent(this,PDFDownload.class);
	        	i.putExtra("pdf_url", extras.getString("pdf_url"));
	        	startActivity(i);
	        }
	 }


	@Override
	protected void onStart() {
		super.onStart();
		//Analytics
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker!=null)
			{
				tracker.set("&cd", "ViewDownload Selected");
				tracker.send(MapBuilder.createAppView().build());
			}
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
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
	
}
