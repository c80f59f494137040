/*
 * Gives the footer row of a BaseRecyclerAdapter every span through a SpanSizeLookup set at
 * construction, and every other row one span. The lookup reads the adapter stored in a field,
 * which is updated when the RecyclerView attaches and whenever its adapter changes.
 */
package com.elvozo.widget.recycleviewrefresh.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;

/**
 * Grid layout manager whose BaseRecyclerAdapter footer row spans the full width.
 */
public class GridLayoutManager2 extends GridLayoutManager {

    /**
     * Null until the manager is attached or gets an adapter, and until then every row takes one
     * span.
     */
    private RecyclerView.Adapter adapter;

    public GridLayoutManager2(Context context, int spanCount) {
        super(context, spanCount);
        init();
    }

    public GridLayoutManager2(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        init();
    }

    private void init() {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position is checked against the item count before its type is read; any
                // adapter that returns TYPE_FOOTER for a row gets that row at full width.
                if (adapter != null && position < adapter.getItemCount()
                        && adapter.getItemViewType(position) == BaseRecyclerAdapter.TYPE_FOOTER) {
                    // Example: with 3 spans the footer takes all 3, so it sits alone on its own
                    // row.
                    return getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Picks up an adapter that was set before the manager was attached.
        adapter = view.getAdapter();
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        adapter = newAdapter;
    }
}
