/*
 * Reserves space for the lines in getItemOffsets and paints into that space in onDraw; both use
 * the span count to find each row's last cell.
 */
package com.elvozo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws 1dp grey lines between the cells of a grid: under every cell and right of every cell but
 * the last in its row.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public GridDividerDecoration(Context context) {
        // Line thickness is one dp truncated to whole pixels, never below 1: density 1.5 gives 1
        // px, density 3 gives 3 px.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xffe5e5e5);
        paint.setStyle(Paint.Style.FILL);
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager counts as one column, so every item is last in its row and only
        // gets a bottom line.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        // Assumes each item fills one span; with 3 columns positions 2, 5 and 8 end their rows. A
        // view without an adapter position gets no right gap.
        boolean lastInRow = position < 0 || (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastInRow ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The bottom line runs size past the right edge to fill the corner where it meets the
            // right line.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            if (position >= 0 && (position + 1) % spanCount != 0) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
