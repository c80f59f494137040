/*
 * init must run before getRecyclerView or setAdapter, because init sets recyclerView. A pull
 * resets the page count to 1 and then calls the refresh listener. Each downward scroll that
 * reaches the last row calls loadMore, which raises the page number and calls the load-more
 * listener. Only the loading flag stops a second load from starting, and only the caller clears
 * it. The caller also ends the pull header with setRefreshing(false).
 */
package com.elvozo.widget.recycleviewrefresh.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshRecyclerView;

/**
 * Joins a RecycleViewCommonRefresh, its layout manager, the refresh and load-more listeners and an
 * adapter. A pull calls onRefresh. Scrolling to the last row calls onLoadMore while load-more is on
 * and no load-more is running; it sets {@link #loading} first, and the caller clears it when the
 * page has arrived.
 */
public class RecycleViewRefreshHelper {

    /**
     * Set while a load-more runs.
     */
    public boolean loading = false;

    private final RecycleViewCommonRefresh refreshView;
    private final RecyclerView.LayoutManager layoutManager;
    private final OnRefreshListener refreshListener;
    private final OnLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    /**
     * Checked in loadMore; turning it off stops new load-more calls but does not affect one
     * already running.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Page number passed to onLoadMore: the refreshed list is page 1.
     */
    private int currentPage = 1;

    public RecycleViewRefreshHelper(RecycleViewCommonRefresh refreshView, RecyclerView.LayoutManager layoutManager,
                                    OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        this.refreshView = refreshView;
        this.layoutManager = layoutManager;
        this.refreshListener = refreshListener;
        this.loadMoreListener = loadMoreListener;
    }

    public void init() {
        PullToRefreshRecyclerView pullView = refreshView.getmPullToRefreshRecyclerView();
        recyclerView = pullView.getRefreshableView();
        recyclerView.setLayoutManager(layoutManager);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> view) {
                // Reset before the listener runs, so the next load-more asks for page 2.
                currentPage = 1;
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 only for scrolls toward the end, so layout passes that report no movement
                // start no load.
                if (dy > 0 && isAtEnd(view)) {
                    loadMore();
                }
            }
        });
    }

    private boolean isAtEnd(RecyclerView view) {
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        RecyclerView.Adapter adapter = view.getAdapter();
        // An empty list never counts as being at its end, so no load-more starts before the first
        // page is shown.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int last;
        if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager create the array, with one entry per span; the largest
            // entry is the last visible row.
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            last = -1;
            for (int position : positions) {
                last = Math.max(last, position);
            }
        } else {
            // For any other manager, the list counts as at its end once it cannot scroll further
            // down.
            return !view.canScrollVertically(1);
        }
        // The count includes any footer row the adapter adds. Example: 20 items plus a footer give
        // 21 rows, so seeing position 20 counts as the end.
        return last >= adapter.getItemCount() - 1;
    }

    private void loadMore() {
        // The loading check stops repeated scroll events from starting more loads while one is
        // still running.
        if (!loadMoreEnabled || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        // Incremented before the call, so the first page passed after a refresh is 2.
        currentPage++;
        loadMoreListener.onLoadMore(currentPage);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PullToRefreshRecyclerView getRefreshView() {
        return refreshView.getmPullToRefreshRecyclerView();
    }

    /**
     * Needs init to have run first, since recyclerView is set there.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /**
     * true shows the pull header as refreshing; false ends the refresh.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            getRefreshView().setRefreshing();
        } else {
            getRefreshView().onRefreshComplete();
        }
    }
}
