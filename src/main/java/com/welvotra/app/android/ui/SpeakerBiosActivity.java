/*
 * Shows a list of speakers fetched from a service URL passed in the launching intent, and opens a
 * details screen for the tapped speaker. onCreate builds the list header and title, then creates a
 * ServiceRequestTask with this activity as its callback. onResponse parses the JSON reply into the
 * shared MenuData.speakers list, and only then attaches the adapter and click listener, so taps
 * work only after a successful reply. The index passed to the details screen points into that
 * shared list. An empty, malformed or non-array reply shows a one-button dialog whose OK closes
 * the activity.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.CustomTwoLineListAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.MenuData;
import com.welvotra.app.android.util.SpeakerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that display the Speakers Biographies
 */
public class SpeakerBiosActivity extends Activity implements
                                                         AdapterView.OnItemClickListener,
                                                         ResponseCallback,
                                                         DialogCallback {

   /**
    * Set from the "serviceUrl" extra; stays null when the extra is absent and is passed to the
    * request as it is.
    */
   private String serviceUrl;
   private ListView listView;
   private PopupWindow popupWindow;
   private Dialog dialog;
   /**
    * Analytics tracker fetched in onCreate; onStart checks it for null before sending the screen
    * view.
    */
   private Tracker tracker;

   /* (non-Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.customlist_layout);
      tracker = EasyTracker.getInstance((Context)this);
      listView = this.findViewById(R.id.list_customlist);
      LayoutInflater inflater = getLayoutInflater();
      // Inflated with the list as parent but not attached (false), so addHeaderView below owns it
      // and its layout params suit the list.
      ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header, listView, false);

      Context context = getApplicationContext();

      // The header is added as non-selectable, so taps on it never reach onItemClick, and every
      // data row sits one position below its index in MenuData.speakers.
      listView.addHeaderView(header, null, false);

      TextView actTextView = findViewById(R.id.act_name_top);
      Typeface tf = FontLoader.robotoRegular(context);
      actTextView.setTypeface(tf);
      setupBackButton();

      try {
         Bundle extras = getIntent().getExtras();
         if (extras != null) {
            if (extras.getString("serviceUrl") != null) {
               serviceUrl = extras.getString("serviceUrl");

            }
            if (extras.getString("titleTag") != null) {
               actTextView.setText(extras.getString("titleTag"));
            }
            // The title is hidden when no titleTag is given or noTitle is true;
            // SpeakerSelectorPage sends a titleTag and noTitle false, so launched from there the
            // title stays visible.
            if ((extras.getString("titleTag") == null) || extras.getBoolean("noTitle")) {
               actTextView.setVisibility(View.GONE);
            }
         }
         // The reply is handled later in onResponse, which builds the list; until then the list
         // shows only the header.
         new ServiceRequestTask(this, this, serviceUrl);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void setupBackButton() {
      ImageView backTop = findViewById(R.id.back_top);
      backTop.setVisibility(View.VISIBLE);
      backTop.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            finish();

         }
      });

   }

   /* (non-Javadoc)
    * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
    */
   @Override
   public void onItemClick(AdapterView<?> listAdapter, View selectedItem, int selectedValue, long arg3) {

      // Only an index is passed, relative to MenuData.speakers as filled in onResponse; the first
      // speaker row, at list position 1, sends 0.
      Intent detailsIntent = new Intent(this, SpeakerAndBiosDetails.class);
      // we need to substract 1 cause we added an extra item, the header
      detailsIntent.putExtra("selectedItemVal", selectedValue - 1);
      startActivity(detailsIntent);
   }

   /* (non-Javadoc)
    * @see com.welvotra.app.android.network.ResponseCallback#onResponse(java.lang.String)
    */
   @Override
   public void onResponse(String response) {
      try {
         JSONObject jsonResult = new JSONObject(response);
         // get throws when "result" is missing, which lands in the catch and shows the dialog; a
         // present but non-array value takes the else branch instead.
         if (jsonResult.get("result") instanceof JSONArray ) {
            JSONArray jsonStrArray = jsonResult.getJSONArray("result");
            if (jsonStrArray.length() > 0) {
               // The shared list is cleared only once a non-empty array is confirmed, so an empty
               // reply leaves earlier entries in place. Each speaker object must carry every key
               // read below; getString and getJSONArray throw on a missing one, which stops the
               // loop, keeps the entries added so far and shows the dialog from the catch.
               MenuData.speakers.clear();
               JSONObject jsonSpeaker;
               for (int i = 0; i < jsonStrArray.length(); i++) {
                  jsonSpeaker = jsonStrArray.getJSONObject(i);
                  // The display name joins firstname and lastname with one space, so "first" and
                  // "last" give "first last".
                  SpeakerInfo spkInfo =
                     new SpeakerInfo(jsonSpeaker.getString("firstname") + " " + jsonSpeaker.getString("lastname"), jsonSpeaker.getString("title"),
                                     jsonSpeaker.getString("organization"), jsonSpeaker.getString("image_url"), jsonSpeaker.getString("facebook_url"),
                                     jsonSpeaker.getString("twitter_url"), jsonSpeaker.getString("linkedin_url"), jsonSpeaker.getJSONArray("presentations"),
                                     jsonSpeaker.getString("description"), jsonSpeaker.getString("phone"), jsonSpeaker.getString("email"));

                  MenuData.speakers.add(spkInfo);
               }
               // The adapter is created only after the loop has refilled MenuData.speakers, and it
               // receives just the activity, not the list.
               listView.setAdapter(new CustomTwoLineListAdapter(this));
               listView.setOnItemClickListener(this);
            } else {
               showNoSpeakersDialog();
            }
         } else {
            showNoSpeakersDialog();
         }

      } catch (Exception e) {
         e.printStackTrace();
         showNoSpeakersDialog();
      }

   }

   private void showNoSpeakersDialog() {
      // Each call builds a new Dialog and stores it in the field, which the OK handler below
      // reads.
      dialog = new Dialog(this);
      // Reuses the password alert layout; its subtitle view carries the no-speakers message.
      dialog.setContentView(R.layout.alert_password);

      TextView titleText = dialog.findViewById(R.id.alert_title);
      titleText.setText(R.string.app_name);
      TextView passwordTxt = dialog.findViewById(R.id.tv_passwordSubTitle);
      passwordTxt.setText(getString(R.string.no_speakers));

      dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      // The OK view is looked up after show(); its listener closes both the dialog and the
      // activity.
      dialog.show();
      TextView okButton = dialog.findViewById(R.id.tv_passwordOk);
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            dialog.dismiss();
            finish();

         }
      });
      // The list is hidden so only the dialog remains over an empty screen.
      listView.setVisibility(View.GONE);
   }

   /* (non-Javadoc)
    * @see com.welvotra.app.android.util.DialogCallback#onConfirm()
    */
   @Override
   public void onConfirm() {

   }

   /* (non-Javadoc)
    * @see com.welvotra.app.android.util.DialogCallback#onNeutral()
    */
   @Override
   public void onNeutral() {
      // Closes the activity, dismissing popupWindow first when it is set and showing.
      if (popupWindow != null && popupWindow.isShowing()) {
         popupWindow.dismiss();
      }
      finish();
   }

   /* (non-Javadoc)
    * @see com.welvotra.app.android.util.DialogCallback#onCancel()
    */
   @Override
   public void onCancel() {

   }

   /* (non-Javadoc)
    * @see android.app.Activity#onStart()
    */
   @Override
   protected void onStart() {

      super.onStart();

      // activityStart here is paired with activityStop in onStop; the "&cd" field sets the screen
      // name carried by the app-view hit sent each time the activity starts.
      EasyTracker.getInstance(this).activityStart(this);
      if (tracker != null) {
         tracker.set("&cd", "Speakers Selector");
         tracker.send(MapBuilder.createAppView().build());
      }

   }

   /* (non-Javadoc)
    * @see android.app.Activity#onStop()
    */
   @Override
   protected void onStop() {

      super.onStop();

      EasyTracker.getInstance(this).activityStop(this);

   }

}
