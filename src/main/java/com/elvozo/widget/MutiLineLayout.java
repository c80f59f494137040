/*
 * Flow layout that places visible children left to right with a spacing of 8dp. It starts a new
 * row when the next child would cross the right padding edge, and sizes itself to the widest row
 * and the summed row heights. Items added through addItem are also tracked for selection.
 * setSelection marks one item selected, paints a text item in the highlight colour, and restores
 * the other text items to the colours recorded when they were added. reset clears only the
 * tracking lists, and the child views stay until they are removed separately.
 */
package com.elvozo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its items out left to right and wraps to a new line when a row is full. One item at a time
 * is selected: it shows as selected, and a text item takes the highlight colour.
 */
public class MutiLineLayout extends ViewGroup {

    private static final int SELECTED_TEXT_COLOR = 0xfffb7e23;

    private final int spacing;
    private final List<View> items = new ArrayList<>();
    /**
     * The text colours items had when added, restored when they lose the selection.
     */
    private final List<ColorStateList> itemColors = new ArrayList<>();
    private int selectedIndex = -1;

    public MutiLineLayout(Context context) {
        this(context, null);
    }

    public MutiLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 8dp rounded to the nearest pixel: at density 2.75, 8 × 2.75 + 0.5 = 22.5, which
        // truncates to 22.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Forgets the items and the selection; the views themselves are removed with removeAllViews.
     */
    public void reset() {
        items.clear();
        itemColors.clear();
        selectedIndex = -1;
    }

    public void addItem(View item) {
        items.add(item);
        // Only TextViews get a saved colour list. Other items get null, so items and itemColors
        // keep the same indices.
        itemColors.add(item instanceof TextView ? ((TextView) item).getTextColors() : null);
        addView(item);
    }

    public void finishLayout() {
        requestLayout();
        invalidate();
    }

    public void setSelection(int index) {
        // An index of -1 or past the end deselects every item. setSelection(View) passes -1 for a
        // view that was never added with addItem.
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            boolean selected = i == index;
            item.setSelected(selected);
            if (item instanceof TextView) {
                if (selected) {
                    ((TextView) item).setTextColor(SELECTED_TEXT_COLOR);
                } else if (itemColors.get(i) != null) {
                    ((TextView) item).setTextColor(itemColors.get(i));
                }
            }
        }
    }

    public void setSelection(View item) {
        setSelection(items.indexOf(item));
    }

    public void setSubViewClickEnable(boolean enable) {
        for (View item : items) {
            item.setEnabled(enable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row breaks only once something is on it, so a child wider than maxWidth still gets
            // a row of its own. Example: maxWidth 300, spacing 22, widths 120, 120, 80.
            // 120+22+120=262 fits, then 262+22+80=364 exceeds 300, so the 80 starts row two.
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing;
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        widest = Math.max(widest, lineWidth);
        // With EXACTLY the given width is kept. Otherwise the width wraps the widest row plus
        // padding, capped by the spec size, and a spec size of 0 means no cap.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : Math.min(widest + getPaddingLeft() + getPaddingRight(), widthSize == 0 ? Integer.MAX_VALUE : widthSize);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wrapping uses the same rule as onMeasure, but against the laid-out width, so the
            // rows match the measured ones when the two widths agree.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
