/*
 * Shows a list of titled rows, each with the icon at the same index of iconResIds, reusing
 * inflated rows through a ShareViewHolder kept on the view's tag. Only the row at position 2
 * reacts to the enabled flag: when the flag is false, its title is greyed and its icon is swapped
 * for a disabled drawable.
 */
package com.welvotra.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;

import java.util.ArrayList;

public class ShareListAdapter extends BaseAdapter{

    private final Context context;
    private final ArrayList<ListItem> items;
    private final boolean enabled;
    /**
     * Indexed by row position, so it needs at least as many entries as the list has items.
     */
    private final int[] iconResIds;


    public ShareListAdapter(Context context , ArrayList<ListItem> list, boolean enabled, int[] iconResId) {
        this.context = context;
        this.items = list;
        this.enabled = enabled;
        this.iconResIds = iconResId;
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
        ShareViewHolder holder;
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.customlistrow1, parent,false);

            holder = new ShareViewHolder();
            holder.titleView = convertView.findViewById(R.id.tv_customlistTitle);
            holder.titleView.setTypeface(FontLoader.robotoLight(context));
            // Looked up once at inflation together with the title, so both are ready for every
            // later rebind.
            holder.iconView =  convertView.findViewById(R.id.share_images);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder)convertView.getTag();
        }

        // Set first for every row so a recycled view shows this position's icon; the disabled
        // branch below then overrides it for position 2.
        holder.iconView.setImageResource(iconResIds[position]);

        if(position == 2) {
            // Both the grey text and the disabled drawable apply only when the flag is false.
            if(!enabled){
                holder.titleView.setTextColor(Color.parseColor("#CDCDCD"));
                holder.iconView.setImageResource(R.drawable.share_instagram_disabled);
            }
        } else {
            // Every position other than 2 always gets #484848.
            holder.titleView.setTextColor(Color.parseColor("#484848"));
        }

        holder.titleView.setText(items.get(position).getTitle());

        return convertView;
    }

    static class ShareViewHolder{
        TextView titleView;
        public ImageView iconView;
    }
}
