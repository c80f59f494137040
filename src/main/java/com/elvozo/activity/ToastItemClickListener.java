package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.qian.re.android_base.ToastUtil;

/**
 * Shows a fixed "click" toast for any item, ignoring view, data and position.
 * Any card item click, whatever position or tag, only shows a fixed "item click" toast.
 */
class ToastItemClickListener implements OnItemClickListener, CourseCardView.OnItemClickListener {

    @Override
    public void onItemClick(View view, Object data, int position) {
        ToastUtil.showMessage("click");
    }

    @Override
    public void onItemClick(View v, int position, int tag) {
        ToastUtil.showMessage("item click");
    }
}
