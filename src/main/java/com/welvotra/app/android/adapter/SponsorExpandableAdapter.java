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

/**
 * Groups are shown in groupNames order, and children are looked up by group name. Every name must
 * have a list in the map, or getChildrenCount throws NullPointerException.
 */
public class SponsorExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groupNames;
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
    public int getChildrenCount(int i) {
        return childrenByGroup.get(groupNames.get(i)).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupNames.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return  childrenByGroup.get(groupNames.get(i)).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // All ids are 0 and hasStableIds is false, so the list cannot match items across data
        // changes by id.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        SponsorViewHolder holder;
        // Any exception is printed and the view is still returned. It may be null if inflation
        // itself failed.
        try {
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                view = layoutInflater.inflate(R.layout.expandable_group_header1, viewGroup, false);
                holder = new SponsorViewHolder();
                holder.nameView = view.findViewById(R.id.tvGroupName);
                holder.nameView.setTypeface(FontLoader.robotoMedium(context));
                view.setTag(holder);
            } else {
                holder = (SponsorViewHolder) view.getTag();
            }
            holder.nameView.setText(groupNames.get(i));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        SponsorViewHolder holder;

        try {
            // A recycled view carries its holder in the tag, so findViewById runs only once per
            // view.
            if (view != null) {

                holder = (SponsorViewHolder) view.getTag();

            } else {
                LayoutInflater inflater = LayoutInflater.from(context);


                view = inflater.inflate(R.layout.expandable_group_childs1, viewGroup, false);
                holder = new SponsorViewHolder();

                holder.nameView = view.findViewById(R.id.tv_sponsorName);
                holder.nameView.setTypeface(FontLoader.robotoLight(context));
                holder.logoView = view.findViewById(R.id.img_sponsor);
                view.setTag(holder);
            }

            holder.nameView.setText(childrenByGroup.get(groupNames.get(i)).get(i1).getName());


            // Picasso loads the logo asynchronously. Loading into a recycled ImageView cancels the
            // earlier request for that target.
            Picasso.with(context).load(childrenByGroup.get(groupNames.get(i)).get(i1).getImageUrl()).into(holder.logoView);

            // Assumes the parent is an ExpandableListView. Any other parent throws a
            // ClassCastException, which is caught below.
            ExpandableListView mExpandableListView = (ExpandableListView)viewGroup;
            Log.i("LAST", "AST" + mExpandableListView.getExpandableListAdapter().getChild(i,i1));
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Caches the child views so rebinding skips lookups.
     */
    public static class SponsorViewHolder{
        TextView nameView;
        ImageView logoView;
    }
}
