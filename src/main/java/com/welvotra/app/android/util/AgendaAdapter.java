/*
 * Backs the agenda menu list from two parallel arrays held as passed. Rows are counted and
 * identified by title index, and the icon at that same index is drawn when one exists. Each row
 * uses the light Roboto face from FontLoader.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;

/**
 * The agenda menu: one row per title, with the icon at the same index. A title past the end of
 * icons gets no icon.
 */
public class AgendaAdapter extends BaseAdapter {
    private final Context context;
    private final String[] titles;
    private final int[] icons;

    public AgendaAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so icons may be shorter than titles but not longer in
        // any useful way.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so nothing from an earlier row carries over.
        View row = LayoutInflater.from(context).inflate(R.layout.customlistrow1, parent, false);
        TextView title = row.findViewById(R.id.tv_customlistTitle);
        title.setTypeface(FontLoader.robotoLight(context));
        title.setText(titles[position]);
        ImageView icon = row.findViewById(R.id.share_images);
        // For example, with four titles and three icons, row 3 fails this test and hides its icon.
        if (position < icons.length) {
            icon.setImageResource(icons[position]);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so that row's title lines up with
            // the others.
            icon.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
