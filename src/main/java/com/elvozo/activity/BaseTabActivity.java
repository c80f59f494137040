/*
 * Minimal base for TabActivity screens. onCreate registers the activity in ActivityStack, styles
 * the status bar, sets the layout from getLayoutId, injects views and then calls initViews.
 * onDestroy removes the activity from the stack again.
 */
package com.elvozo.activity;

import android.app.TabActivity;
import android.os.Bundle;

import com.elvozo.config.AppConfig;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.x;

public abstract class BaseTabActivity extends TabActivity implements AppConfig{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        StatusBarUtil.setStatusBar(this);
        setContentView(getLayoutId());
        x.view().inject(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
