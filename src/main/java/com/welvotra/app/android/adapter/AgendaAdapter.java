/*
 * Binds each entry of a JSON array to a freshly inflated row showing the time, author, text and
 * one colored dot per known track, and greys or hides the row once the entry's start has passed.
 * Entries are arrays read by index: 1 row text, 3 day as yyyy-MM-dd, 4 time, 6 author, 7 tracks, 8
 * start as yyyy-MM-dd hh:mm a; 2, 5, 9 and 10 only go to the details screen. Tapping the calendar
 * icon checks calendar read access and then hands the array and position to the ArrayCallback.
 * Tapping the row body opens AgendaDetailsActivity.
 */
package com.welvotra.app.android.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.ui.AgendaDetailsActivity;
import com.welvotra.app.android.util.AgendaAlarmListener;
import com.welvotra.app.android.util.AgendaDateFormatter;
import com.welvotra.app.android.util.ArrayCallback;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.JsonArrayCache;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class AgendaAdapter extends BaseAdapter {
	
	/**
	 * The application context is used for inflating, fonts, colors and starting the details
	 * screen. It is not an Activity, which is why the detail intent needs a new-task flag.
	 */
	private final Context context;
	private final JSONArray agendaItems ;
	/**
	 * Kept because the runtime permission request needs an Activity.
	 */
	private final Activity activity;
	/**
	 * Rewritten on every getView call, truncated to the minute, and compared against listDate.
	 */
	private Date currentDate;
	private final ArrayList<JSONArray> rows = new ArrayList<JSONArray>();
	private final ArrayCallback listener;
	private  Date listDate=null;
	/**
	 * Set to true once any bound row takes the reminder branch, and never cleared in this class.
	 */
	private boolean alerted=false;
	private final AgendaAlarmListener reminderListener;



	
	public AgendaAdapter(Activity activity, JSONArray array,
						 ArrayCallback listener, AgendaAlarmListener reminderListener) {

		this.context = activity.getApplicationContext();
		this.agendaItems = array;
		this.activity = activity;
		this.listener = listener;

		this.reminderListener = reminderListener;

		Log.i("","ADAPTER" +array);
	}
	@Override
	public int getCount() {

		// One list row per array entry, including entries that getView later replaces with a blank
		// row.
		return agendaItems.length();
				
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is ignored, so styles and listeners
		// never carry over from another position.
		View calendar_row = inflater.inflate(R.layout.calenderlist, parent, false);
        // Odd positions get #f3f7fa and even positions get #FFFFFF: position 1 is shaded and
        // position 2 is white.
        if(( position % 2)==1){
            calendar_row.setBackgroundColor(Color.parseColor( "#f3f7fa"));
            }
            else
            {
            calendar_row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        TextView timeTxt = calendar_row.findViewById(R.id.agenda_time);
        timeTxt.setTypeface(FontLoader.openSansLight(context));
		TextView descTxt =calendar_row.findViewById(R.id.agenda_desc);
		descTxt.setTypeface(FontLoader.openSansLight(context));
		final LinearLayout linear_calen=calendar_row.findViewById(R.id.linear_calen);
		final ImageView addcalen =calendar_row.findViewById(R.id.add_calen_image);
		// A day-only format: comparing its output for now with index 3 decides whether the entry
		// is today.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		try {

                // Rows may be bound in any order and more than once: each position holds one entry.
                while (rows.size() <= position)
                    rows.add(null);
                rows.set(position,agendaItems.getJSONArray(position));
                // The tag carries the position into the row click handler and into the odd-row
                // check of the past-entry branch.
                linear_calen.setTag(position);
			String author = agendaItems.getJSONArray(position).getString(6);
        String descStr =agendaItems.getJSONArray(position).getString(1);
        final String time = agendaItems.getJSONArray(position).getString(4);
        final String list_date = agendaItems.getJSONArray(position).getString(3);
        descTxt.setText(descStr);
        // With an author the line reads "time | author | ", without one just "time | "; track dots
        // are appended after either form.
        if (!author.equals("")) {
            timeTxt.setText(time + " | " + author + " | ");
        } else {
            timeTxt.setText(time + " | ");
        }
			final JSONArray jtrack = agendaItems.getJSONArray(position).getJSONArray(7);
			// Each matching track name appends one dot, so an entry in two known tracks gets two
			// dots in list order. Unknown names add nothing.
			if(jtrack.length()>0){
				for(int i = 0; i<jtrack.length(); i++) {
					if(jtrack.getString(i).equals("Grassroots Track")) {
						appendColorDot(timeTxt, R.color.app_theme_color_lightblue);
					}
					if(jtrack.getString(i).equals("Communications Track")){
						appendColorDot(timeTxt, R.color.app_theme_color_red);
					}
					if(jtrack.getString(i).equals("Strategy Track")){
						appendColorDot(timeTxt, R.color.app_theme_color_yellow);
					}
					if(jtrack.getString(i).equals("Core Designation Track")){
						appendColorDot(timeTxt, R.color.app_theme_color);
					}
				}

			}



		try {
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault());
			String currentDateString = dateTimeFormat.format(new Date());
			// Formatting and re-parsing drops the seconds: at 10:00:45 AM currentDate becomes
			// exactly 10:00 AM. Because Date.after is strict, an entry starting at 10:00 AM does
			// not yet count as started.
			currentDate = dateTimeFormat.parse(""+currentDateString);
			// The data's AM/PM markers are English whatever the phone's language.
			listDate = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.ENGLISH).parse(agendaItems.getJSONArray(position).getString(8));
		} catch (ParseException e) {
			e.printStackTrace();
			// An unreadable start counts as not over yet, rather than another row's start.
			listDate = currentDate;

		}
		String current_date = dateFormat.format(new Date());
		Log.i("TTTTTt","ttttttt"+current_date+"LISTDATE"+listDate);
		// The JsonArrayCache.busy flag selects which of the two styling branches below applies.
		boolean current= JsonArrayCache.busy;
		if(!current&&current_date.equals(list_date)&&(currentDate.after(listDate))) {
			Log.i("Cominhg", "yes");
		}
				// This branch applies only while busy and only to today's entries: started entries
				// become a blank row, and later ones may trigger the reminder.
				if(current&&current_date.equals(list_date))
				{
					if(currentDate.after(listDate))
					{
						// Items of today that are already over are replaced by an empty row
						calendar_row.setVisibility(View.GONE);
						addcalen.setImageResource(R.drawable.earlier_calender);

						calendar_row.findViewById(R.id.add_calen_image).setEnabled(false);
						descTxt.setTextColor(Color.parseColor("#9A9A9A"));
						// The blank view replaces the styled row entirely, so the changes made
						// above to calendar_row are never shown and no click listeners are
						// attached for this position.
						return inflater.inflate(R.layout.blank_layout,parent,false);
					}



					else
					{
						// Uses English AM/PM markers to match the data, as the start-time parse
						// does.
						SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
						String current_time = timeFormat.format(new Date());
						Log.i("######### ", "ok"+current_date+"   ");




						// Compares the current time and the entry's time field as text in the same
						// hh:mm a shape. The date test repeats the outer one.
						if(current_time.compareTo(time)<=0&&current_date.equals(list_date)){
							String FLAG = "FLAG";
							Log.i("CURRENT IYIMER", "CCCC" + current_time + FLAG + "list _time" + time);
							addcalen.setImageResource(R.drawable.earlier_calender);
							alerted=true;
							if (reminderListener != null) {
								// Called on every bind that reaches this point, so scrolling the
								// row back into view calls onAlert again.
								reminderListener.onAlert();
							}
							Log.i("", "BOLLEAN" + alerted);

						}
					}


				}


				else if(currentDate.after(listDate))
		        	{

						// This branch is reached when busy is off or the entry is not today, and
						// its start has passed. The row stays visible but greyed: odd positions,
						// read from the tag, are shaded #F8F8F8 and the calendar icon is disabled.
						if((int) linear_calen.getTag()%2 == 1){
							calendar_row.findViewById(R.id.relative_list).setBackgroundColor(Color.parseColor("#F8F8F8"));
						}
					addcalen.setImageResource(R.drawable.earlier_calender);
					descTxt.setTextColor(Color.parseColor("#808080"));
				calendar_row.findViewById(R.id.add_calen_image).setEnabled(false);


					}

				// Every bound row gets this listener, but a disabled icon from the past-entry
				// branch does not deliver clicks.
				addcalen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On the first tap without access, the check only raises the request and
						// returns false, so the callback fires on a later tap once access is
						// granted.
						boolean calPermissionGranted = checkCalendarPermission();

						if (calPermissionGranted)
							notifyItemSelected(agendaItems, position);
					}
				});


				linear_calen.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {


				// Reads the entry through the tapped view's tag rather than the captured position;
				// both hold the same value here.
				Intent intent = new Intent(context, AgendaDetailsActivity.class);
						String s_persentage="Grassroots Track";
						String p_persentage="Communications Track";
						String c_persentage="Strategy Track";
						String cd_persentage="Core Designation Track";
						Log.i("TT", "TAGED POSITOIT" + v.getTag());
					// v.getContext() is the application context the row was inflated with, and
					// starting an activity from a non-Activity context requires a new task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						// Index 3 is sent twice: formatted by AgendaDateFormatter as date, and
						// unchanged as list_date.
						intent.putExtra("author", ""+agendaItems.getJSONArray((int)v.getTag()).getString(6))
								.putExtra("time", ""+agendaItems.getJSONArray((int)v.getTag()).getString(4))
								.putExtra("desc", ""+agendaItems.getJSONArray((int)v.getTag()).getString(1))
								.putExtra("end_time", ""+agendaItems.getJSONArray((int)v.getTag()).getString(5))
								.putExtra("date", AgendaDateFormatter.formatDate(agendaItems.getJSONArray((int)v.getTag()).getString(3)))
								.putExtra("list_date", ""+agendaItems.getJSONArray((int)v.getTag()).getString(3))
								.putExtra("position", (Integer)v.getTag())
								.putExtra("web_content", ""+agendaItems.getJSONArray((int)v.getTag()).getString(2))
								.putExtra("start_date_time", ""+agendaItems.getJSONArray((int)v.getTag()).getString(8))
								.putExtra("end_date_time", ""+agendaItems.getJSONArray((int)v.getTag()).getString(9))
								.putExtra("description",""+agendaItems.getJSONArray((int)v.getTag()).getString(10));
						final JSONArray jtrack = agendaItems.getJSONArray((int)v.getTag()).getJSONArray(7);

						// Each known track sets its own extra with the track name as its value. An
						// empty track list instead sets rate to an empty string, so the details
						// screen gets either per-track keys or rate.
						if(jtrack.length()>0){


							for(int i = 0; i<jtrack.length(); i++) {
								if(jtrack.getString(i).equals("Grassroots Track"))
								{
									intent.putExtra("s_rate", s_persentage);
								}
								if(jtrack.getString(i).equals("Communications Track")) {
									intent.putExtra("p_rate", p_persentage);
								}
								if(jtrack.getString(i).equals("Strategy Track"))
								{
									intent.putExtra("c_rate", c_persentage);
								}
								if(jtrack.getString(i).equals("Core Designation Track")) {
									intent.putExtra("cd_rate", cd_persentage);
								}
							}

						}
						else
						{
							Log.i("szie of arr",""+jtrack.length());
							intent.putExtra("rate","");
						}
					v.getContext().startActivity(intent);}

					catch (JSONException e) {
						// A JSON error here is only printed, and the details screen is not opened.
						e.printStackTrace();
					}
				}
				});}
		catch (JSONException e) {
				// Any JSON error while binding, such as a missing index or an entry that is not an
				// array, ends binding early. The row is returned with whatever text was already
				// set and without click listeners.
				e.printStackTrace();
			}


