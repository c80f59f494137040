/*
 * Confirms a phone number with an SMS code and then registers the account. The phone and password
 * come from intent extras read in initData, which depends on initView having stored getIntent()
 * first. Opening the screen requests a code at once and starts a 60-second resend countdown. The
 * countdown shares countdownSeconds with the network callbacks: any of them setting it to 0 makes
 * the next tick push it below zero and end the countdown. Submitting a non-empty code posts
 * mobile, password and code to user/regist, saves the returned user id and closes the screen.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.RegisteredEvent;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.RegistResponse;
import com.elvozo.network.response.SmsResponse;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认手机号码
 */
public class VerificationCodeActivity extends BaseActivity {

    @ViewInject(R.id.activity_verification_code_phone)
    private TextView phoneText;
    @ViewInject(R.id.activity_verification_code)
    private TextView codeInput;
    @ViewInject(R.id.activity_verification_code_get)
    private TextView getCodeButton;
    /**
     * Seconds left until the get-code button is enabled again; each startCountdown resets it to
     * 60.
     */
    private int countdownSeconds = 60;

    private String phone;
    private String password;
    String countdownText;

    Intent intent;

    @Event({R.id.activity_verification_code_get, R.id.activity_verification_code_submit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.activity_verification_code_get:
                // The request and the countdown start together. The button stays disabled until
                // the countdown ends, which blocks a second request in the meantime.
                requestSmsCode(phone);
                startCountdown();
                break;
            case R.id.activity_verification_code_submit:
                // Only emptiness is checked here; whether the code is right is decided by the
                // status the server returns to regist.
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    regist(phone, password);
                } else {
                    ToastUtil.showMessage("请输入验证码");
                }
                break;
        }
    }

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_confirm_phone;
    }

    @Override
    protected void initView() {
        intent = getIntent();
        setMiddleTitle(getString(R.string.Confirm_phone_number));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setMiddleTitleColor(R.color.color_fb7e23);
        setLeftBackgroundResource(R.drawable.back_ffffff);
    }

    @Override
    protected void initData() {

        // getStringExtra gives null when an extra is absent; phone is then shown and sent
        // unchanged to both requests.
        phone = intent.getStringExtra("user_name");
        password = intent.getStringExtra("password");

        phoneText.setText(phone);
        startCountdown();
        requestSmsCode(phone);
    }


    public void startCountdown() {
        // Resetting here restarts from 60 even after an earlier countdown was cut short by a
        // callback setting 0.
        countdownSeconds = 60;
        getCodeButton.setEnabled(false);
        final Timer timer = new Timer();
        countdownText = String.format(getString(R.string.code_time), countdownSeconds);
        getCodeButton.setText(AppInfoUtils.buildStyledText(countdownText, 0, countdownText.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false)); //从开头到"("之前的文字设置样式
        // The first tick comes after one second, then one every second. Each tick moves to the UI
        // thread, because TimerTask runs on the Timer's own thread and views must be changed on
        // the main thread.
        timer.schedule(new TimerTask() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        countdownSeconds--;
                        countdownText = String.format(getString(R.string.code_time), countdownSeconds);
                        getCodeButton.setText(AppInfoUtils.buildStyledText(countdownText, 0, countdownText.indexOf("("), getResources().getColor(R.color.color_text_999999), 13, false));
                        // Example: starting at 60, the 60th tick shows 0. The 61st takes the value
                        // to -1, formats it briefly, then cancels the timer and shows the retry
                        // text. After a callback sets 0, the next tick reaches -1 and ends the
                        // same way.
                        if (countdownSeconds < 0) {
                            timer.cancel();
                            getCodeButton.setText(getString(R.string.regist_get_code_again));
                            getCodeButton.setEnabled(true);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 注册
     */
    private void regist(String uname, String pwd) {
        final BaseNetParams params = new BaseNetParams("user/regist");
        params.addBodyParameter("mobile", uname);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("smscode", codeInput.getText().toString());

        showLoadingDialog();
        x.http().post(params, new NetCommonCallBack<RegistResponse>() {
            @Override
            public void onSuccess(RegistResponse result) {
                if (result.checkSuccess()) {
                    // An account that is already saved is updated rather than replaced, so only
                    // its user id changes; a new one is created only when none is stored.
                    CustomerAccount customerAccount = AccountAppProxy.getInstance().lazyAccountManager().getAccount();
                    if (customerAccount == null)
                        customerAccount = new CustomerAccount();
                    customerAccount.setmUserId(result.userId);
                    AccountAppProxy.getInstance().lazyAccountManager().saveAccount(customerAccount);
                    ToastUtil.showMessage("注册成功");
                    // Announces the registration on the default EventBus before finishing, so
                    // listeners elsewhere can react to it.
                    EventBus.getDefault().post(new RegisteredEvent(null));
                    VerificationCodeActivity.this.finish();
                } else {
                    // Status 2 is taken as an expired or wrong SMS code; any other failed status
                    // gets the generic message.
                    if (RegistResponse.USER_NAME_EXISTS == result.status) {
                        ToastUtil.showMessage("用户名存在");
                    } else if (2 == result.status) {
                        ToastUtil.showMessage("注册失败验证码失效或错误");
                    } else {
                        ToastUtil.showMessage("注册失败");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                countdownSeconds = 0;
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Runs once the request completes, so the loading dialog is hidden and any running
                // countdown ends on its next tick.
                super.onFinished();
                hideLoading();
                countdownSeconds = 0;
            }
        });
    }

    /**
     * @param iPhoneNumber 手机号
     */
    public void requestSmsCode(String iPhoneNumber) {
        //Sms
        String testCode = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
        // testCode is a random four-digit number from 1000 to 9999: nextInt(9000) gives 0 to 8999,
        // and 1000 is added. It is sent as captchacode.
        final BaseNetParams params = new BaseNetParams("user/sms");
        params.addBodyParameter("mobile", iPhoneNumber);
        params.addBodyParameter("captchacode", testCode);
        requestCallback = x.http().post(params, new NetCommonCallBack<SmsResponse>() {
            @Override
            public void onSuccess(SmsResponse result) {
                // Status 2 ends the countdown early so the user can retry. Status 3 only shows a
                // message and lets the countdown run on. Every other status, success included, is
                // silent.
                switch (result.status) {
                    case 2:
                        ToastUtil.showMessage("获取验证码失败");
                        countdownSeconds = 0;
                        break;
                    case 3:
                        ToastUtil.showMessage("用户名为空");
                        break;
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showMessage("获取验证码失败");
                // A network failure also cuts the countdown short, so the button comes back on the
                // next tick.
                countdownSeconds = 0;
                super.onError(ex, isOnCallback);
            }
        });
    }
}
