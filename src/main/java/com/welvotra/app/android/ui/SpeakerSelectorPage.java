/*
 * Presents a two-entry menu, speakers and presentations, and starts the matching list screen with
 * a service URL built from the "lobbyday" resource bundle. onCreate loads the bundle, sets up the
 * header and title, then populateMenu fills the adapter in the order the switch in onItemClick
 * expects. Each click builds fresh extras holding the URL, a title and noTitle false.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.CustomListAdapter;
import com.welvotra.app.android.adapter.ListItem;
import com.welvotra.app.android.util.FontLoader;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class SpeakerSelectorPage extends Activity implements
                                                        AdapterView.OnItemClickListener {



   private ListView menuList;
   /**
    * Row labels; their order must match the cases in onItemClick.
    */
   private ArrayList<ListItem> menuItems;
   /**
    * Replaced by a new Bundle on every click, so values never carry over between launches.
    */
   private Bundle extras;
   private Tracker tracker;
private ResourceBundle resources;
   /* (non-Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.customlist_layout);
      setupBackButton();
      // Loaded before any click can call buildServiceUrl, which reads from it.
      resources=ResourceBundle.getBundle("lobbyday");
      menuList = this.findViewById(R.id.list_customlist);
      Context context = getApplicationContext();

      LayoutInflater inflater = getLayoutInflater();
      ViewGroup header = (ViewGroup)inflater.inflate(R.layout.header, menuList, false);
tracker = EasyTracker.getInstance((Context)this);

      // Non-selectable header, so the first menu row arrives in onItemClick as position 1.
      menuList.addHeaderView(header, null, false);
      TextView actTextView = findViewById(R.id.act_name_top);
      Typeface tf = FontLoader.robotoRegular(context);
      actTextView.setTypeface(tf);
      actTextView.setText(getString(R.string.speakers1));
      menuItems = new ArrayList<ListItem>();

      populateMenu();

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

   private void populateMenu() {
      menuItems.add(new ListItem(getString(R.string.speakers1)));
      menuItems.add(new ListItem(getString(R.string.presentation)));
      menuList.setAdapter(new CustomListAdapter(this, menuItems));
      menuList.setOnItemClickListener(this);

   }

   /* (non-Javadoc)
    * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

      String serviceUrl = null;

      Intent activityIntent = null;
      // positions are shifted by one because of the list header
      switch (position -1) {
      case 0:
         serviceUrl = buildServiceUrl("SPEAKERS_BIOS");

              extras = new Bundle();
         extras.putString("serviceUrl", serviceUrl);
         extras.putString("titleTag", getString(R.string.speakers1));
         // SpeakerBiosActivity hides its title when this is true or titleTag is missing, so false
         // keeps the title shown.
         extras.putBoolean("noTitle", false);
         activityIntent = new Intent(this, SpeakerBiosActivity.class).putExtras(extras);
         startActivity(activityIntent);

         break;
      case 1:
         serviceUrl = buildServiceUrl("PRESENTATIONS");
        extras = new Bundle();
         extras.putString("serviceUrl", serviceUrl);
         extras.putString("titleTag", getString(R.string.presentation));
         extras.putBoolean("noTitle", false);
         activityIntent = new Intent(this, PresentationActivity.class).putExtras(extras);
         startActivity(activityIntent);
         break;
      }

   }
   @Override
   protected void onStart() {

      super.onStart();



        // The screen name "Speakers Menu" is set before the app-view hit so the hit is reported
        // under it; activityStop in onStop closes the pair.
        EasyTracker.getInstance(this).activityStart(this);
        if(tracker!=null){
        tracker.set("&cd", "Speakers Menu");
        tracker.send(MapBuilder.createAppView().build());
        }
   

   }

   @Override
   protected void onStop() {

      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
   }
   private String buildServiceUrl(String menuItemServiceType){
       // The URL is the bundle's SERVICE_URL value followed directly by the value under the given
       // key, with no separator added; ResourceBundle.getString throws MissingResourceException
       // when either key is absent.
       return resources.getString("SERVICE_URL")+resources.getString(menuItemServiceType);
    }

}
