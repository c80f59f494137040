/*
 * Abstract ListView adapter that pairs each model with a checkbox; the checked state lives in
 * checkedMap, keyed by the model itself rather than by position. setData and removeItems change
 * the items and their map entries together, and setEditMode shows or hides every checkbox. getView
 * builds a fresh row on each call and wires its checkbox to checkedMap and to the
 * OnItemCheckListener. It then hands the row's inner layout to the subclass's bindItem.
 */
package com.elvozo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.widget.ListContainer.OnItemCheckListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class CheckableListAdapter<MODEL> extends BaseAdapter {


    public class CheckableViewHolder {
        public CheckBox checkBox;
        public LinearLayout layout;

        /**
         * Clearing the layout first means a row holds exactly one subclass view, however often
         * bindItem runs.
         */
        protected void addItemView(View view) {
            layout.removeAllViews();
            layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    protected Context context;
    protected CopyOnWriteArrayList<MODEL> items = new CopyOnWriteArrayList<MODEL>();
    /**
     * Models are map keys, so their equals and hashCode decide which rows share a checked state;
     * two equal models share one entry.
     */
    protected ConcurrentHashMap<MODEL, Boolean> checkedMap = new ConcurrentHashMap<MODEL, Boolean>();
    public boolean editMode = false;
    private OnItemCheckListener clickListener;//成员变量保存

    public CheckableListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener){
        this.clickListener=listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Existing entries are kept and stale ones are not pruned, so a model that comes back keeps
     * its earlier checked state. Models new to the map start unchecked.
     */
    public void setData(Collection<MODEL> models) {
        items.clear();
        items.addAll(models);

        for (MODEL model : models) {
            if (!checkedMap.containsKey(model)) {
                checkedMap.put(model, false);
            }
        }

        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        checkedMap.clear();
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the loop reads the argument. this.items.removeAll then
     * drops every matching element, duplicates included.
     */
    public void removeItems(ArrayList<MODEL> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            checkedMap.remove(items.get(i));
        }
        this.items.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MODEL getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.offline_list_item, null);
        final CheckableViewHolder holder = new CheckableViewHolder();
        convertView.setTag(holder);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

        if (checkedMap.get(getItem(position)) && checkedMap.get(getItem(position)) != null) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listener is attached after setChecked, so restoring the saved state does not write
        // back into checkedMap.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedMap.put(getItem(position), isChecked);
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickListener is used without a null check, so setOnItemCheckListener must run
                // before any checkbox can be clicked.
                clickListener.onItemChecked(holder.checkBox,position);
            }
        });


        // layout must be assigned before bindItem, because subclasses call addItemView on it.
        holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        bindItem(getItem(position), holder, position);

        return convertView;
    }

    protected abstract void bindItem(MODEL item, CheckableViewHolder viewHolder, int position);

    public boolean isItemChecked(int position) {
        return checkedMap.get(getItem(position));
    }

    /**
     * An empty list counts as not all checked.
     */
    public boolean isAllChecked() {
        if (!items.isEmpty()) {
            for (MODEL model : items)
                if (!Boolean.TRUE.equals(checkedMap.get(model)))
                    return false;
            return true;
        }
        return false;
    }

    /**
     * Entries are looked up by list position.
     */
    public void setAllChecked(boolean flag) {
        for (int i = 0; i < items.size(); i++)
            checkedMap.put(getItem(i), flag);
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first item that maps to TRUE. An empty list or items with no entry give
     * false.
     */
    public boolean hasCheckedItem() {
        for (MODEL model : items)
            if (Boolean.TRUE.equals(checkedMap.get(model)))
                return true;
        return false;
    }
}
