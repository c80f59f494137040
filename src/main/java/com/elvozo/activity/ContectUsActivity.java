/*
 * Static "contact us" screen: applies the status bar style, sets the title and back button, and
 * loads no data.
 */
package com.elvozo.activity;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;

public class ContectUsActivity extends BaseActivity {
    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_contect_us;
    }

    @Override
    protected void initView() {
        setMiddleTitle("联系我们");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }
}
