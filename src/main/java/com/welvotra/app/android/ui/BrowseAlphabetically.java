/*
 * Shows attendees from the shared SharedLists.entries list in an indexed, fast-scrolling list. The
 * mode comes from the launching intent's extras: one industry's attendees, a fresh download of
 * everyone, or earlier search results. In download mode the list is cleared and a
 * ServiceRequestTask is started with this activity as callback; onResponse parses the JSON into
 * Attendee objects, and showAllAttendees sorts and shows them. Each row, built by the inner
 * AttendeeAdapter, offers LinkedIn, Twitter, phone and email actions. Phone calls go through a
 * confirmation dialog and the CALL_PHONE runtime permission check.
 */
package com.welvotra.app.android.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.ngc.app.android.ui.R;
import com.welvotra.app.android.network.ResponseCallback;
import com.welvotra.app.android.network.ServiceRequestTask;
import com.welvotra.app.android.util.AlertHelper;
import com.welvotra.app.android.util.Attendee;
import com.welvotra.app.android.util.DialogCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.HangulMatcher;
import com.welvotra.app.android.util.IndexableListView;
import com.welvotra.app.android.util.SharedLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the network callback for its own download and as the DialogCallback for messageHelper;
 * the adapter is built per mode, while the list view is found once in onCreate.
 */
