package com.elvozo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Single-field editor returning a value under "sex". initData stores the "school" extra as the
 * starting value, and submit returns the typed text or, when the field is blank, that starting
 * value with RESULT_OK before finishing.
 */
public class SetSexActivity extends BaseActivity {
    @ViewInject(R.id.login_activity_username)
    EditText inputView;
    private String initialValue;
    private String resultValue = "";

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(SetSexActivity.this);
        return R.layout.activity_set_sex;
    }

    @Event({ R.id.submit_btn})
    private void click(View view) {
        submit();
    }


    private void submit(){

        // A blank field keeps the value passed in; without a "school" extra, both are null and
        // null is returned.
        if (StringUtils.isNullOrEmpty(inputView.getText().toString())) {
            resultValue = initialValue;
        }else{
            resultValue = inputView.getText().toString();
        }
        Intent intent = new Intent();
        intent.putExtra("sex", resultValue);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void initView() {
        setMiddleTitle("选择学校");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        readIntentExtra();
    }

    private void readIntentExtra() {
        Intent intent = getIntent();

        initialValue = intent.getStringExtra("school");
    }
}
