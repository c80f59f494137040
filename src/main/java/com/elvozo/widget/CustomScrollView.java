/*
 * Checks on every scroll change whether the view has just reached the end of its single child and
 * calls the listener once per arrival.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports each arrival at the bottom of its content.
 */
public class CustomScrollView extends ScrollView {

    public interface OnScrollBottomListener {
        void onScrollBottom();
    }

    private OnScrollBottomListener onScrollBottomListener;
    private boolean atBottom = false;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.onScrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // Bottom means scrolling down with t at least the child's height minus the inner height; a
        // 2000 px child in an 800 px view with no padding reaches it at t 1200.
        boolean bottom = content != null && t > oldt
                && t >= content.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
        // Only the arrival is reported; scrolling on at the bottom does not report again.
        if (bottom && !atBottom && onScrollBottomListener != null) {
            onScrollBottomListener.onScrollBottom();
        }
        // Scrolling up clears this, so the next arrival at the bottom reports again.
        atBottom = bottom;
    }
}
