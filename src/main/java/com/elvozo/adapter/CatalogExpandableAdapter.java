/*
 * Feeds an expandable list from the nested lists in a package-details response. Each entry of
 * packageDetails.video.children is a group, and that entry's own children are its child rows.
 * Group rows are checkboxes whose checked state mirrors the group model's listStatus: 1 is checked
 * and anything else is unchecked. A tap flips listStatus and then calls the OnGroupClickListener.
 * Child rows show a title and pass taps on their content layout to the OnChildClickListener, if
 * one is set. The observer and expand/collapse hooks do nothing, so changes to videoList are never
 * announced to registered observers.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.ClassPackageVideoAllModel;
import com.elvozo.network.response.PackageDetailsReaponse;

import java.util.ArrayList;

public class CatalogExpandableAdapter implements ExpandableListAdapter {

    Context context;
    /**
     * Holds the same list object as the response, not a copy, so listStatus changes made through
     * this adapter are visible through packageDetails as well.
     */
    public ArrayList<ClassPackageVideoAllModel> videoList;
    OnChildClickListener childClickListener;
    OnGroupClickListener groupClickListener;

    PackageDetailsReaponse packageDetails;

    public CatalogExpandableAdapter(Context context, PackageDetailsReaponse packageDetails) {
        this.context = context;
        this.packageDetails = packageDetails;
        // A null video or children in the response throws a NullPointerException here, at
        // construction.
        videoList = packageDetails.video.children;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return videoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is the size of the group's nested children list, so groupPosition must be a
        // valid index into videoList.
        return videoList.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return videoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return videoList.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id names a row only until
        // the lists change. Child ids repeat across groups: child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // The group layout is inflated only when no recycled view is offered. The checkbox is
            // cached in a holder stored as the view tag, so rebinding a recycled row skips
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            holder = new GroupViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(videoList.get(groupPosition).title);
        // A new listener is set on every bind so it captures this bind's groupPosition. A recycled
        // row would otherwise report the position it was first built for.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 becomes 1, and any other value, including 1 or 2, becomes 0.
                if (videoList.get(groupPosition).listStatus ==0) {
                    videoList.get(groupPosition).listStatus = 1;
                } else {
                    videoList.get(groupPosition).listStatus = 0;
                }
                // No null check is made here, so setGroupClickListener must be called before any
                // group row can be tapped.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        // Checked state is set both ways on every bind because a recycled checkbox keeps the
        // previous group's state. For example, listStatus 1 checks the box, while 0 or 2 clears
        // it.
        if (videoList.get(groupPosition) != null&&videoList.get(groupPosition).listStatus == 1) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Child rows use the same holder-in-tag pattern as group rows, caching the title, time
            // and content views.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_class_catalog_child, parent, false);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.titleView.setText(videoList.get(groupPosition).children.get(childPosition).title);
        // Taps are caught on contentLayout rather than through the list, which receives false from
        // isChildSelectable for every child.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Must be set before a group row can be tapped (see the group click handler).
     */
    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    /**
     * Receives the group index and the child index within that group for a tapped child row.
     */
    public interface OnChildClickListener {

        public void onChildClick(int groupPosition, int childPosition);
    }

    public interface OnGroupClickListener {
        public void onGroupClick(int groupPosition);
    }

    public class ChildViewHolder {
        TextView titleView;
        TextView timeView;
        LinearLayout contentLayout;
    }

    public class GroupViewHolder {
        CheckBox checkBox;
    }

}
