/*
 * Sets a new password for an account, using the phone number and SMS code that arrive as intent
 * extras. A tap on the finish button checks that both password fields are filled and match, then
 * disables the button and sends the change to the server. Any response, success or error,
 * re-enables the button and hides the loading dialog. On success any logged-in session is ended
 * and a PasswordChangedEvent is posted before the screen closes.
 */
package com.elvozo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.PasswordChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.reset_activity_new)
    private EditText newPasswordEditText;

    @ViewInject(R.id.reset_activity_new_again)
    private EditText confirmPasswordEditText;

    @ViewInject(R.id.reset_activity_finish)
    private Button finishButton;

    @Event(R.id.reset_activity_finish)
    private void click(View view) {
        String newPassword = newPasswordEditText.getText().toString();
        String confirmPassword = confirmPasswordEditText.getText().toString();
        // If either field is empty, the empty-password toast shows; the match is checked only when
        // both are filled, and only a match sends the request.
        if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(confirmPassword)) {
            if (!newPassword.equals(confirmPassword)) {
                ToastUtil.showMessage("两次输入的密码不一致");
            } else {
                showLoadingDialog();
                // Disabled so repeated taps cannot send duplicate requests; both callbacks below
                // re-enable it.
                finishButton.setClickable(false);
                // The starting intent must supply the user_name and sms_code extras; they become
                // the mobile and smscode request parameters.
                resetPassword(getIntent().getStringExtra("user_name"), newPassword, getIntent().getStringExtra("sms_code"));
            }
        } else {
            ToastUtil.showMessage("密码不能为空");
        }

    }

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_rest_password;
    }

    @Override
    protected void initView() {
        setMiddleTitle(getString(R.string.reset_password_reset));
        setLeftImageVisible(true);

        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setMiddleTitleColor(R.color.color_fb7e23);
        setLeftBackgroundResource(R.drawable.back_ffffff);
    }

    @Override
    protected void initData() {


    }

    private void resetPassword(String userName, String passWord, String code) {
        BaseNetParams baseNetParams = new BaseNetParams("user/findpwd");
        baseNetParams.addBodyParameter("mobile", userName);
        baseNetParams.addBodyParameter("newpwd", passWord);
        baseNetParams.addBodyParameter("smscode", code);

        requestCallback = x.http().post(baseNetParams, new NetCommonCallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                L.e("resetpasswormessage=%s", baseResponse.status + "");
                hideLoading();
                finishButton.setClickable(true);
                // On success a logged-in user has the login type set to -1 and is then logged out,
                // so the next sign-in uses the new password; the event lets other screens react
                // before this one closes.
                if (baseResponse.checkSuccess()) {
                    ToastUtil.showMessage("修改成功");
                    if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                        AccountAppProxy.getInstance().lazyAccountManager().getAccount().setLoginType(-1);
                        AccountAppProxy.getInstance().lazyAccountManager().logout();
                    }
                    EventBus.getDefault().post(new PasswordChangedEvent(null));
                    finish();
                } else {
                    ToastUtil.showMessage("修改失败");

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                hideLoading();
                finishButton.setClickable(true);
                ToastUtil.showMessage("修改失败");
            }
        });
    }
}
