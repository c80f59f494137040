/*
 * Creates and owns a ListView and forwards every edit-mode and check-state call to the
 * CheckableListAdapter given in setAdapter, which holds that state.
 */
package com.elvozo.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvozo.adapter.CheckableListAdapter;

/**
 * A ListView over a CheckableListAdapter, with the edit mode and check state of its rows.
 */
public class ListContainer {

    public interface OnItemCheckListener {
        void onItemChecked(CheckBox checkBox, int position);
    }

    private final ListView listView;
    private CheckableListAdapter<?> adapter;

    public ListContainer(Context context) {
        listView = new ListView(context);
    }

    public void setAdapter(CheckableListAdapter<?> adapter) {
        this.adapter = adapter;
        // The same adapter goes to the ListView, so the rows it draws and the state queried here
        // come from one object.
        listView.setAdapter(adapter);
    }

    public void addToLayout(ViewGroup parent) {
        // Calling this twice throws IllegalStateException, since a view may have only one parent.
        parent.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The adapter must be set first; a tap on a row's check box is reported here.
     */
    public void setOnItemCheckListener(OnItemCheckListener listener) {
        adapter.setOnItemCheckListener(listener);
    }

    /**
     * Like setOnItemCheckListener, this and the methods below read adapter directly, so calling
     * any of them before setAdapter throws NullPointerException.
     */
    public void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    public void setAllChecked(boolean checked) {
        adapter.setAllChecked(checked);
    }

    public boolean hasSelection() {
        return adapter.hasCheckedItem();
    }

    public boolean isAllSelected() {
        return adapter.isAllChecked();
    }

    public boolean isItemChecked(int position) {
        return adapter.isItemChecked(position);
    }
}
