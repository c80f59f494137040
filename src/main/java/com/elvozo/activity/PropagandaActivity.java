/*
 * Shows the activity_propaganda layout with an apply button. The button opens the resume screen
 * and finishes this one, so pressing back from the resume screen does not come back here.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.Button;

import com.elvozo.R;
import com.elvozo.config.AppConfig;
import com.elvozo.utils.StatusBarUtil;

import org.xutils.view.annotation.ViewInject;

public class PropagandaActivity extends BaseActivity {
    @ViewInject(R.id.propaganda_activity_apply)
    private Button applyButton;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_propaganda;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(PropagandaActivity.this);
        setMiddleTitle("申请兼职");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.jumper.gotoResumeActivity().startActivity(PropagandaActivity.this);
                finish();
            }
        });
    }
}
