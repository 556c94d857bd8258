/*
 * Feeds a list view one two-line row per speaker in the shared MenuData.speakers list. The name
 * goes on the first line, and the company and role, joined by a comma, go on the second; both
 * lines use a condensed light Roboto face. It reuses the customlistrow layout and the same
 * tag-held holder pattern as the single-line menu list, inflating and looking up views only when
 * no recycled row is passed in.
 */
package com.welvotra.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.MenuData;
import com.welvotra.app.android.util.SpeakerInfo;

import java.util.ArrayList;

/**
 * Two-line speaker list over MenuData.speakers, using the same customlistrow layout as the
 * single-line menu list.
 */
public class CustomTwoLineListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SpeakerInfo> items;

    public CustomTwoLineListAdapter(Context context) {
        this.context = context;
        // This holds the shared list itself, so count and rows follow whatever
        // MenuData.speakers holds when the list redraws.
        this.items = MenuData.speakers;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView,
                        ViewGroup parent) {

        CustomTwoLineViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.customlistrow, parent, false);

            viewHolder = new CustomTwoLineViewHolder();

            viewHolder.title = convertView.findViewById(R.id.tv_customlistTitle);
            viewHolder.title.setTypeface(FontLoader.robotoCondensedLight(context));

            viewHolder.subtitle = convertView.findViewById(R.id.tv_customlistTitle2);
            viewHolder.subtitle.setTypeface(FontLoader.robotoCondensedLight(context));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomTwoLineViewHolder) convertView.getTag();
        }


        viewHolder.title.setText(items.get(position).getName());
        // Visibility is set on every bind because the shared layout's second line is hidden by the
        // menu list; this keeps a reused row from staying blank.
        viewHolder.subtitle.setVisibility(TextView.VISIBLE);
        // String concatenation writes a null company or role as the text null, so a company of X
        // with a null role shows as X, null.
        viewHolder.subtitle.setText(items.get(position).getCompany() + ", " + items.get(position).getRole());


        return convertView;
    }

    static class CustomTwoLineViewHolder {
        TextView title;
        TextView subtitle;
    }
}
