/*
 * Supplies an expandable list with one group per month header and one row per event, where group i
 * is headers.get(i) and its rows are the list stored under that exact header string in
 * childrenByHeader. Group views colour the header frame by comparing the parsed month with the
 * current month. Child views build a title line and a date, time and address line from the JSON
 * keys "title", "start_date", "end_date" and "address". They grey out events that started before
 * today and route taps on the add icon to the callback through notifyItemClick. Inflated views
 * keep their ViewHolder as a tag so that recycled rows skip the findViewById lookups.
 */
package com.welvotra.app.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.DateFormatter;
import com.welvotra.app.android.util.ObjectCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Expandable list adapter for calendar events, grouped by month headers.
 */
public class CalendarListAdapter extends
BaseExpandableListAdapter
{
	private Context context;
	/**
	 * Both values are overwritten on every group or child bind, so they hold only the last-bound
	 * row's dates and are not per-row state.
	 */
	private Date groupDate, today;
	private Date currentMonth;
	/**
	 * Holds the child bound most recently; the add-icon listener does not read it and instead
	 * fetches its own child at click time.
	 */
	JSONObject currentChild;
	/* Month headers ("MMMM yyyy") shown as groups */
	private List<String> headers;
	/* Events of each month, keyed by header */
	private HashMap<String, List<JSONObject>> childrenByHeader;

	/**
	 * onItemClick call back for the List
	 */
	ObjectCallback listener;
	/**
	 * Constructor for the adapter class
	 */
	public CalendarListAdapter(Context context, List<String> headers,
			HashMap<String, List<JSONObject>> childrenByHeader, ObjectCallback listener) {
		Log.i("Test TEst ","Coming to list"+headers+childrenByHeader);
		this.context = context;
		this.headers = headers;
		this.childrenByHeader = childrenByHeader;
		Log.i("size",
				"$$$$$$$$ HEADER DATA&SIZE****" + headers.size() + "\n"
						+ headers + " " + childrenByHeader.size());
		this.listener = listener;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every event row reports itself as selectable; taps on the add icon are still handled
		// separately by its own listener.
		return true;
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Finds the month's event list by header string and then indexes into it; callers are
		// expected to pass childPosition below getChildrenCount for that group.
		return childrenByHeader.get(headers.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		List<JSONObject> child_data = childrenByHeader.get(headers
				.get(groupPosition));
		// A header with no entry in the map shows as an empty month instead of throwing.
		if (child_data == null) {
			System.out.println("Size of child is zero " + groupPosition);
			return count;
		} else
			return child_data.size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child reports id 0; because hasStableIds is false, the list does not
		// depend on these ids.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Group rows fill only groupBackground and monthText; child rows fill the other fields.
	 */
	public static class ViewHolder {
		TextView monthText;
		TextView timeText;
		TextView descText;
		ImageView addImage;
		RelativeLayout rowLayout;
		LinearLayout groupBackground;
		LinearLayout calendarLayout;

	}
	/**
	 * Both holders are reassigned on each bind, so they point only to the row bound most recently.
	 */
	ViewHolder childHolder, groupHolder;
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View groupConvertView, ViewGroup parent) {
		try {
			System.out.println("In getGroupView");
			Log.i("Header", "HHHHHHHHHHHHHHHHHHHH" + headers.get(groupPosition));

			groupHolder = new ViewHolder();
			if (groupConvertView != null) {
				// A recycled view already carries the holder it was given at inflation, so the
				// lookups below are skipped.
				groupHolder = (ViewHolder) groupConvertView.getTag();

			} else {

				LayoutInflater inflater = (LayoutInflater) this.context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				groupConvertView = inflater.inflate(R.layout.list_group, null);
				groupHolder.groupBackground = groupConvertView
						.findViewById(R.id.La_groupBackground);
				groupHolder.monthText = groupConvertView
						.findViewById(R.id.month_text);
				groupHolder.monthText.setTypeface(FontLoader
						.openSansLight(context));
				groupConvertView.setTag(groupHolder);

			}
			groupHolder.monthText.setText("" + headers.get(groupPosition));
			// Formatting now as "MMMM yyyy" and parsing it back gives midnight on the 1st of the
			// current month, which matches what parsing a header yields, so the comparisons are
			// per month. Both use the default locale, so the headers must be month names in that
			// locale.
			SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
			currentMonth = format.parse("" + format.format(new Date()));
			groupDate = new SimpleDateFormat("MMMM yyyy").parse(headers
					.get(groupPosition));

			// Months before the current one get a grey frame; the current month and later months
			// get the same blue frame.
			if (groupDate.before(currentMonth)) {
				groupConvertView.findViewById(R.id.date_frame)
						.setBackgroundColor(Color.parseColor("#848484"));

			} else if(groupDate.equals(currentMonth)){
				groupConvertView.findViewById(R.id.date_frame)
						.setBackgroundColor(Color.parseColor("#0672ba"));
			} else if(groupDate.after(currentMonth)){
			groupConvertView.findViewById(R.id.date_frame)
					.setBackgroundColor(Color.parseColor("#0672ba"));
		}

		} catch (Exception e) {
			// A parse failure or a bad index leaves the frame colour from the recycled view and
			// still returns the view.
			e.printStackTrace();
		}
		return groupConvertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View childConvertView, ViewGroup parent) {
		childHolder = new ViewHolder();
		try {
			if (childConvertView != null) {
				childHolder = (ViewHolder) childConvertView.getTag();

			} else {
				childConvertView = LayoutInflater.from(context).inflate(
						R.layout.calenderlist, null);
				childHolder.rowLayout = childConvertView
						.findViewById(R.id.relative_list);

				childHolder.descText = childConvertView
						.findViewById(R.id.agenda_desc);
				childHolder.descText.setTypeface(FontLoader
						.robotoLight(context));
				childHolder.timeText = childConvertView
						.findViewById(R.id.agenda_time);
				childHolder.timeText.setTypeface(FontLoader
						.robotoLight(context));
				childHolder.addImage = childConvertView
						.findViewById(R.id.add_calen_image);
				childHolder.calendarLayout = childConvertView.findViewById(R.id.linear_calen);
				childConvertView.setTag(childHolder);
			}
			// Rows alternate within each month: odd positions get a light tint and even positions
			// white, so position 3 is tinted and position 0 is white.
			if (childPosition % 2 == 1) {
				childHolder.rowLayout.setBackgroundColor(Color
						.parseColor("#f3f7fa"));

			} else {
				childHolder.rowLayout.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
			}
			childHolder.descText.setTag(childPosition);
			// getString throws JSONException for a missing key, which jumps to the catch below and
			// can leave a recycled row partly showing old text.
			currentChild = (JSONObject) getChild(
					groupPosition, childPosition);
			childHolder.descText.setText(""
					+ currentChild.getString("title"));
			String startDateTime = currentChild.getString("start_date");
			String endDateTime = currentChild.getString("end_date");

			// Same day: show the end as time only; otherwise show both full values
			if (DateFormatter.formatDay(startDateTime).equals(
					DateFormatter.formatDay(endDateTime))) {

				// The address is added after " | " only when it is non-empty.
				if ((!currentChild.getString("address").equals(""))
						&& (currentChild.getString("address") != null)) {
					// If start and end format to the same date and time, only the start is shown;
					// otherwise the start is followed by the end's time alone, since both fall on
					// the same day.
					if (DateFormatter.formatDateTime(startDateTime).equals(
							DateFormatter.formatDateTime(endDateTime))) {
						childHolder.timeText
								.setText(DateFormatter.formatDateTime(startDateTime)
										+ " | "
										+ currentChild.getString("address"));

					} else
						childHolder.timeText.setText(DateFormatter.formatDateTime(startDateTime)
								+ " - "
								+ DateFormatter.formatTime(endDateTime)
								+ " | "
								+ currentChild.getString("address"));
				} else {
					if (DateFormatter.formatDateTime(startDateTime).equals(
							DateFormatter.formatDateTime(endDateTime)))
						childHolder.timeText
								.setText(DateFormatter.formatDateTime(startDateTime));
					else
						childHolder.timeText
								.setText(DateFormatter.formatDateTime(startDateTime)
										+ " - "
										+ DateFormatter.formatTime(endDateTime));
				}
			} else {
				// Events spanning several days show the full formatted start and end.
				if ((!currentChild.getString("address").equals(""))
						&& (currentChild.getString("address") != null)) {
					childHolder.timeText
							.setText(DateFormatter.formatDateTime(startDateTime)
									+ " - "
									+ DateFormatter.formatDateTime(endDateTime)
									+ " | "
									+ currentChild.getString("address"));

				} else
					childHolder.timeText.setText(DateFormatter.formatDateTime(startDateTime)
							+ " - " + DateFormatter.formatDateTime(endDateTime));
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The same round trip through "yyyy-MM-dd" truncates now to midnight today.
			today = format.parse(""+ format.format(new Date()));
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			// parse(String) reads from the start of the text and ignores anything after the date,
			// so a start_date that also carries a time gives midnight of that day.
			Date selectedDate = format.parse(currentChild
					.getString("start_date"));
			System.out.println(today+ "############### before   condition for Update icon"
					+ selectedDate);

			 System.out.println("Print--->33"+ today+"===>"+selectedDate );
			 
			// Past events are greyed out and cannot be added to the calendar
			if (today.after(selectedDate)) {

				 System.out.println("Print--->11"+ today+"===>"+selectedDate );
				childHolder.descText.setTextColor(Color.parseColor("#9A9A9A"));
				childHolder.addImage
						.setImageResource(R.drawable.earlier_calender);
				// A disabled view does not perform clicks, so past events cannot reach the
				// callback through the icon.
				childHolder.addImage.setEnabled(false);
			} else {
				
				System.out.println("Print--->22"+ today+"===>"+selectedDate );
				System.out.println(currentMonth + "################### else condition for Update icon"
						+ startDateTime);
				childHolder.descText.setTextColor(Color.parseColor("#000000"));
				childHolder.addImage.setImageResource(R.drawable.add_event_big);
				childHolder.addImage.setEnabled(true);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		// The listener is attached outside the try, so it is set even when binding failed. Its
		// final positions are resolved against the current data when tapped.
		childHolder.addImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("PPSOSO"+getChild(groupPosition, childPosition));
				notifyItemClick(
						(JSONObject) getChild(groupPosition, childPosition),
						childPosition);

			}
		});

		

		return childConvertView;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void notifyItemClick(JSONObject object, int position) {
		// With a null listener, taps on the add icon are ignored.
		if (listener != null)
			listener.onResult(object, position);

	}
}
