/*
 * Shows the sponsor chosen in SponsorsActivity, taken from the static ExhibitorSelector rather
 * than from extras, with its level, name, phone, website, HTML description, logo and a PDF
 * thumbnail. onCreate caches the views, then bindContent fills them and wires the clicks. Tapping
 * the phone opens a confirm dialog whose OK calls dialNumber, which asks for CALL_PHONE at runtime
 * from API level M on and tries again from onRequestPermissionsResult once it is granted. The
 * website opens in TakeAction, and the PDF label or thumbnail opens ViewDownload.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.squareup.picasso.Picasso;
import com.welvotra.app.android.util.ExhibitorSelector;
import com.welvotra.app.android.util.FontLoader;

public class SupportersDetailsScreen extends Activity {
   private ImageView sponsorImage;
   private ImageView pdfThumb;
   private TextView sponsorName, phoneText, websiteText, seeOurLabel;
   private WebView webView;
   /**
    * Holds this activity; used for Picasso loads and for starting TakeAction.
    */
   private Context context;
   /**
    * From the "screen_name" extra; only used to build the screen name passed to ViewDownload.
    */
   private String screenName;
   /**
    * Created once in onCreate and reused by every phone tap, which sets its content again each
    * time.
    */
   private Dialog dialog;
   private LinearLayout pdfLayout;
   private Tracker tracker;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_supporters_details_screen);
      context = this;
      Bundle extras = getIntent().getExtras();
      tracker = EasyTracker.getInstance((Context)this);
      screenName = getIntent().getExtras().getString("screen_name");
      TextView levelText = findViewById(R.id.level);
      TextView actTextView = findViewById(R.id.act_name);
      Typeface tf = FontLoader.robotoRegular(context);
      actTextView.setTypeface(tf);
      actTextView.setText(R.string.supporterDetails);
      levelText.setTypeface(FontLoader.robotoLight(context));
      dialog = new Dialog(this);
      // SponsorsActivity always sends "level"; when it is absent the label keeps its layout text.
      if (extras.containsKey("level")) {
         String level = extras.getString("level");
         levelText.setText(level);
         Log.i("LEVE#L", "LEVEL" + level);
      }
      sponsorImage = this.findViewById(R.id.sponser_image);
      pdfThumb = this.findViewById(R.id.pdf_thumb);
      pdfLayout = this.findViewById(R.id.pdf_layout);
      sponsorName = this.findViewById(R.id.sponser_name);
      sponsorName.setTypeface(FontLoader.robotoLight(context));
      phoneText = this.findViewById(R.id.spnser_phone);
      phoneText.setTypeface(FontLoader.robotoLight(context));
      websiteText = this.findViewById(R.id.ex_website);
      websiteText.setTypeface(FontLoader.robotoLight(context));
      TextView phDes = this.findViewById(R.id.phone_header);
      phDes.setTypeface(FontLoader.robotoLight(context));
      TextView wbDes = this.findViewById(R.id.website_header);
      wbDes.setTypeface(FontLoader.robotoLight(context));
      seeOurLabel = this.findViewById(R.id.seeour);
      seeOurLabel.setTypeface(FontLoader.robotoLight(context));
      webView = findViewById(R.id.spon_app_web);

      // bindContent reads every view field set above, so it has to run last.
      bindContent();
   }
   private void bindContent() {
         ImageView backTop = findViewById(R.id.back_top);
         backTop.setVisibility(View.VISIBLE);
         backTop.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               finish();
               
            }
            
         });

      // Every value here comes from ExhibitorSelector.getSelected(), so a sponsor must have been
      // selected before this screen starts.
      sponsorName.setText(ExhibitorSelector.getSelected().getName());
      phoneText.setText(ExhibitorSelector.getSelected().getPhone());
      // The plain text set just above is replaced by an underlined copy so the number reads as
      // tappable; the "" + turns a null phone into the text "null" instead of throwing.
      SpannableString contentUnderlined = new SpannableString("" + ExhibitorSelector.getSelected().getPhone());
      contentUnderlined.setSpan(new UnderlineSpan(), 0, contentUnderlined.length(), 0);
      phoneText.setText(contentUnderlined);
      String websiteUrl = ExhibitorSelector.getSelected().getWebsite();
      // A null or empty website shows the not-provided string in black instead of an underlined
      // link.
      if(null!=websiteUrl&&websiteUrl.length()>0){
         SpannableString wbHeader = new SpannableString("" + websiteUrl);
         wbHeader.setSpan(new UnderlineSpan(), 0, wbHeader.length(), 0);
         websiteText.setText(wbHeader);
      }
      else{
         websiteText.setText(getString(R.string.not_provided));
         websiteText.setTextColor(Color.BLACK);
      }
      seeOurLabel.setOnClickListener(new View.OnClickListener(){

         @Override
         public void onClick(View v) {
            openPdf();
            
         }
         
      });
      // Any exception in this block is swallowed and skips the later steps inside it, including
      // the PDF row visibility and thumbnail.
      try {
         // A null base URL loads the description as HTML text with no base for relative links.
         webView.loadDataWithBaseURL(null, ExhibitorSelector.getSelected().getDescription(), "text/html", "utf-8", null);
         String Url = ExhibitorSelector.getSelected().getCompanyImage();
         // The logo loads only for a URL with no whitespace ending in .jpg, .png, .gif or .bmp in
         // any case, so a name ending in .PNG matches while one ending in .jpeg or followed by a
         // query does not; spaces were already turned into %20 in SponsorsActivity, so they do not
         // block the match.
         if (Url.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)")) {
            Log.d("image sponsor pic", "SPONSER IMAGE" + Url.toString());
            Picasso.with(context).load(Url).into(sponsorImage);
         }
         String pdf= ExhibitorSelector.getSelected().getPdfUrl();
         if(pdf!=null && pdf.length()>0){
            pdfLayout.setVisibility(View.VISIBLE);
         }
         else{
            pdfLayout.setVisibility(View.GONE);
            webView.setBackgroundColor(Color.parseColor("#f3f7fa"));
         }
         String pdfthumb=ExhibitorSelector.getSelected().getPdfImage();
         System.out.println("MY PDF NAME IS========>" + pdfthumb);
         // Unlike the logo check this one also accepts .jpeg; the bundled PDF image serves as
         // placeholder while loading and as the image when the URL fails the check.
         if(pdfthumb.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg))$)")){
            Picasso.with(context).load(pdfthumb).placeholder(R.drawable.pdf_image_new_tablet).into(pdfThumb);
            
            Log.d("image sponsor pic pdf", "PDF URL" + pdfthumb.toString());
            
         }
         else{
            if (getResources().getBoolean(R.bool.deviceIsTablet)) {
               pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
            } else {
               pdfThumb.setImageResource(R.drawable.pdf_image_new_tablet);
            }
         }
      } catch (Exception e) {

      }
      pdfThumb.setOnClickListener(new View.OnClickListener(){

         @Override
         public void onClick(View v) {
            openPdf();
            
         }
         
      });
      websiteText.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            String website=ExhibitorSelector.getSelected().getWebsite();
            Intent i;
            Bundle b=new Bundle();
            System.out.println("MY tv_websiteLink NAME IS========>" + website);
            if(website!=null && website.trim().length()!=0)
            {
               if (!website.startsWith("http")) {
                  website="http://"+website;
               }
               Log.d("Take action url is", website);
               b.putString("take_url", website);
               b.putString("share", "0");
               b.putString("screen_name", "Sponser");
               i = new Intent(context, TakeAction.class).putExtras(b);
               context.startActivity(i);  
            }
         }
      });


      phoneText.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            // The shared dialog is filled again on each tap, so its content and listeners are
            // reset; OK dials before dismissing.
            dialog.setContentView(R.layout.call_layout);
            TextView passwordTxt = dialog
                  .findViewById(R.id.pass_title);
            passwordTxt.setText(ExhibitorSelector.getSelected().getPhone());

            dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                  new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            TextView okButton = dialog
                  .findViewById(R.id.tv_passwordOk);

            okButton.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View arg0) {
                  dialNumber();
                  dialog.dismiss();

               }
            });
            TextView cacelButton = dialog
                  .findViewById(R.id.tv_passwordCancel);

            cacelButton.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View arg0) {
                  dialog.dismiss();

               }
            });

         }
      });

   }
   private void dialNumber(){
      // ACTION_CALL places the call directly and needs CALL_PHONE; the intent is built first but
      // started only when the permission check passes.
      Intent i = new Intent(android.content.Intent.ACTION_CALL);
      i.setData(Uri.parse("tel:" + ExhibitorSelector.getSelected().getPhone()));
      if(hasCallPermission()){
    	 startActivity(i);
      }
   }
   
	 /**
	  * From API level M on, the permission is checked at runtime; when it is missing a request
	  * with code 200 is sent and false is returned, so the call waits for
	  * onRequestPermissionsResult. Below M the install-time grant applies and true is returned.
	  */
	 private boolean hasCallPermission(){
		   boolean has_permission = false;
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		      int result = checkSelfPermission(Manifest.permission.CALL_PHONE);
			     if (result != PackageManager.PERMISSION_GRANTED){
			    	 String [] permission = {Manifest.permission.CALL_PHONE};
			    	 ActivityCompat.requestPermissions(this, permission, 200);
			     }
			     else{
			    	 has_permission = true;
			     }
			  }
			  else{
				 has_permission = true;
			  }
		   
		  return has_permission;
		}
	 
	 @Override
	   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	       
	       switch(requestCode){
	        case 200: {
	            // Only code 200 is handled; the first requested permission is checked again and,
	            // if granted, dialNumber runs anew and now passes the check, while a denial does
	            // nothing.
	            if (permissions.length > 0 && ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
	            	dialNumber();
	            } 
	        }
	        break;       
	    }
	 }
   private void openPdf() {
      try {
         Intent i = new Intent(this, ViewDownload.class);
         Bundle b = new Bundle();
         b.putString("pdf_title", ExhibitorSelector.getSelected().getName());
         b.putString("share", "0");
         i.putExtras(b);
         i.putExtra("pdf_url", ExhibitorSelector.getSelected().getPdfUrl());
         // The screen name joins screenName, the sponsor name and the details label with " : "; a
         // null screenName shows up as the text "null".
         i.putExtra("screen_name", screenName+" : "+ExhibitorSelector.getSelected().getName()+" : "+getString(R.string.supporterDetails));
         startActivity(i);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   @Override
   protected void onStart() {

      super.onStart();



        // Paired with activityStop in onStop; "Sponsors Details Selector" is set as the screen
        // name before each app-view hit.
        EasyTracker.getInstance(this).activityStart(this);
        if(tracker!=null){
        tracker.set("&cd", "Sponsors Details Selector");
        tracker.send(MapBuilder.createAppView().build());
        }
   

   }

   @Override
   protected void onStop() {

      super.onStop();

      EasyTracker.getInstance(this).activityStop(this);

   }



}
