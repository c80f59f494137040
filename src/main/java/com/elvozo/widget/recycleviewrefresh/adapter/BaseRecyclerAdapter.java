/*
 * Keeps the items in one list and adds one extra row for the footer at position data.size(). The
 * footer row exists only while the list has items and the footer is switched on. Every change
 * method ends with notifyDataSetChanged, so all rows are bound again. The load-state setters
 * change only the footer's text and spinner. Subclasses supply the item views through
 * createItemViewHolder and bindItem, while the adapter inflates the footer itself into a
 * BaseViewHolder.
 */
package com.elvozo.widget.recycleviewrefresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, with a load-more footer row after the items. Subclasses create
 * and bind the item rows; a tap on a row is passed to the OnItemClickListener with the row's item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row. Item rows use 0 unless a subclass gives its own types.
     */
    public static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_ITEM = 0;

    /**
     * The constructor keeps the caller's own list object, while setData always replaces it with a
     * copy.
     */
    private List<T> data;
    protected OnItemClickListener onItemClickListener;
    /**
     * The footer row shows only while the list has items and this is set.
     */
    private boolean footerVisible = true;
    /**
     * Footer text: "没有更多了" once no page follows, else "正在加载..." while a page loads and
     * "上拉加载更多" before.
     */
    private boolean hasMore = true;
    /**
     * Matters only while hasMore is true; when hasMore is false, the footer shows its end text
     * whatever this value is.
     */
    private boolean loadingMore = false;

    /**
     * A null list becomes an empty list, so data is never null.
     */
    public BaseRecyclerAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, Object item, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_FOOTER reaches createItemViewHolder unchanged, so a subclass's
        // own types must not use Integer.MIN_VALUE.
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_recycler_footer, parent, false));
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // When the footer is shown it sits at position data.size(), and every lower position
        // indexes data directly.
        if (isFooter(position)) {
            bindFooter((BaseViewHolder) holder);
            return;
        }
        // Set before bindItem, so a subclass may put its own listener on the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than at bind time, since rows
                // can move after binding. NO_POSITION and positions past the list, for example
                // after clear, are ignored.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION && pos < data.size()) {
                    onItemClickListener.onItemClick(v, data.get(pos), pos);
                }
            }
        });
        bindItem(holder, data.get(position), position);
    }

    private void bindFooter(BaseViewHolder holder) {
        // The spinner shows only while a page is loading and more pages may follow. For example,
        // hasMore true with loadingMore false shows the pull-up text without a spinner.
        holder.setVisible(R.id.widget_footer_progress, hasMore && loadingMore);
        ((TextView) holder.getView(R.id.widget_footer_text)).setText(!hasMore ? "没有更多了" : (loadingMore ? "正在加载..." : "上拉加载更多"));
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with the footer on give 11 rows, while an empty list gives 0 rows
        // because the footer is then hidden.
        return data.size() + (isFooterShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder builds the footer only for TYPE_FOOTER, so an override of this method
        // must still return TYPE_FOOTER at the footer position.
        return isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isFooterShown() {
        return footerVisible && !data.isEmpty();
    }

    private boolean isFooter(int position) {
        return isFooterShown() && position == data.size();
    }

    /**
     * The item at position, or null for the footer row or a position outside the list.
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Returns the live list rather than a copy; changes made to it show only after a notify call.
     */
    public List<T> getData() {
        return data;
    }

    public int getDataCount() {
        return data.size();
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

    /**
     * Removes the first element that equals item; if nothing matches, data stays the same, but the
     * rows are still refreshed.
     */
    public void removeItem(Object item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Sets both flags with a single refresh, because setLoadingMore notifies after hasMore is
     * already stored.
     */
    public void setLoadState(boolean hasMore, boolean loadingMore) {
        this.hasMore = hasMore;
        setLoadingMore(loadingMore);
    }
}
