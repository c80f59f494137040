/*
 * Lets the user type a phone number and returns it to the caller as the "telephone" extra with
 * RESULT_OK. A text watcher shows the clear button only while the field has text. Submit checks
 * the number before finishing, and touches that no view consumes hide the keyboard.
 */
package com.elvozo.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InsertTelephoneActivity extends BaseActivity implements TextWatcher {
    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_insert_telephone;
    }

    @Override
    protected void initView() {
        setMiddleTitle("输入联系方式");
        setLeftImageVisible(true);
    }

    @Event({R.id.submit, R.id.clear})
    private void click(View view) {

        // Submit rejects an empty field, then a number that StringUtils.isPhoneNumber refuses,
        // each with a toast; only a valid number sets the result and finishes.
        switch (view.getId()) {
            case R.id.submit:
                if (StringUtils.isNullOrEmpty(phoneEditText.getText().toString())) {
                    ToastUtil.showMessage(getResources().getString(R.string.error_phone_null));
                } else if (!StringUtils.isPhoneNumber(phoneEditText.getText().toString())) {
                    ToastUtil.showMessage(getResources().getString(R.string.eeror_phone_no_exisit));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("telephone", phoneResultEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.clear:
                // Emptying the field triggers afterTextChanged, which hides the clear button.
                phoneEditText.setText("");
        }

    }

    @ViewInject(R.id.telephone)
    private EditText phoneEditText;
    /**
     * Bound to the same R.id.telephone view as phoneEditText, so the returned text is the same
     * text that was validated.
     */
    @ViewInject(R.id.telephone)
    private EditText phoneResultEditText;
    @ViewInject(R.id.clear)
    private ImageView clearButton;
    private String currentPhone;

    @Override
    protected void initData() {
        // Runs once before the watcher is added so that the button matches any initial text.
        updateClearButton();
        phoneEditText.addTextChangedListener(this);
    }

    public void updateClearButton() {
        currentPhone = phoneEditText.getText().toString();
        if (StringUtils.isNullOrEmpty(currentPhone)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateClearButton();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed. When a view has
        // focus, this hides the keyboard and returns whether it was hidden, without passing the
        // event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
