/*
 * Fetches sponsor data from a URL built from the "lobbyday" bundle and shows it as an expandable
 * list with one always-open group per sponsor level. onResponse turns each element of the "result"
 * array into a level name and a list of SponsorItem entries, kept in groupNames for order and in
 * sponsorsByLevel for lookup. The adapter and the child-click handler both read these two
 * structures. A child click stores the chosen sponsor in ExhibitorSelector and opens
 * SupportersDetailsScreen, which reads it back. An empty or unparsable reply shows a dialog whose
 * OK closes the screen.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.adapter.SponsorExpandableAdapter;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.ExhibitorSelector;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.SponsorItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class SponsorsActivity extends Activity implements ResponseCallback {
   private ExpandableListView sponsorList;
   /**
    * Level names in parse order; a group position indexes into this list.
    */
   private ArrayList<String> groupNames;
   /**
    * Sponsors per level name; groupNames supplies the key for a given group position.
    */
   private HashMap<String, ArrayList<SponsorItem>> sponsorsByLevel;
   /**
    * Held in a field so the OK listener in showNoSponsorsDialog can dismiss it.
    */
   private Dialog dialog;
   private Tracker tracker;
private ResourceBundle resources;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.sponsors_screen);
      resources=ResourceBundle.getBundle("lobbyday");
      setupBackButton();

      sponsorList = findViewById(R.id.expandableList);
      ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.common_header, sponsorList, false);
      tracker = EasyTracker.getInstance((Context)this);
      sponsorList.addHeaderView(header, null, false);
      TextView actTextView = findViewById(R.id.act_name_top);
      Typeface tf = FontLoader.robotoRegular(this);
      actTextView.setTypeface(tf);
      actTextView.setText(getString(R.string.sponsors));
      groupNames = new ArrayList<String>();
      sponsorsByLevel = new HashMap<String, ArrayList<SponsorItem>>();

      try {

         // buildServiceUrl reads the bundle loaded above, so that load has to come first; if a key
         // is missing it throws, the catch prints it and no request is made.
         String serviceUrl = buildServiceUrl();
         new ServiceRequestTask(this, this, serviceUrl);

      } catch (Exception e) {
         e.printStackTrace();
      }
      // groups always stay expanded
      sponsorList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
         @Override
         public void onGroupCollapse(int groupPosition) {
            sponsorList.expandGroup(groupPosition);

         }
      });

      sponsorList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

         @Override
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            // The selection must be stored before the details screen starts, since that screen
            // reads ExhibitorSelector while binding. Group 1, child 0 looks up "Champion Level"
            // and takes its first sponsor.
            ExhibitorSelector.setSelected(sponsorsByLevel.get(groupNames.get(groupPosition)).get(childPosition));
            Intent supportersIntent = new Intent(SponsorsActivity.this, SupportersDetailsScreen.class);


            // The level name goes as a string extra; the details screen shows it in its level
            // label.
            supportersIntent.putExtra("level", "" +groupNames.get(groupPosition));
            System.out.println(groupNames.get(groupPosition));
            startActivity(supportersIntent);
            // Returning false reports the click as not consumed.
            return false;
         }
      });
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

   @Override
   public void onResponse(String response) {
      try {
         JSONObject jsonSponsors = new JSONObject(response);
         if (jsonSponsors.get("result") instanceof JSONArray ) {
            JSONArray jsonSponsorsStr = jsonSponsors.getJSONArray("result");

            if (jsonSponsorsStr.length() > 0) {
               for (int i = 0; i < jsonSponsorsStr.length(); i++) {
                  JSONArray sponsorsByLevelStr = null;
                  JSONObject sponsroLevel = jsonSponsorsStr.getJSONObject(i);
                  // The array position decides which key is read: element 0 is read under "Premier
                  // Level", 1 under "Champion Level" and 2 under "Supporter Level", each from its
                  // own object.
                  if (i == 0) {
                     sponsorsByLevelStr = sponsroLevel.getJSONArray("Premier Level");

                  } else if (i == 1) {
                     sponsorsByLevelStr = sponsroLevel.getJSONArray("Champion Level");

                  } else if (i == 2) {
                     sponsorsByLevelStr = sponsroLevel.getJSONArray("Supporter Level");
                  }


                  ArrayList<SponsorItem> itemsList = new ArrayList<SponsorItem>();
                  JSONObject jsonSponsor;
                  for (int j = 0; j < sponsorsByLevelStr.length(); j++) {

                     jsonSponsor = sponsorsByLevelStr.getJSONObject(j);
                     String pdfPath=(!jsonSponsor.getString("pdf_url").startsWith("http://") && !jsonSponsor.getString("pdf_url").startsWith("https://")) ? "http://"+jsonSponsor.getString("pdf_url"):jsonSponsor.getString("pdf_url");
                     String pdfThumb=(!jsonSponsor.getString("pdf_image").startsWith("http://") && !jsonSponsor.getString("pdf_image").startsWith("https://")) ? "http://"+jsonSponsor.getString("pdf_image"):jsonSponsor.getString("pdf_image");
                     String sponsorImage=(!jsonSponsor.getString("company_image").startsWith("http://") && !jsonSponsor.getString("company_image").startsWith("https://")) ? "http://"+jsonSponsor.getString("company_image"):jsonSponsor.getString("company_image");
                     String website=(!jsonSponsor.getString("website").startsWith("http://") && !jsonSponsor.getString("website").startsWith("https://")) ? (jsonSponsor.getString("website")):jsonSponsor.getString("website");
                     
                     // This inner try covers only the name, phone and description reads and the
                     // constructor; the URL keys above are read outside it.
                     try {
                        SponsorItem item =
                           new SponsorItem(jsonSponsor.getString("name"), sponsorImage.replaceAll(" ", "%20"), pdfThumb.replaceAll(" ", "%20"), pdfPath.replaceAll(" ", "%20"),
                                          jsonSponsor.getString("phone"), website.replaceAll(" ", "%20"), jsonSponsor.getString("description"));
                        itemsList.add(item);
                     } catch (Exception e) {
                        // sponsors with a missing property are skipped
                     }
                  }
                  // Uses the same index-to-name mapping as the key lookup above, so each group
                  // label matches the key its sponsors came from; a level is added even when its
                  // list ended up empty.
                  String levelName = i == 0 ? "Premier Level" : i == 1 ? "Champion Level" : "Supporter Level";
                  groupNames.add(levelName);
                  // Adding to groupNames and then putting into the map keeps both in step for
                  // every index.
                  sponsorsByLevel.put(levelName, itemsList);

               }
               if (sponsorsByLevel.size() > 0) {

                  SponsorExpandableAdapter expAdapter = new SponsorExpandableAdapter(this, groupNames, sponsorsByLevel);
                  sponsorList.setAdapter(expAdapter);
                  // Groups are expanded by index from 0 to size minus 1, matching the order in
                  // groupNames; the collapse listener keeps them open afterwards.
                  for (int i = 0; i < sponsorsByLevel.size(); i++) {
                     sponsorList.expandGroup(i);
                  }
               } else {
                  showNoSponsorsDialog();
               }
            } else {
               showNoSponsorsDialog();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         showNoSponsorsDialog();
      }
   }
   private void showNoSponsorsDialog() {
      // Builds a fresh dialog on the password alert layout carrying the no-sponsors text; OK
      // dismisses it and finishes the activity, and the list is hidden behind it.
      dialog = new Dialog(this);
      dialog.setContentView(R.layout.alert_password);

      TextView titleText = dialog.findViewById(R.id.alert_title);
      titleText.setText(R.string.app_name);
      TextView passwordTxt = dialog.findViewById(R.id.tv_passwordSubTitle);
      passwordTxt.setText(getString(R.string.no_sponsors));

      dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      dialog.show();
      TextView okButton = dialog.findViewById(R.id.tv_passwordOk);
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {
            dialog.dismiss();
            finish();

         }
      });
      sponsorList.setVisibility(View.GONE);
   }
   @Override
   protected void onStart() {

      super.onStart();



      // Paired with activityStop in onStop; the screen name "Sponsors Selector" is set before each
      // app-view hit.
      EasyTracker.getInstance(this).activityStart(this);
      if(tracker!=null){
      tracker.set("&cd", "Sponsors Selector");
      tracker.send(MapBuilder.createAppView().build());
      }

   }

   @Override
   protected void onStop() {

      super.onStop();

      EasyTracker.getInstance(this).activityStop(this);

   }

   private String buildServiceUrl() {
      // Joins SERVICE_URL and SPONSOR_INFORMATION from the bundle with nothing between them.
      return resources.getString("SERVICE_URL") + resources.getString("SPONSOR_INFORMATION");
   }

}
