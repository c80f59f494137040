/*
 * Shows the full text of one message, read from the "content" extra of the starting intent, under
 * a fixed title with a back button that returns to the previous screen.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.TextView;

import com.elvozo.R;

import org.xutils.view.annotation.ViewInject;

public class MyMessageDetailActivity extends BaseActivity {

    @ViewInject(R.id.content)
    private TextView contentView;
    private String content = "";

    @Override
    protected int initTitleBar() {
        return R.layout.message_detail_layout;
    }

    @Override
    protected void initView() {
        setMiddleTitle("我的消息");
        setLeftImageVisible(true);
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        content = getIntent().getStringExtra("content");
        contentView.setText(content);
    }
}
