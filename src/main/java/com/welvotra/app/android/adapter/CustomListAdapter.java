/*
 * Shows a list of ListItem titles in the FontLoader.robotoLight typeface, inflating each row once
 * and reusing it through a CustomViewHolder stored on the view's tag.
 */
package com.welvotra.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;

import java.util.ArrayList;

public class CustomListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Set to true by the only constructor, and read only for the row at position 3, whose title
     * would turn #CDCDCD when the flag is false.
     */
    private final boolean enabled;
    private final ArrayList<ListItem> items;

    public CustomListAdapter(Context context, ArrayList<ListItem> list) {
        this.context = context;
        this.items = list;
        this.enabled = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomViewHolder holder;
        // Views are looked up and the typeface is set only when a row is inflated; recycled rows
        // get their views back from the tag.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.customlistrow, parent,false);

            holder = new CustomViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_customlistTitle);
            holder.titleView.setTypeface(FontLoader.robotoLight(context));
            convertView.setTag(holder);
        } else {
            holder = (CustomViewHolder)convertView.getTag();
        }

        // Every position other than 3 always gets #484848.
        if(position == 3) {
            if(!enabled){
                holder.titleView.setTextColor(Color.parseColor("#CDCDCD"));
            }
        } else {
            holder.titleView.setTextColor(Color.parseColor("#484848"));
        }

        holder.titleView.setText(items.get(position).getTitle());

        return convertView;
    }

    static class CustomViewHolder{
        TextView titleView;
    }
}
