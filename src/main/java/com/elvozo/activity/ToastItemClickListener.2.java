package com.elvozo.activity;

import android.view.View;

import com.elvozo.widget.CourseCardView;
import com.qian.re.android_base.ToastUtil;

/**
 * Any item click, whatever position or tag, only shows a fixed toast.
 */
class ToastItemClickListener implements CourseCardView.OnItemClickListener {
    @Override
    public void onItemClick(View v, int position, int tag) {
        ToastUtil.showMessage("item click");
    }
}
