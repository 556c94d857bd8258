/*
 * Feeds a fixed array of names to a list view, one row per name, each shown in a text view set in
 * the light Roboto face from FontLoader.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ngc.app.android.ui.R;

public class AttendeeAdapter extends BaseAdapter{
    private final String[] names;
    private final Context context;

    public AttendeeAdapter(Context context,String[] names) {
        this.names=names;
        this.context=context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Item lookups return null and ids are 0 for every position, so callers must read names by
        // position from the array they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call without reusing convertView, and the typeface is
        // loaded from assets once for each row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.attendees_list,parent,false);
        TextView textView =row.findViewById(R.id.attendee_list_text);
        textView.setTypeface(FontLoader.robotoLight(context));
        textView.setText(names[position]);
        return row;

    }
}
