/*
 * Drives an expandable filter list whose groups are header keys; each key's children are the
 * strings in a JSONArray looked up by that key, and each child row shows a checkbox. Check marks
 * live in a static map from group position to a boolean array with one flag per child.
 * getChildView creates a group's array on its first bind, reads it to restore the mark on each
 * bind, and updates it from each checkbox listener. Group headers get a fixed label only for the
 * keys industries and tags, and the label is hidden when that group has no children.
 * getCheckedStates exposes the map, and reset clears it and redraws.
 */
package com.welvotra.app.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ngc.app.android.ui.R;
import com.welvotra.app.android.util.FontLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchFilterAdapter extends BaseExpandableListAdapter {

    /**
     * The field is static, so the marks are shared by every instance, and each new adapter
     * replaces it with a fresh empty map. Keys are group positions; each value holds one flag per
     * child.
     */
    private static HashMap<Integer, boolean[]> checkedStates;
    private final Context context;
    private final HashMap<String, JSONArray> children;
    private final ArrayList<String> groups;

    @SuppressLint("UseSparseArrays")
    public SearchFilterAdapter(Context context, ArrayList<String> headers,
                               HashMap<String, JSONArray> children) {

        this.context = context;
        groups = headers;
        this.children = children;

        Log.i("", "DATALIST" + headers);
        checkedStates = new HashMap<>();
    }


    /**
     * Returns the group's whole JSONArray rather than one child, and childPosition is unused;
     * getChildView picks the string out of the array itself.
     */
    public Object getChild(int groupPosition, int childPosititon) {
        return this.children.get(this.groups.get(groupPosition));
    }

    /**
     * A group key with no entry in children counts as zero children instead of failing.
     */
    public int getChildrenCount(int groupPosition) {
        int child_sice = 0;
        JSONArray arr = this.children.get(this.groups.get(groupPosition));

        if (arr == null) {
            System.out.println("Size of child is zero " + groupPosition);
        } else {
            child_sice = arr.length();
        }

        return child_sice;
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public View getChildView(final int groupPosition,
                             final int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {

        // A new holder is made up front, but for a recycled view it is replaced by the one stored
        // in the view's tag.
        FilterViewHolder itemViewHolder = new FilterViewHolder();

        View vv = view;
        try {
            if (view != null) {
                itemViewHolder = (FilterViewHolder) view.getTag();
            } else {
                vv = LayoutInflater.from(this.context).inflate(R.layout.industry_list, parent, false);
                itemViewHolder.name = vv.findViewById(R.id.industry_name);
                itemViewHolder.checkBox = vv.findViewById(R.id.chk);
                itemViewHolder.divider = vv.findViewById(R.id.view);

                itemViewHolder.name.setTypeface(FontLoader.robotoLight(context));

                vv.setTag(itemViewHolder);
            }


            JSONArray arr = (JSONArray) getChild(groupPosition, childPosition);

            itemViewHolder.name.setText(arr.getString(childPosition));
            System.out.println("" + arr.getString(childPosition));
            System.out.println(childPosition + " " + arr.length());
            // The divider under the last child is hidden. With 3 children, position 2 hides it
            // while positions 0 and 1 show it. Both branches set visibility because the row may be
            // recycled.
            if (childPosition == (arr.length() - 1)) {
                itemViewHolder.divider.setVisibility(View.GONE);
            } else {
                itemViewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The old listener is detached before setChecked so that restoring a saved mark on a
            // recycled row does not fire the previous row's listener and write into another
            // group's or child's slot.
            itemViewHolder.checkBox.setOnCheckedChangeListener(null);

            if (SearchFilterAdapter.checkedStates.containsKey(groupPosition)) {

                boolean getChecked[] = SearchFilterAdapter.checkedStates.get(groupPosition);
                // set check mark according to the saved state
                itemViewHolder.checkBox.setChecked(getChecked[childPosition]);
            } else {
                // The array is sized from the child count at first bind and Java fills it with
                // false, so a group's marks start cleared.
                boolean getChecked[] = new boolean[getChildrenCount(groupPosition)];
                SearchFilterAdapter.checkedStates.put(groupPosition, getChecked);
                itemViewHolder.checkBox.setChecked(false);
            }


            // The listener captures this row's group and child positions, so it is attached only
            // after the saved mark is restored. It changes the group's array in place, and the put
            // stores that same array back under its key.
            itemViewHolder.checkBox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                try {

                                    // get the selected value of industry
                                    System.out.println("CHECKED" + groups.get(groupPosition) + "child" + children.get(groups.get(groupPosition)).getString(childPosition));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                boolean getChecked[] = SearchFilterAdapter.checkedStates.get(groupPosition);
                                getChecked[childPosition] = true; // set
                                // check
                                // state
                                // to
                                // true
                                SearchFilterAdapter.checkedStates
                                        .put(groupPosition, getChecked);

                            } else {

                                try {
                                    // get the selected value of industry
                                    System.out.println("UNCHECKED" + groups.get(groupPosition) + "child" + children.get(groups.get(groupPosition)).getString(childPosition));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                boolean getChecked[] = SearchFilterAdapter.checkedStates.get(groupPosition);
                                getChecked[childPosition] = false; // set
                                // check
                                // state
                                // to
                                // false
                                SearchFilterAdapter.checkedStates
                                        .put(groupPosition, getChecked);

                            }

                        }
                    });
        } catch (Exception e) {

        }

        return vv;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        FilterViewHolder viewHolder;
        View vv = view;
        try {
            viewHolder = new FilterViewHolder();
            if (view != null) {
                viewHolder = (FilterViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vv = inflater.inflate(R.layout.simple_view, parent, false);
                viewHolder.title = vv.findViewById(R.id.search_check_text);
                viewHolder.title.setTypeface(FontLoader.groupHeaderTypeface(context));
                vv.setTag(viewHolder);
            }

            // Only the keys industries and tags set a label, and a group with no children has its
            // title set to GONE so the header takes no space.
            if (groups.get(groupPosition).equals("industries")) {
                if (getChildrenCount(groupPosition) == 0) {
                    viewHolder.title.setVisibility(View.GONE);
                } else {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(context.getString(R.string.narrow_results_by_industry));
                }
            }if (groups.get(groupPosition).equals("tags")) {
                if (getChildrenCount(groupPosition) == 0) {
                    viewHolder.title.setVisibility(View.GONE);
                } else {
                    viewHolder.title.setVisibility(View.VISIBLE);
                    viewHolder.title.setText(context.getString(R.string.narrow_results_by_tags));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vv;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the static map itself, so a caller holding it also sees later checkbox changes.
     */
    public HashMap<Integer, boolean[]> getCheckedStates() {
        return checkedStates;
    }

    public static class FilterViewHolder {
        TextView title;
        TextView name;
        CheckBox checkBox;
        View divider;
    }

    /**
     * Clearing the map makes each group create a new all-false array on its next bind, and
     * notifyDataSetChanged forces that rebind so visible checkboxes lose their marks.
     */
    public void reset() {
        checkedStates.clear();
        notifyDataSetChanged();
    }
}
