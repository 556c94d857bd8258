/*
 * Shows a list of sponsors; each row has the sponsor name in light Roboto and an image that
 * Picasso loads from the item's URL. Rows reuse a holder kept in the view's tag, so inflation and
 * view lookup happen only for new rows. The text and image are set again on every bind.
 */
package com.welvotra.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.squareup.picasso.Picasso;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.SponsorItem;

import java.util.ArrayList;

public class SponsorListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<SponsorItem> items;

    public SponsorListAdapter(Context context, ArrayList<SponsorItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes if the list is reordered.
        return position;
    }


    public View getView(int position, View convertView,
                        ViewGroup parent) {

        SponsorViewHolder viewHolder;
        View vv = convertView;

        try {

            if (convertView == null) {
                vv = LayoutInflater.from(context).inflate(R.layout.expandable_group_childs, parent, false);

                viewHolder = new SponsorViewHolder();
                viewHolder.name = vv.findViewById(R.id.tv_sponsorName);
                viewHolder.name.setTypeface(FontLoader.robotoLight(context));
                viewHolder.image = vv.findViewById(R.id.img_sponsor);

                vv.setTag(viewHolder);
            } else {
                viewHolder = (SponsorViewHolder) convertView.getTag();
            }


            viewHolder.name.setText(items.get(position).getName());

            // Picasso loads the image asynchronously into the view, and a new request for the same
            // ImageView on a reused row replaces the earlier one.
            Picasso.with(context).load(items.get(position).getImageUrl()).into(viewHolder.image);

            if (getCount() == position)
                ((android.widget.ListView) vv.findViewById(R.id.list_customlist))
                        .setDividerHeight(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vv;
    }

    static class SponsorViewHolder {
        TextView name;
        ImageView image;
    }
}