return calendar_row;

	}

	/**
	 * Appends a white " ," followed by a ● in the given color resource, keeping the text already
	 * in the view.
	 */
	private void appendColorDot(TextView tv, int colorId) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		Spannable spn = new SpannableString(" ,");
		spn.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(spn);
		spn = new SpannableString("\u25cf");
		spn.setSpan(new ForegroundColorSpan(resolveColor(context, colorId)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(spn);
		tv.append(ssb);
	}
    /**
     * Resolves a color resource through ContextCompat on API 23 and up, and through
     * Resources.getColor(int) below that.
     */
    private static int resolveColor(Context context, int resId) {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = ContextCompat.getColor(context, resId);
        } else {
			color = context.getResources().getColor(resId);
        }
        return color;
    }
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void notifyItemSelected(JSONArray array, int position) {
		// Does nothing when no callback was supplied.
		if (listener != null) {
			listener.onResult(array, position);
		}
	}




	/**
	 * True once any row has triggered a reminder since this adapter was created.
	 */
	public boolean isAlerted() {
		return alerted;
	}

	/**
	 * Checks whether calendar read permission is granted and requests it if not.
	 */
	private boolean checkCalendarPermission() {
		// Below API 23 permissions are granted at install, so true is returned at once. Otherwise
		// the permission is checked through the application context, and when it is denied a
		// request with code 200 is sent through the activity, whose permission-result callback
		// receives the answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR)
					!= PackageManager.PERMISSION_GRANTED) {

				// Permission is not granted, request it.
				ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR}, 200);
			}
			else {
				// Permission has already been granted
				return true;
			}

		}
		else {
			return true;
		}

		return false;
	}
}
