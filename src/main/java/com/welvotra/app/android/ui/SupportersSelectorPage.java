/*
 * Shows a two-row menu, sponsors and exhibitors, under a header that cannot be selected, and opens
 * the matching screen on tap. onCreate builds the header and back button, loads the resource
 * bundle later used for the exhibitors URL, then fills the list. onItemClick maps each tap to
 * either SupportersSub or PartnersList. onStart and onStop pair the analytics activity calls and
 * report the screen view.
 */
package com.welvotra.app.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.welvotra.app.android.adapter.CustomListAdapter;
import com.welvotra.app.android.adapter.ListItem;

import java.util.ArrayList;
import java.util.ResourceBundle;

public class SupportersSelectorPage extends Activity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayList<ListItem> items;
	/**
	 * Loaded in onCreate and read by buildSupportersUrl, so it must be set before any item click.
	 */
	private ResourceBundle bundle = null;
	private Tracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customlist_layout); 
		setupBackButton();
		bundle = ResourceBundle.getBundle("lobbyday");
		listView = findViewById(R.id.list_customlist);
		tracker = EasyTracker.getInstance(this);
		final ViewGroup header = (ViewGroup) getLayoutInflater()
				.inflate(R.layout.header, listView, false);
		// The false flag makes the header unselectable, yet it still takes adapter position 0,
		// which shifts every row by one in onItemClick.
		listView.addHeaderView(header, null, false);
		TextView tv_title =findViewById(R.id.act_name_top);
		tv_title.setText(getString(R.string.supporter));
		items = new ArrayList<ListItem>();
		populateList();

	}

	private void setupBackButton(){
		ImageView backButton = findViewById(R.id.back_top);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * For populating list data
	 */
	private void populateList() {
		// The order of these rows fixes the switch cases in onItemClick: sponsors is case 0 and
		// exhibitors is case 1.
		items.add(new ListItem(getString(R.string.sponsors)));
		items.add(new ListItem(getString(R.string.exhibitors)));
		CustomListAdapter client_adapter = new CustomListAdapter(this, items);
		listView.setAdapter(client_adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// the list has a header view at position 0
		position = position-1;
	     // Example: tapping the exhibitors row reports position 2, which becomes 1 and builds the
	     // exhibitors URL; any other value falls to default and does nothing.
	     switch (position) {
			case 0:
			 startActivity(new Intent(this,SupportersSub.class));
				break;
			case 1:
				String url = buildSupportersUrl();
				Bundle bundle2 = new Bundle();
				bundle2.putString("URL", url);
				bundle2.putString("screen_name", "Exibitors");
				Intent intent2 = new Intent(this, PartnersList.class);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				
				break;
		   
		   default:
		break;
       }

}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		if (this.tracker != null) {
			// The screen name is set on the tracker before the view hit is built, so the hit is
			// reported under that name.
			this.tracker.set("&cd", "Supporters Menu");
			this.tracker.send(MapBuilder.createAppView().build());
		}
		
		
		
	}
	
	private String buildSupportersUrl() {
		return bundle.getString("SERVICE_URL") + bundle.getString("SUPPORTERS_EXIHIBITORS");
	}
	@Override
	protected void onStop() {
	    super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}



}
