/*
 * Lets the user apply by entering a name and phone number, validates them locally and posts them
 * to student/verify. A TextWatcher on both fields keeps the name and phone fields in step with the
 * inputs and toggles the clear icons. The submit click runs validateAndSubmit, which shows the
 * loading dialog and disables the button before the request. The offline, success and error paths
 * each dismiss the dialog and re-enable the button, and a non-null success response closes the
 * screen.
 */
package com.elvozo.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApplyTeacherActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.name)
    private EditText nameEdit;

    @ViewInject(R.id.telephone)
    private EditText phoneEdit;

    @ViewInject(R.id.submit)
    private Button submitButton;

    /**
     * Copies of the field texts, refreshed by syncInputState on every edit; validation reads these
     * rather than the views.
     */
    private String name;
    private String phone;
    @ViewInject(R.id.name_clear)
    private ImageView nameClear;
    @ViewInject(R.id.telephone_clear)
    private ImageView phoneClear;
    /**
     * Created in initTitleBar, which BaseActivity.onCreate calls before initView and initData, so
     * it exists before any click.
     */
    private LoadingDialog loadingDialog2;

    @Event({R.id.name_clear, R.id.telephone_clear, R.id.submit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.name_clear:
                // Clearing the text fires afterTextChanged, which empties name and hides this
                // icon.
                nameEdit.setText("");
                break;
            case R.id.telephone_clear:
                phoneEdit.setText("");
                break;
            case R.id.submit:
                validateAndSubmit();
                break;

        }
    }


    /**
     * The argument is not used; only connectivity decides between failing locally and sending the
     * request.
     */
    public void onVerifyRequest(HttpLoadNum loadFirst) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog2.dismiss();
            submitButton.setEnabled(true);
        } else {
            submitVerify();
        }

    }

    private void submitVerify() {
        BaseNetParams params = new BaseNetParams("student/verify");
        // Sends the account token with the name and phone as POST body fields.
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("name", name);
        params.addBodyParameter("tel", phone);
        x.http().post(params, new NetCommonCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                loadingDialog2.dismiss();
                submitButton.setEnabled(true);
                // A null body is reported as a network problem, and the screen stays open.
                if (s == null) {
                    ToastUtil.showMessage(getResources().getString(R.string.no_net));
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.submit_success));
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                loadingDialog2.dismiss();
                submitButton.setEnabled(true);
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

    @Override
    protected int initTitleBar() {
        // Runs from BaseActivity.onCreate before setContentView, view injection and initView.
        StatusBarUtil.setStatusBar(this);
        loadingDialog2 = new LoadingDialog(this);
        return R.layout.actvity_apply_teacher;
    }

    @Override
    protected void initView() {
        String applay_teacher = getIntent().getStringExtra("applay_teacher");
        // The title is the intent's applay_teacher extra only when it matches the
        // mine_apply_teacher string; any other value, including a missing extra, gives the fixed
        // fallback title.
        if (getResources().getString(R.string.mine_apply_teacher).equals(applay_teacher)) {
            setMiddleTitle(applay_teacher);
        } else {
            setMiddleTitle("申请成为机构");
        }
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }

    public void validateAndSubmit() {
        //验证
        if (StringUtils.isNullOrEmpty(name)) {
            ToastUtil.showMessage(getResources().getString(R.string.apply_teacher_user_not_empty));
        } else if (!(StringUtils.isNonAscii(name) && name.length() <= 4)) {
            // Reached when the name fails StringUtils.isNonAscii or is longer than 4 characters;
            // for example a 5-character name shows this message.
            ToastUtil.showMessage(getResources().getString(R.string.name_format_error));
        } else if (StringUtils.isNullOrEmpty(phone)) {
            ToastUtil.showMessage(getResources().getString(R.string.apply_teacher_error_phone_null));
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.showMessage(getResources().getString(R.string.eeror_phone_no_exisit));
        } else {
            // Disabling the button blocks repeated submits until one of the result paths
            // re-enables it.
            loadingDialog2.show();
            submitButton.setEnabled(false);
            onVerifyRequest(HttpLoadNum.LOADFIRST);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch hides the soft keyboard and returns that result, so the
        // touch does not reach super.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) ApplyTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        syncInputState();
    }

    private void syncInputState() {
        name = nameEdit.getText().toString();
        phone = phoneEdit.getText().toString();
        // Each clear icon shows only while its field has text.
        if (!StringUtils.isNullOrEmpty(name)) {
            nameClear.setVisibility(View.VISIBLE);
        } else {
            nameClear.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(phone)) {

            phoneClear.setVisibility(View.VISIBLE);
        } else {
            phoneClear.setVisibility(View.GONE);
        }
    }
}
