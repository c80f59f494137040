/*
 * Lets the signed-in user change their password using three fields: current, new and confirmation.
 * Each field has a clear icon that is visible only while the field holds text. Tapping the right
 * title text runs validateInput, which copies the fields into oldPwd, newPwd and confirmPwd and
 * shows the first problem as a toast. Only if validation passes does changePassword post the old
 * and new values to "user/chpwd"; the save button stays disabled until a reply or error arrives.
 * On success the account is logged out, a PasswordChangedEvent is posted and the screen closes.
 * Touching the screen outside the inputs hides the keyboard.
 */
package com.elvozo.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.PasswordChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.utils.UiUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is itself the text watcher and click listener, so one instance serves all three
 * fields and all three clear icons.
 */
public class ModifyPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener{

    @ViewInject(R.id.old_password)
    private EditText oldPassword;

    @ViewInject(R.id.new_password)
    private EditText newPassword;

    @ViewInject(R.id.confirm_password)
    private EditText confirmPassword;

    @ViewInject(R.id.old_password_clear)
    private ImageView oldPasswordClear;

    @ViewInject(R.id.new_password_clear)
    private ImageView newPasswordClear;

    @ViewInject(R.id.confirm_password_clear)
    private ImageView confirmPasswordClear;

    /**
     * Filled by validateInput and read by onTitleBarClick, so validateInput must run before
     * changePassword is called.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.modify_password_layout;
    }

    @Override
    protected void initView() {
        setMiddleTitle("修改密码");
        setRightText("保存");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        UiUtils.expandTouchArea(oldPasswordClear, 30, 30, 30, 30);
        UiUtils.expandTouchArea(newPasswordClear, 30, 30, 30, 30);
        UiUtils.expandTouchArea(confirmPasswordClear, 30, 30, 30, 30);

        oldPasswordClear.setOnClickListener(this);
        newPasswordClear.setOnClickListener(this);
        confirmPasswordClear.setOnClickListener(this);

        oldPassword.addTextChangedListener(this);
        newPassword.addTextChangedListener(this);
        confirmPassword.addTextChangedListener(this);
    }
    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                // The right text is disabled before posting so it cannot submit twice; both
                // onSuccess and onError enable it again.
                if (validateInput()) {
                    showLoadingDialog();
                    setRightClickable(false);
                    changePassword(newPwd, confirmPwd, oldPwd);
                }
                break;
        }
    }

    /**
     * Rules are checked in order: all three fields non-empty, then each at least 6 characters,
     * then new equals confirmation. Only the first failure is shown. For example, an empty old
     * field with a 3-character new one reports only the empty password.
     */
    private boolean validateInput(){
        boolean isNormal = true;
        oldPwd = oldPassword.getText().toString();
        newPwd = newPassword.getText().toString();
        confirmPwd = confirmPassword.getText().toString();
        if (StringUtils.isNullOrEmpty(oldPwd) ) {
            ToastUtil.showMessage("密码不能为空");
            isNormal = false;
        } else if (StringUtils.isNullOrEmpty(newPwd)) {
            ToastUtil.showMessage("新密码不能为空");
            isNormal = false;
        } else if (StringUtils.isNullOrEmpty(confirmPwd)) {
            ToastUtil.showMessage("确认密码不能为空");
            isNormal = false;
        } else if (oldPwd.length() < 6) {
            ToastUtil.showMessage("密码不能少于6位");
            isNormal = false;
        } else if (newPwd.length() < 6) {
            ToastUtil.showMessage("新密码不能少于6位");
            isNormal = false;
        } else if (confirmPwd.length() < 6) {
            ToastUtil.showMessage("确认密码不能少于6位");
            isNormal = false;
        }else if(!newPwd.equals(confirmPwd)){
            ToastUtil.showMessage("两次输入的密码不一致");
            isNormal = false;
        }
        return isNormal;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.old_password_clear:
                oldPassword.setText("");
                break;
            case R.id.new_password_clear:
                newPassword.setText("");
                break;
            case R.id.confirm_password_clear:
                confirmPassword.setText("");
                break;
        }
    }

    /**
     * secondPwd is not sent; the confirmation is compared only locally in validateInput.
     */
    private void changePassword(String newPwd, String secondPwd, String oldPwd) {
        BaseNetParams params = new BaseNetParams("user/chpwd");
        params.addBodyParameter("newpwd", newPwd);
        params.addBodyParameter("oldpwd", oldPwd);

        x.http().post(params, new NetCommonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse netModifyPassWord) {
                hideLoading();
                setRightClickable(true);
                L.e("netModifyPassWord=%s", netModifyPassWord.status + "");
                // After a change the saved login type is set to -1 and the account logged out, so
                // the old credentials are not reused. PasswordChangedEvent notifies subscribers before
                // this screen closes.
                if (netModifyPassWord.checkSuccess()) {
                    ToastUtil.showMessage("密码修改成功");
                    AccountAppProxy.getInstance().lazyAccountManager().getAccount().setLoginType(-1);
                    AccountAppProxy.getInstance().lazyAccountManager().logout();
                    EventBus.getDefault().post(new PasswordChangedEvent(null));
                    finish();
                } else {
                    // Status 1 means the server rejected the current password; any other failed
                    // status gets the generic failure message.
                    if(netModifyPassWord.status == 1){
                        ToastUtil.showMessage("当前密码不正确");
                    }else{
                        ToastUtil.showMessage("密码修改失败");
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                hideLoading();
                setRightClickable(true);
                // Any request error is reported with the no-network string, and the save button is
                // enabled again.
                ToastUtil.showMessage(getResources().getString(R.string.no_net));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three icons are recomputed on every change because the shared watcher does not know
        // which field changed.
        oldPasswordClear.setVisibility(StringUtils.isNullOrEmpty(oldPassword.getText().toString())?View.GONE:View.VISIBLE);
        newPasswordClear.setVisibility(StringUtils.isNullOrEmpty(newPassword.getText().toString())?View.GONE:View.VISIBLE);
        confirmPasswordClear.setVisibility(StringUtils.isNullOrEmpty(confirmPassword.getText().toString())?View.GONE:View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While some view has focus, the touch only hides the soft keyboard and returns that
        // result, so super.onTouchEvent is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
