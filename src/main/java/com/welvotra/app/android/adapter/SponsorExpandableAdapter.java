/*
 * Supplies an expandable list with one header per group name and, under each header, the sponsors
 * stored for that name in the map, showing each sponsor's name and a logo loaded by Picasso from
 * its image URL. Group and child rows each inflate their own layout once and keep their looked-up
 * views in a SponsorViewHolder on the view's tag. Counts and children are always looked up through
 * the group name at the same index, so the list and the map must stay in step.
 */
package com.welvotra.app.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.squareup.picasso.Picasso;
import com.welvotra.app.android.util.FontLoader;
import com.welvotra.app.android.util.SponsorItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SponsorExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groupNames;
    /**
     * Every name in groupNames needs an entry here; a missing one makes getChildrenCount throw a
     * NullPointerException.
     */
    private final HashMap<String, ArrayList<SponsorItem>> childrenByGroup;

    public SponsorExpandableAdapter(Context context, ArrayList<String> groupNames, HashMap<String, ArrayList<SponsorItem>> children) {
        this.context = context;
        this.groupNames = groupNames;
        this.childrenByGroup = children;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is empty still shows its header but has no children to expand.
        return childrenByGroup.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return  childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every group and child id is 0, so ids cannot be reported as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SponsorViewHolder holder;
        // Any exception is printed, and the header is returned as far as it was filled.
        try {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                convertView = layoutInflater.inflate(R.layout.expandable_group_header1, parent, false);
                holder = new SponsorViewHolder();
                holder.nameView = convertView.findViewById(R.id.tvGroupName);
                holder.nameView.setTypeface(FontLoader.robotoMedium(context));
                convertView.setTag(holder);
            } else {
                holder = (SponsorViewHolder) convertView.getTag();
            }
            holder.nameView.setText(groupNames.get(groupPosition));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SponsorViewHolder holder;

        try {
            // A recycled child view already carries its holder with both the name and logo views.
            if (convertView != null) {

                holder = (SponsorViewHolder) convertView.getTag();

            } else {
                LayoutInflater inflater = LayoutInflater.from(context);


                convertView = inflater.inflate(R.layout.expandable_group_childs1, parent, false);
                holder = new SponsorViewHolder();

                holder.nameView = convertView.findViewById(R.id.tv_sponsorName);
                // The typeface is set only on inflation and stays with the view through reuse.
                holder.nameView.setTypeface(FontLoader.robotoLight(context));
                holder.logoView = convertView.findViewById(R.id.img_sponsor);
                convertView.setTag(holder);
            }

            holder.nameView.setText(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).getName());


            // Picasso ties the request to the ImageView, so a reused child replaces the earlier
            // request with this one and the logo appears once it has loaded.
            Picasso.with(context).load(childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition).getImageUrl()).into(holder.logoView);

            // The cast assumes the parent is an ExpandableListView. It runs after the text and
            // image are set, so a failed cast only skips the log line.
            ExpandableListView mExpandableListView = (ExpandableListView)parent;
            Log.i("LAST", "AST" + mExpandableListView.getExpandableListAdapter().getChild(groupPosition,childPosition));
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets the list deliver clicks on sponsor rows.
        return true;
    }

    /**
     * One holder type serves both row kinds; logoView stays null for group headers, which only set
     * nameView.
     */
    public static class SponsorViewHolder{
        TextView nameView;
        ImageView logoView;
    }
}
