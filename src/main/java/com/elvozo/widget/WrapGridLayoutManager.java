/*
 * Grid layout manager that inherits the full-width footer row from GridLayoutManager2 and turns on
 * auto-measure.
 */
package com.elvozo.widget;

import android.content.Context;

import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;

/**
 * Grid layout manager that sizes a wrap_content list to its rows, so the list can sit inside a
 * scrolling parent.
 */
public class WrapGridLayoutManager extends GridLayoutManager2 {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Auto-measure lets the RecyclerView lay out its children while measuring, so it can find its
     * own wrap_content height.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
