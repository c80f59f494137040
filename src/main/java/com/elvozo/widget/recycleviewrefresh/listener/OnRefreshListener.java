/*
 * Called when a pull-down refresh starts; it takes no arguments.
 */
package com.elvozo.widget.recycleviewrefresh.listener;

/**
 * 下拉刷新
 */
public interface OnRefreshListener {
    void onRefresh();
}
