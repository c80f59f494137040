/*
 * Shows a static user-registration agreement screen: the layout supplies the content, initView
 * sets the status bar, title and back arrow, and no data is loaded.
 */
package com.elvozo.activity;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;

public class AgreementActivity extends BaseActivity {


    @Override
    protected int initTitleBar() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        setLeftImageVisible(true);
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("用户注册协议");
    }

    @Override
    protected void initData() {

    }
}
