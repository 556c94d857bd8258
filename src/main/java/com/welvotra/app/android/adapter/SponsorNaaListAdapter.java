/*
 * Shows a list of named images; each row has a light Roboto name, an image that Picasso loads from
 * the item's URL, and a separator text view that is hidden on the last row. Rows reuse a holder
 * kept in the view's tag. The separator, unlike the name and image, is looked up again on every
 * bind rather than once at inflation.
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
import com.welvotra.app.android.util.NamedImageItem;

import java.util.ArrayList;

public class SponsorNaaListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NamedImageItem> items;

    public SponsorNaaListAdapter(Context context, ArrayList<NamedImageItem> items) {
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
        // indexOf returns the first equal item, so when items repeat, a later position reports the
        // earlier copy's index; for distinct items the id equals the position.
        return items.indexOf(getItem(position));
    }


    public View getView(int position, View convertView,
                        ViewGroup parent) {

        SponsorNaaViewHolder sponsorViewHolder;
        View vv = convertView;

        try {

            if (convertView == null) {
                vv = LayoutInflater.from(context).inflate(R.layout.expandable_group_childs_naa, parent, false);

                sponsorViewHolder = new SponsorNaaViewHolder();
                sponsorViewHolder.name = vv.findViewById(R.id.tv_sponsorName);
                sponsorViewHolder.name.setTypeface(FontLoader.robotoLight(context));
                sponsorViewHolder.image = vv.findViewById(R.id.img_sponsor);
                vv.setTag(sponsorViewHolder);
            } else {
                sponsorViewHolder = (SponsorNaaViewHolder) convertView.getTag();
            }


            // The holder fills this view only here, so it is looked up on every bind, including
            // for recycled rows, before the visibility step below uses it.
            sponsorViewHolder.subtitle = vv.findViewById(R.id.view_text11);
            sponsorViewHolder.name.setText(items.get(position).getName());

            Picasso.with(context).load(items.get(position).getImageUrl()).into(sponsorViewHolder.image);
            // INVISIBLE keeps the separator's space, unlike GONE. With 4 items only position 3
            // hides it, and the else branch shows it again when a recycled last row is reused
            // elsewhere.
            if (position == (items.size() - 1)) {
                sponsorViewHolder.subtitle.setVisibility(View.INVISIBLE);
            } else {
                sponsorViewHolder.subtitle.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vv;
    }

    public static class SponsorNaaViewHolder {
        TextView name;
        TextView subtitle;
        ImageView image;
    }

}
