/*
 * Keeps its items in one list and binds every row again through notifyDataSetChanged after each
 * change. It adds no extra rows, so the item count is the list size.
 */
package com.elvozo.widget.recycleviewrefresh.adapter;

import android.support.v7.widget.RecyclerView;

import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list without a footer. Subclasses create and bind their rows
 * themselves and report taps to onItemClickListener.
 */
public abstract class BaseRecyclerAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor keeps the caller's own list object, while setData replaces it with a copy.
     */
    private List<T> data;
    protected OnItemClickListener onItemClickListener;

    /**
     * A null list becomes an empty list, so data is never null.
     */
    public BaseRecyclerAdapter2(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Shows a copy of the given list, so the caller may go on changing or clearing its own list.
     */
    public void setData(List<T> data) {
        this.data = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; a null list only refreshes the rows.
     */
    public void addData(List<T> more) {
        if (more != null) {
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
