package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.qian.re.android_base.ToastUtil;

/**
 * Shows a fixed "click" toast for any item, ignoring view, data and position.
 */
class ToastItemClickListener implements OnItemClickListener {

    @Override
    public void onItemClick(View view, Object data, int position) {
        ToastUtil.showMessage("click");
    }
}
