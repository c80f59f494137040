/*
 * Receives the tapped row's view, the row's item and its adapter position.
 */
package com.elvozo.widget.recycleviewrefresh.listener;

import android.view.View;

/**
 * 列表条目点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, Object item, int position);
}
