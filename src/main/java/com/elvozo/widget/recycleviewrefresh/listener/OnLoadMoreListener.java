/*
 * Called when the list reaches its end, to ask for the next page.
 */
package com.elvozo.widget.recycleviewrefresh.listener;

/**
 * 上拉加载更多. currentPage counts from 2 for the first load-more after a refresh.
 */
public interface OnLoadMoreListener {
    void onLoadMore(int currentPage);
}
