/*
 * Passes the new vertical scroll offset to one registered ScrollListener each time the scroll view
 * reports a scroll change. The horizontal offset and the old offsets are dropped.
 */
package com.elvozo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every change of its vertical scroll position.
 */
public class MonitorPositionScrollView extends ScrollView {

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    private ScrollListener scrollListener;

    public MonitorPositionScrollView(Context context) {
        super(context);
    }

    public MonitorPositionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // t is the new top offset in pixels. Setting the listener to null simply stops the
            // calls.
            scrollListener.onScroll(t);
        }
    }
}
