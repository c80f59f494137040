/*
 * Shows the about screen. The base activity takes the layout from initTitleBar, then initView sets
 * the title and back icon, and initData fills in the app version.
 */
package com.elvozo.activity;

import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class AboutActivity extends BaseActivity {

    @ViewInject(R.id.version_number_text)
    private TextView versionNumberText;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        this.setMiddleTitle("关于示例学院");
        this.setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // The version name gets a "v" prefix, so a version name of 2.1.0 shows as v2.1.0.
        this.versionNumberText.setText("v" + AppInfoUtils.getVersionName(this));
    }
}
