/*
 * Supplies a CustomScrollView as the scrollable view, and allows a pull only when it is scrolled
 * to its top.
 */
package com.elvozo.widget.recycleviewrefresh.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.elvozo.widget.CustomScrollView;

/**
 * Pull-to-refresh around a CustomScrollView; the views declared inside it in a layout are the
 * scroll view's content.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<CustomScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CustomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        CustomScrollView scrollView = new CustomScrollView(context);
        // Fill viewport stretches short content to the scroll view's full height.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull() {
        // A pull can start only when the scroll offset is exactly zero.
        return getRefreshableView().getScrollY() == 0;
    }
}
