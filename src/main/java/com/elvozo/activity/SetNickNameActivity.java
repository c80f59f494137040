/*
 * Single-field editor that returns a nickname to its caller. initData stores the "message_data"
 * extra as the starting value. The submit button sends back the typed text, or that starting value
 * when the field is blank, under "nickname" with RESULT_OK and then finishes.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetNickNameActivity extends BaseActivity {
    @ViewInject(R.id.login_activity_username)
    EditText inputView;
    private String initialValue;
    private String resultValue = "";

    @Event({R.id.submit_btn})
    private void click(View view) {
        submit();
    }


    private void submit() {

        // A blank field keeps the value passed in; if the extra was absent, both are null and null
        // is returned under "nickname".
        if (StringUtils.isNullOrEmpty(inputView.getText().toString())) {
            resultValue = initialValue;
        } else {
            resultValue = inputView.getText().toString();
        }
        Intent intent = new Intent();
        intent.putExtra("nickname", resultValue);
        setResult(RESULT_OK, intent);
        finish();

    }
    @Override
    protected int initTitleBar() {
        return R.layout.activity_set_nick_name;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(SetNickNameActivity.this);
        setMiddleTitle("选择专业");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        readIntentExtra();
    }

    private void readIntentExtra() {
        Intent intent = getIntent();

        initialValue = intent.getStringExtra("message_data");
    }
}
