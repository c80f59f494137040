/*
 * Frame layout that creates one PullToRefreshRecyclerView in its constructor and fills itself with
 * it. Layouts can place this frame, and code reaches the list through the getter.
 */
package com.elvozo.widget.recycleviewrefresh.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshRecyclerView;

/**
 * The pull-to-refresh RecyclerView placed in layouts; RecycleViewRefreshHelper wires it up.
 */
public class RecycleViewCommonRefresh extends FrameLayout {

    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;

    public RecycleViewCommonRefresh(Context context) {
        super(context);
        init(context);
    }

    public RecycleViewCommonRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPullToRefreshRecyclerView = new PullToRefreshRecyclerView(context);
        // MATCH_PARENT in both directions makes the pull view fill this frame.
        addView(mPullToRefreshRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the same instance on every call; it is created in the constructor, so it is never
     * null.
     */
    public PullToRefreshRecyclerView getmPullToRefreshRecyclerView() {
        return mPullToRefreshRecyclerView;
    }
}
