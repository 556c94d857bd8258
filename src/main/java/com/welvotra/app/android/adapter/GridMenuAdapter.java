/*
 * Builds the cells of a grid menu from two parallel arrays, one icon resource id and one title per
 * cell, and takes the cell count from the titles array. Every getView call inflates a fresh cell
 * and picks a coloured background by matching the title against fixed menu names. It then labels
 * the cell with the title in medium Roboto. The icons array must be at least as long as titles,
 * since position indexes both.
 */
package com.welvotra.app.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;

public class GridMenuAdapter extends BaseAdapter {

    private final Context context;
    private final int[] icons;
    private final String[] titles;

    public GridMenuAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    public int getCount() {
        return titles.length;
    }

    /**
     * No item object is exposed, so callers identify a cell by its position in the two arrays.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * The annotation accepts setBackground, which needs API level 16 (Jelly Bean); it adds no
     * runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The passed-in convertView is ignored, so every call inflates a new cell.
        View view = inflater.inflate(R.layout.grid_show, parent, false);

        RelativeLayout relativeLayout = view.findViewById(R.id.icon_box);

        // Titles are compared exactly and case-sensitively, and a title matching none of these
        // names keeps whatever background the inflated layout defines. For example, Agenda gets
        // the yellow drawable, while agenda gets none.
        if (titles[position].equals("Agenda"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_yellow));

        if (titles[position].equals("Speakers"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_red));
        if (titles[position].equals("Attendees"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_blue));
        if (titles[position].equals("Resources"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_red));
        if (titles[position].equals("Connect"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_blue));
        if (titles[position].equals("Supporters"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_dark_blue));
        if (titles[position].equals("FAQ"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_yellow));
        if (titles[position].equals("Surveys"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_dark_blue));
        if (titles[position].equals("App Sponsor"))
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.xml_white));

        ImageView imageView = view.findViewById(R.id.grid_image);
        TextView textView = view.findViewById(R.id.grid_text);
        textView.setTypeface(FontLoader.robotoMedium(context));

        imageView.setImageResource(icons[position]);
        textView.setText(titles[position]);

        return view;
    }
}
