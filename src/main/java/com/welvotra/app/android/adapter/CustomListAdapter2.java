/*
 * Feeds a list view one text row per entry of the shared MenuData.items list, showing each entry's
 * title in a light Roboto face with the row's second text line hidden. Rows are recycled through a
 * holder stored in the view's tag, so the inflate and lookup work in getView runs only when the
 * list passes in no view to reuse.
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
import com.welvotra.app.android.util.TitleItem;

import java.util.ArrayList;

/**
 * Single-line list over MenuData.items.
 */
public class CustomListAdapter2 extends BaseAdapter {

    private final Context context;
    private final ArrayList<TitleItem> items;

    public CustomListAdapter2(Context context) {
        this.context = context;
        // This keeps the shared MenuData.items list itself. Changes made there show here once
        // the list is redrawn.
        this.items = MenuData.items;
    }

    /**
     * The count is read live from the shared list, so an empty MenuData.items gives an empty list
     * with no rows.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0. BaseAdapter's hasStableIds is not overridden, so the list does not
     * treat these ids as stable.
     */
    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView,
                        ViewGroup parent) {

        CustomViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.customlistrow, parent, false);

            viewHolder = new CustomViewHolder();

            viewHolder.title = convertView.findViewById(R.id.tv_customlistTitle);
            viewHolder.title.setTypeface(FontLoader.robotoLight(context));

            viewHolder.subtitle = convertView.findViewById(R.id.tv_customlistTitle2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).getTitle());
        // The row layout is shared with the two-line speaker list, so the second line is hidden on
        // every bind, including when a recycled row is reused.
        viewHolder.subtitle.setVisibility(TextView.GONE);

        return convertView;
    }

    static class CustomViewHolder {
        TextView title;
        TextView subtitle;
    }
}
