/*
 * Backs an ExpandableListView of live-course menu groups, each a LiveMenuResponse.ChildrenBean
 * whose children are its sessions. Group rows are checkboxes whose checked state mirrors the
 * group's status field, 1 for checked. A click flips that status and reports the group position
 * through GroupClickListener. Child rows show a title, a time range and a button label taken from
 * liveStatus, and a click on the row layout goes to ChildClickListener. Both kinds of row are
 * recycled through convertView, with holders stored as view tags.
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
import com.elvozo.network.response.LiveMenuResponse;

import java.util.ArrayList;

public class ExpandableMenuAdapter implements ExpandableListAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so the
     * caller's later changes to it show through.
     */
    ArrayList<LiveMenuResponse.ChildrenBean> groups = new ArrayList();
    Context context;
    /**
     * Both listeners are called without a null check, so setGroupClickListener and
     * setChildClickListener must run before any row can be clicked.
     */
    GroupClickListener groupClickListener;
    ChildClickListener childClickListener;


    public ExpandableMenuAdapter(ArrayList<LiveMenuResponse.ChildrenBean> groups, Context context) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so an id does not follow its
        // item when the list changes.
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
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        // When convertView is null a new view and holder are made; otherwise the holder comes from
        // the tag, so every field below is set again on each bind.
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            holder = new GroupViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.checkBox.setText(groups.get(groupPosition).title);
        // A new listener replaces the old one on each bind, so a recycled view reports the group
        // it currently shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any status other than 0 flips to 0; for example, a status of 2 becomes 0 on the
                // next click.
                if (groups.get(groupPosition).status == 0) {
                    groups.get(groupPosition).status = 1;
                } else {
                    groups.get(groupPosition).status = 0;
                }
                // The status changes before the callback runs, so the listener sees the new value.
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        // setChecked does not fire an OnClickListener, so restoring the checkbox here does not
        // flip status again.
        if (groups.get(groupPosition).status == 1) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.item_buy_class_catalog_child, parent,
                            false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            childViewHolder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            childViewHolder.buttonView = (TextView) convertView.findViewById(R.id.order_button);
            childViewHolder.layout = (LinearLayout) convertView.findViewById(R.id.liner_layout);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The start and end times are joined with a separator meaning "to".
        childViewHolder.timeView.setText(groups.get(groupPosition).children.get(childPosition).mStartTime + " 至 " + groups.get(groupPosition).children.get(childPosition).mEndTime);
        String text = groups.get(groupPosition).children.get(childPosition).title;
        childViewHolder.titleView.setText(text);
        // A liveStatus of 0 sets the bookable label but hides the button; 1 shows the live label
        // and 2 the replay label. Any other value hides the button and keeps whatever text a
        // recycled view already had.
        switch (groups.get(groupPosition).children.get(childPosition).liveStatus) {
            case 0:
                childViewHolder.buttonView.setText("可预订");
                childViewHolder.buttonView.setVisibility(View.GONE);
                break;
            case 1:
                childViewHolder.buttonView.setText("直播中");
                childViewHolder.buttonView.setVisibility(View.VISIBLE);
                break;
            case 2:
                childViewHolder.buttonView.setText("回放");
                childViewHolder.buttonView.setVisibility(View.VISIBLE);
                break;
            default:
                childViewHolder.buttonView.setVisibility(View.GONE);
                break;
        }
        // The listener on the child layout is how child taps reach the caller, since
        // isChildSelectable returns false for every child.
        childViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childClickListener.onChildClick(groupPosition, childPosition);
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


    public class GroupViewHolder {
        CheckBox checkBox;
    }

    public void setGroupClickListener(GroupClickListener clickListener) {
        this.groupClickListener = clickListener;
    }

    public interface GroupClickListener {
        public void onGroupClick(int position);
    }

    public void setChildClickListener(ChildClickListener clickListener) {
        this.childClickListener = clickListener;
    }

    public interface ChildClickListener {
        public void onChildClick(int groupPosition, int childPosition);
    }

    public class ChildViewHolder {
        TextView titleView;
        TextView timeView;
        TextView buttonView;
        LinearLayout layout;
    }
}
