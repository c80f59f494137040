/*
 * Builds a vertical block in code: a horizontal row of tab title TextViews above a five-column
 * GridView that takes the remaining height. addTab appends a title to the row and setAdapter fills
 * the grid. getView returns the block for the caller to attach, and nothing here links a tab to
 * the grid's content.
 */
package com.elvozo.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Builds a row of tab titles over a grid of cells; getView gives the whole block.
 */
public class TabHelper {

    private static final int COLUMNS = 5;

    private final Context context;
    private final LinearLayout rootView;
    private final LinearLayout tabRow;
    private final GridView gridView;

    public TabHelper(Context context) {
        this.context = context;
        // 10dp truncated to pixels, used as the grid's padding and as the gap between cells.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        rootView.addView(tabRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setVerticalSpacing(padding);
        gridView.setHorizontalSpacing(padding);
        // Height 0 with weight 1 lets the grid fill whatever height the tab row leaves.
        rootView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public void addTab(CharSequence title) {
        TextView tab = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(0xff333333);
        tab.setText(title);
        // Tabs wrap their content and are added left to right in call order, with no click
        // handling.
        tabRow.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public View getView() {
        return rootView;
    }
}
