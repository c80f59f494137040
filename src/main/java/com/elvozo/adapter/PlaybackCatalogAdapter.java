/*
 * Implements ExpandableListAdapter directly to show a two-level live catalog. The groups are
 * response.live.children, and each group's children are the sessions listed under it. Group rows
 * show the title on a CheckBox whose taps go to OnGroupClickListener. Child rows show the title,
 * the start-to-end time and a status button chosen by liveStatus, and taps on their content area
 * go to OnChildClickListener. Both row kinds reuse convertView and keep their holder in the view's
 * tag.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.modle.ClassPackageLiveAllModel;
import com.elvozo.network.response.PackageDetailsReaponse;

import java.util.ArrayList;

public class PlaybackCatalogAdapter implements ExpandableListAdapter {
    Context context;

    /**
     * This is the same list object as response.live.children, and every count and lookup reads it
     * as it is at that moment.
     */
    public ArrayList<ClassPackageLiveAllModel> groups;
    PackageDetailsReaponse response;


    /**
     * response, response.live and its children list must be non-null, since they are dereferenced
     * immediately.
     */
    public PlaybackCatalogAdapter(Context context, PackageDetailsReaponse response) {
        this.context = context;
        this.response = response;
        groups = response.live.children;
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
        // Each group's children list must be non-null, and an empty list gives a group with no
        // rows.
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
        // Ids are plain positions, and hasStableIds returns false, so the list view does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's index, so the same ids repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A view is inflated only when none is offered for reuse. Otherwise the holder stored in
        // the tag is reused, which assumes every convertView here was produced by this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_mian, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleBox = (CheckBox) convertView.findViewById(R.id.main_tiatle);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.titleBox.setText(groups.get(groupPosition).title);
        // A new listener is attached on each bind so that the captured groupPosition matches the
        // group the recycled view now shows.
        groupViewHolder.titleBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupClickListener.onGroupClick(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playback_live_catalog_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
            childViewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
            childViewHolder.orderButton = (TextView) convertView.findViewById(R.id.order_button);
            childViewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        childViewHolder.title.setText(groups.get(groupPosition).children.get(childPosition).title);
        // A session with starttime 19:00 and endtime 20:00 is shown as "19:00 至 20:00".
        childViewHolder.time.setText(groups.get(groupPosition).children.get(childPosition).starttime + " 至 " + groups.get(groupPosition).children.get(childPosition).endtime);

        // Only statuses 0, 1 and 2 set the button. With any other value, the button keeps whatever
        // the recycled view last showed, or its inflated state.
        switch (groups.get(groupPosition).children.get(childPosition).liveStatus) {
            // Status 0 shows the not-started label in orange on the button_order background.
            case 0:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_order);
                childViewHolder.orderButton.setText("未开课");
                childViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                break;
            // Status 1 shows the live label in white on the button_broadcasting background.
            case 1:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_broadcasting);
                childViewHolder.orderButton.setText("直播中");
                childViewHolder.orderButton.setTextColor(Color.WHITE);
                break;
            // Status 2 shows the replay label and uses the same style as status 0.
            case 2:
                childViewHolder.orderButton.setBackgroundResource(R.drawable.button_order);
                childViewHolder.orderButton.setText("回放");
                childViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.color_fb7e23));
                break;
        }
        // Taps are taken on contentLayout rather than the whole row, and nothing happens while no
        // child listener is set.
        childViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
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
        // Child rows are not selectable by the list itself, so callers learn of taps only through
        // the contentLayout listener.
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
     * Holds the group title CheckBox so it is looked up once per inflated group view.
     */
    public class GroupViewHolder {
        CheckBox titleBox;


    }

    /**
     * Caches the four child views found at inflation so recycled child rows skip findViewById.
     */
    public class ChildViewHolder {
        TextView title;
        TextView time;
        TextView orderButton;
        LinearLayout contentLayout;
    }

    /**
     * getGroupView calls this listener on every title tap, so it should be set before any group is
     * shown.
     */
    OnGroupClickListener groupClickListener;

    public void setGroupClickListener(OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    /**
     * This listener is optional: getChildView null-checks it before each call.
     */
    OnChildClickListener childClickListener;

    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface OnGroupClickListener {
        void onGroupClick(int position);
    }

    public interface OnChildClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }
}