public class BrowseAlphabetically extends Activity implements ResponseCallback, DialogCallback {
	private AttendeeAdapter adapter;
	private IndexableListView listView;
	private AlertHelper messageHelper;
	/**
	 * Set in onCreate, which runs before onStart reads it to name the screen view.
	 */
	private Tracker tracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature can no longer be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browse_alphabetically);

		tracker = EasyTracker.getInstance(this);

		// The activity is passed as the DialogCallback, so the dialogs that onResponse shows
		// report back to onCancel, onConfirm and onNeutral.
		messageHelper = new AlertHelper(this, this);
		listView = findViewById(R.id.listview);



        // The intent must carry extras, since getExtras() is read without a null check. The first
        // of "industry", "serviceUrl" and "search" that is present picks the mode. With none of
        // them the list gets no adapter, and only the back button is set up.
        if (getIntent().getExtras().getString("industry")!= null)
        {
        	Bundle extras = getIntent().getExtras();
			Log.i("","INDUSTRY"+extras.getString("industry"));

            String ind=extras.getString("industry");
            // A new list, so filtering leaves the shared entries untouched; kept entries stay in
            // the shared list's order, which BrowseByIndustry sorts by last name before this
            // screen is opened from it.
            ArrayList<Attendee> items= new ArrayList<>();
            items.clear();

            for (int i = 0; i< SharedLists.entries.size(); i++) {


            	if(ind !=null){
                // Exact, case-sensitive match: an entry whose industry is "Energy" is kept for
                // "Energy" but not for "energy".
                if (ind.equals(SharedLists.entries.get(i).getIndustry())) {
                    items.add(SharedLists.entries.get(i));
                }
            }
            }


			Context context = getApplicationContext();
			adapter = new AttendeeAdapter(context, items);

			ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_directory, listView, false);
			TextView contents = header.findViewById(R.id.act_name_top);

			contents.setText(extras.getString("industry"));

			contents.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
			// Headers are added before setAdapter, which older platform versions require. Passing
			// false makes the header unselectable, and the adapter's positions then start at 0 on
			// the first attendee below it.
			listView.addHeaderView(header, null, false);

			listView.setAdapter(adapter);
			// Fast scroll takes its letter index from the adapter's SectionIndexer methods.
			listView.setFastScrollEnabled(true);
			// Row taps do nothing; the icons inside each row carry the actions.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				}

			});


        }
        else if (getIntent().getExtras().getString("serviceUrl")!= null)
        {

			try {
				Bundle extras = getIntent().getExtras();
				Log.i("","INDUSTRY"+extras.getString("serviceUrl"));
			 	// Emptied before the request so that only downloaded attendees end up in it;
			 	// onResponse refills it and then calls showAllAttendees.
			 	SharedLists.entries.clear();
				String url = getIntent().getExtras().getString("serviceUrl");
				// The activity is passed as the ResponseCallback so that the reply reaches
				// onResponse; until then the list has no adapter, and a failure to start is only
				// printed.
				new ServiceRequestTask(this, this, url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
        else if (getIntent().getExtras().getString("search") != null) {
			// Sorts the shared list in place by last name, ignoring case, so the section index
			// meets each letter's rows together; "adams", "Baker", "Abbot" becomes Abbot, adams,
			// Baker.
			Collections.sort(SharedLists.entries, new Comparator() {
				@Override
				public int compare(Object obj1, Object obj2) {
					Attendee attendee1 = (Attendee) obj1;
					Attendee attendee2 = (Attendee) obj2;
					return compareAttendees(attendee1, attendee2);
				}

				public int compareAttendees(Attendee attendee1, Attendee attendee2) {
					String lastName1 = attendee1.getLastName();
					String lastName2 = attendee2.getLastName();
					return lastName1.compareToIgnoreCase(lastName2);
				}
			});


			// The adapter wraps SharedLists.entries itself rather than a copy, so it reads the
			// shared list directly.
			adapter = new AttendeeAdapter(this, SharedLists.entries);

			ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_directory, listView, false);
			LinearLayout input_lay=header.findViewById(R.id.att);
			TextView showing_results=header.findViewById(R.id.showing_results);
			showing_results.setTypeface(FontLoader.openSansLightItalic(getApplicationContext()));
			TextView edit_text=header.findViewById(R.id.edit_search);
			edit_text.setTypeface(FontLoader.openSansLightItalic(getApplicationContext()));

			// The search-term row is shown only in this mode.
			input_lay.setVisibility(View.VISIBLE);

			edit_text.setPaintFlags(edit_text.getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);

			Bundle data =  getIntent().getExtras();
			// "al" must hold at least one search term. One term shows as: Showing results for "a"
			// . Two or more show only the first two, followed by an ellipsis: ["a","b","c"] gives
			// "a,b"...
			// A copy, so that clearing it below leaves the intent's terms for a recreated screen.
			ArrayList<String> items = new ArrayList<String>(data.getStringArrayList("al"));

			int count= 0;
			if(items !=null)
				count=items.size();

				Log.d("Arrraayyyyyyyy size is",String.valueOf(count));

				if(items.size()== 1){
					showing_results.setText("Showing results for \"" + items.get(0)+"\" ");
				}
				else{
					showing_results.setText("Showing results for \"" +items.get(0)+","+items.get(1)+"\"...");

				}
			items.clear();


			// Tapping the underlined search text closes this screen and returns to whatever
			// launched it.
			edit_text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});

			TextView contents = header.findViewById(R.id.act_name_top);
            contents.setText(getString(R.string.search_results));

			contents.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
			listView.addHeaderView(header, null, false);

			listView.setAdapter(adapter);
			listView.setFastScrollEnabled(true);

			Log.i("","TTTTTYYYYYYYYY" + "search");

		}

        // Runs for every mode, including when no extra matched.
        setupBackButton();



    }





	/**
	 * Called from onResponse once SharedLists.entries holds the downloaded attendees. It sorts
	 * them by last name, ignoring case, and shows all of them under the browse_alphabetically
	 * title.
	 */
	private void showAllAttendees() {
		Collections.sort(SharedLists.entries, new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				Attendee attendee1 = (Attendee) obj1;
				Attendee attendee2 = (Attendee) obj2;
				return compareAttendees(attendee1, attendee2);
			}

			public int compareAttendees(Attendee attendee1, Attendee attendee2) {
				String lastName1 = attendee1.getLastName();
				String lastName2 = attendee2.getLastName();
				return lastName1.compareToIgnoreCase(lastName2);
			}
		});

		Context context = getApplicationContext();
		// As in search mode, the adapter reads the shared list directly.
		adapter = new AttendeeAdapter(context, SharedLists.entries);

		ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.header_directory, listView, false);
		TextView contents = header.findViewById(R.id.act_name_top);
		contents.setText(getString(R.string.browse_alphabetically));
		contents.setTypeface(FontLoader.robotoRegular(getApplicationContext()));
		// Each call adds one more header view; in the shown code only onResponse calls this, once
		// per non-empty reply.
		listView.addHeaderView(header, null, false);

		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			}

		});
	}



	/**
	 * Makes the top bar's back arrow visible and closes the screen when it is tapped.
	 */
	private  void setupBackButton(){

		ImageView back=findViewById(R.id.back_top);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Public, void and taking a View, which is the signature a layout's android:onClick attribute
	 * needs; it closes the screen.
	 */
	public void onBack(View view)
	{
		finish();
	}



    /**
     * Binds attendees to rows and supplies the A to Z index for fast scroll; as an inner class it
     * calls the activity's getSystemService, startActivity and hasCallPermission directly.
     */
    private class AttendeeAdapter extends BaseAdapter implements SectionIndexer {
    	final Context context;
    	private final ArrayList<Attendee> attendees;
    	/**
    	 * Section i is alphabet.charAt(i), giving 26 sections: 0 for A through 25 for Z.
    	 */
    	private final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		/**
		 * Row backgrounds alternate between these two colors by position.
		 */
		private final int[] backgroundColors = new int[] { R.color.back_list, R.color.white };

		public AttendeeAdapter(Context context, ArrayList<Attendee> attendees) {
			this.attendees = attendees;
			this.context = context;
		}

		

		/**
		 * One holder field for the whole adapter, reassigned on every getView call; click
		 * listeners look attendees up by the captured position, not through this field.
		 */
		AttendeeViewHolder holder;


		

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // A new row inflates the layout, looks up its views once and stores them in a holder
            // with setTag. A recycled row gets its holder back from getTag, so its views are not
            // searched again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.attendees_info, parent, false);
                holder = new AttendeeViewHolder();
                		
        		holder.name = view.findViewById(R.id.tv_customlistTitle);
    			holder.name.setTypeface(FontLoader.robotoMedium(getApplicationContext()));
    			
    			holder.details = view.findViewById(R.id.tv_customlistTitle2);
    			holder.email = view.findViewById(R.id._email);
    			holder.phone = view.findViewById(R.id.tel_no);
       			holder.tags = view.findViewById(R.id.tags);
    			holder.details.setTypeface(FontLoader.robotoRegular(context));
    			holder.industry=view.findViewById(R.id.industry);
    			
    			holder.twitterIcon=view.findViewById(R.id.img_twitter);
    			holder.linkedInIcon=view.findViewById(R.id.img_linkedIn);
    			holder.phoneIcon=view.findViewById(R.id.img_phone);
    			holder.emailIcon=view.findViewById(R.id.img_email);
    			view.setTag(holder);
			} else {
				view = convertView;
				holder = (AttendeeViewHolder) view.getTag();
			}
			
			// Position 0 gets back_list, 1 gets white, 2 gets back_list again; positions count
			// attendees only, because the header sits outside this adapter.
			int colorPos = position % backgroundColors.length;
			view.setBackgroundResource(backgroundColors[colorPos]);


			// Links and contact fields must be non-null, since equals("") is called on them. A
			// value enables the icon and sets its action. An empty one shows the inactive image
			// and disables the icon, which also stops a listener left from an earlier binding of a
			// recycled row from firing.
			if (!attendees.get(position).getLinkedIn().equals("")) {
				holder.linkedInIcon.setImageResource(R.drawable.attendee_ln);
				holder.linkedInIcon.setEnabled(true);
				holder.linkedInIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String linkedIn = attendees.get(position).getLinkedIn();



							if (linkedIn.startsWith("http://") || linkedIn.startsWith("https://")){

							} else {
								linkedIn = "https://" + linkedIn;
							}


							Intent browserIntent =
									new Intent(Intent.ACTION_VIEW, Uri.parse(linkedIn));
							startActivity(browserIntent);

					}

				});
			}else{
				holder.linkedInIcon.setImageResource(R.drawable.linkedin_inactive_2);
				holder.linkedInIcon.setEnabled(false);
			}


			if (!attendees.get(position).getTwitter().equals("")) {
				holder.twitterIcon.setImageResource(R.drawable.attendee_twit);
				holder.twitterIcon.setEnabled(true);
				holder.twitterIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String twitter = attendees.get(position).getTwitter();
                        if (twitter.startsWith("http://") || twitter.startsWith("https://")) {
                        } else {
                            twitter = "https://" + twitter;
                        }
                        Intent browserIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(twitter));
                        startActivity(browserIntent);

                    }

                });
            }else{
				holder.twitterIcon.setImageResource(R.drawable.twitter_no);
				holder.twitterIcon.setEnabled(false);
			}
			
		
			if (!attendees.get(position).getPhone().equals("")) {
				holder.phoneIcon.setImageResource(R.drawable._phone);
				holder.phoneIcon.setEnabled(true);
				// The number text is shown only when there is a number; otherwise it is made
				// INVISIBLE, which keeps its space in the row.
				holder.phone.setTypeface(FontLoader.robotoRegular(context));
        		holder.phone.setText(attendees.get(position).getPhone());
       			holder.phone.setVisibility(View.VISIBLE);
				holder.phoneIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A number without "ext" is offered as stored, and the same string is both
						// shown in the dialog and dialed.
						if(!attendees.get(position).getPhone().contains("ext")){
							showCallDialog(attendees.get(position).getPhone(), attendees.get(position).getPhone());
						}
						else {
							// Dial only the part before the extension
							try {
								String phoneNumber = attendees.get(position).getPhone();
								// Keeps the text before the first "ext": "555 0100 ext. 12" gives
								// "555 0100 ", trailing space included, which is both shown and
								// dialed.
								String firstPartOfNumber = phoneNumber.split("ext")[0];
								String appendedPhoneNumber;
								if (phoneNumber.contains("ext.")){
									appendedPhoneNumber = firstPartOfNumber;
								} else if (phoneNumber.contains("ext")){
									appendedPhoneNumber = firstPartOfNumber;
								} else {
									appendedPhoneNumber = firstPartOfNumber;
								}
								showCallDialog(appendedPhoneNumber, appendedPhoneNumber);
							} catch (Exception e){
								// A phone value that is exactly "ext" splits into an empty array,
								// so index 0 throws and the full stored text is offered instead.
								showCallDialog(attendees.get(position).getPhone(),attendees.get(position).getPhone());

							}

						}
					}

				});
			}else{
				holder.phoneIcon.setImageResource(R.drawable.phone_no);
				holder.phoneIcon.setEnabled(false);
				holder.phone.setVisibility(View.INVISIBLE);
			}
			
			if (!attendees.get(position).getEmail().equals("")) {
				holder.email.setVisibility(View.VISIBLE);
				holder.emailIcon.setImageResource(R.drawable.contact);
				holder.emailIcon.setEnabled(true);
				holder.email.setTypeface(FontLoader.robotoRegular(context));
       			holder.email.setText(attendees.get(position).getEmail());
       			holder.emailIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						sendEmail(attendees.get(position).getEmail());
						
					}
					
				});
			}else{
				holder.emailIcon.setImageResource(R.drawable.contact_no);
				holder.emailIcon.setEnabled(false);
				holder.email.setVisibility(View.INVISIBLE);
			}
       	
			TextView tagStatic=view.findViewById(R.id.tag_front);
			tagStatic.setTypeface(FontLoader.robotoBold(context));
			
			TextView indStatic=view.findViewById(R.id.industry_front);
			indStatic.setTypeface(FontLoader.robotoBold(context));
       	
       	// First and last name joined by a single space.
       	holder.name.setText(attendees.get(position).getFirstName() + " " + attendees.get(position).getLastName());

		holder.details.setVisibility(View.VISIBLE);




		
		// Tags and industry get a bold colored label before the value; an empty value clears the
		// text so a recycled row does not keep the previous attendee's.
		if(!attendees.get(position).getTags().equals("")){
			holder.tags.setTypeface(FontLoader.robotoRegular(context));
			holder.tags.setText(fromHtml("<font color='#2891cf'><Strong>Tags: </Strong></font>" + attendees.get(position).getTags()));
		}else{
			holder.tags.setText("");
		}

				if(!attendees.get(position).getIndustry().equals("")){
					holder.industry.setTypeface(FontLoader.robotoRegular(context));
					holder.industry.setText(fromHtml("<font color='#2891cf'><Strong>Industry: </Strong></font>" + attendees.get(position).getIndustry()));
				}else{
					holder.industry.setText("");
				}


       	holder.details.setTypeface(FontLoader.robotoRegular(context));
		// Title and company are trimmed and placed on separate lines with <br>, then turned into
		// styled text by fromHtml.
		holder.details.setText(fromHtml(attendees.get(position).getTitle().trim() +"<br>" +attendees.get(position).getCompany().trim()+"<br>"));

        return view;


       	
       }

        @SuppressWarnings("deprecation")
        public Spanned fromHtml(String html){
            Spanned result ;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, 0);
            } else {
                result = Html.fromHtml(html);
            }
            return result;
        }

        /**
         * Its fields are filled once when a row is inflated and reused for every later binding of
         * that row.
         */
        public class  AttendeeViewHolder {

			TextView name;
			TextView details;
			TextView email;




			TextView phone;
			public TextView tags;
			ImageView twitterIcon;
			ImageView linkedInIcon;
			ImageView phoneIcon;
			ImageView emailIcon;
			public TextView industry;
		}

		
		 /**
		  * Shows newText as the dialog title and dials number only after the call button is
		  * tapped; the shown callers pass the same string for both.
		  */
		 void showCallDialog(String newText,final String number) {
			final Dialog dialog = new Dialog(BrowseAlphabetically.this);
			dialog.setContentView(R.layout.call_layout);

			TextView header = dialog.findViewById(R.id.pass_title);
			header.setText(newText);


			// Sized to its content on a transparent window background, so only the layout's own
			// drawing shows.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.show();
			TextView call = dialog.findViewById(R.id.tv_passwordOk);
			call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String phone = number;
					Intent intent = new Intent(Intent.ACTION_CALL);
					System.out.println("final phone no  "+ phone);
					intent.setData(Uri.parse("tel:" + phone));
					// When hasCallPermission returns false it has just asked for CALL_PHONE, so
					// this tap places no call and the dialog still closes; the user must tap call
					// again after granting.
					if (hasCallPermission())
						startActivity(intent);
					dialog.dismiss();
				}
			});


			dialog.findViewById(R.id.tv_passwordCancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		@Override
		public int getCount() {
			return attendees.size();
		}

		/**
		 * Scans from the top for the first attendee whose uppercased last-name initial
		 * HangulMatcher.matchesChosung accepts for the section letter, and returns -1 when none
		 * matches. The list must be sorted by last name for that row to start the section: for
		 * section 2 ("C") and names Abbot, Cole, Cruz it returns 1. Every last name needs at least
		 * one character, as charAt(0) is read.
		 */
		@Override
		public int getPositionForSection(int section) {
			System.out.println("getPositionForSection ---->" + section);
			for (int i = 0; i < getCount(); i++) {
				if (HangulMatcher.matchesChosung(String.valueOf(attendees.get(i).getLastName().charAt(0)).toUpperCase(),
						String.valueOf(alphabet.charAt(section))))
					return i;
			}
			return -1;
		}

		/**
		 * Every position reports section 0.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			// Builds a new array of 26 one-letter strings, "A" to "Z", on each call.
			String[] sections = new String[alphabet.length()];

			for (int i = 0; i < alphabet.length(); i++)
				sections[i] = String.valueOf(alphabet.charAt(i));

			return sections;
		}

		@Override
		public Object getItem(int position) {
			return attendees.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Opens a chooser of apps that accept ACTION_SEND, with key as the only recipient in
		 * EXTRA_EMAIL.
		 */
		public void sendEmail(String key){

			System.out.println("StateList: URLs: " + key);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{key});
			intent.setType("text/html");
			startActivity(Intent.createChooser(intent, "Choose an Email client :"));
		}
		
	}


	/**
	 * Before Android M permissions are granted at install, so the result is true. From M on, it
	 * returns true only if CALL_PHONE is already granted; otherwise it starts the request with
	 * code 200 and returns false.
	 */
	private boolean hasCallPermission() {
		boolean hasPermission = false;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(BrowseAlphabetically.this,
						new String[]{Manifest.permission.CALL_PHONE},
						200);

			} else {
				hasPermission = true;
			}
		}
		else{
			hasPermission=true;
		}
		return hasPermission;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 200:
				if(permissions.length > 0 && ActivityCompat.checkSelfPermission(BrowseAlphabetically.this, permissions[0]) == PackageManager.PERMISSION_GRANTED){

				}
				break;
		}
	}



    @Override
    public void onResponse(String response) {
		try {


			// Any parsing failure, including a reply that is not a JSON object or has neither
			// "message" nor "result", is caught at the end and only printed.
			JSONObject res = new JSONObject(response);

			if (res.has("message")) {
				messageHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name), res.getString("message"), true);
			}
			else if(res.get("result") instanceof  JSONArray)
			{
				JSONArray jarr = res.getJSONArray("result");

				int size = jarr.length();

				if (size>0) {
					// Cleared only once the reply has rows, so an empty reply leaves the list as
					// it was.
					SharedLists.entries.clear();

					for (int i = 0; i < size; i++) {

						JSONObject obj = jarr.getJSONObject(i);


						// labels is only appended to here, one last name per attendee.
						SharedLists.labels.add("" + obj.getString("lastname"));
						// getString throws if any of the ten keys is missing, which ends the loop
						// with the list only partly filled and skips showAllAttendees.
						SharedLists.entries.add(new Attendee(obj.getString("firstname"), obj.getString("lastname"),
								obj.getString("title"), obj.getString("company"), obj.getString("industry"),
								obj.getString("twitter"), obj.getString("linkedin"), obj.getString("email"),
								obj.getString("phone"),obj.getString("tags")));
					}

					showAllAttendees();
				} else {
					try {
					messageHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name), "No Attendees are currently present - please check back soon!", true);
					} catch (Exception e){

					}
				}
			}
			else {
				try {
					// no "message" here: a result that is not a list has no attendees
					String message= res.optString("message", "No Attendees are currently present - please check back soon!");
					messageHelper.showDialog(R.drawable.ic_launcher, getString(R.string.app_name), message, true);
				} catch (Exception e){

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onConfirm() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop stay paired so EasyTracker can follow the
		// activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);
		if (tracker != null) {
			// "&cd" sets the screen name carried by the app-view hit sent next.
			tracker.set("&cd", "Browse Alphabetical Listing");
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onNeutral() {
		// When messageHelper reports its neutral action, the screen closes.
		finish();
	}




}
