/*
 * Second step of password recovery. It shows the phone number passed in as "user_name" and
 * requests an SMS code for it when the screen opens and on each tap of the get-code text. A
 * one-second timer counts down while that text stays disabled. Submitting a non-empty code hands
 * the number and code to the reset-password screen. A failed request sets the shared countdown to
 * 0 so the timer ends on its next tick. The screen finishes on PasswordChangedEvent while
 * registered between initData and onDestroy.
 */
package com.elvozo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.PasswordChangedEvent;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.SmsResponse;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.StatusBarUtil;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindPasswordVerifiactionCodeActivity extends BaseActivity {

    @ViewInject(R.id.activity_verification_code_phone)
    private TextView phoneText;
    @ViewInject(R.id.activity_verification_code)
    private TextView codeText;
    @ViewInject(R.id.activity_verification_code_get)
    private TextView getCodeText;
    @ViewInject(R.id.activity_verification_code_submit)
    private Button submitButton;

    /**
     * Seconds left before a new code may be requested. The timer tick changes it on the UI thread,
     * and the request callbacks set it to 0 to end the wait early.
     */
    private int countdown = 60;

    /**
     * Holds the latest formatted countdown string, rebuilt on every tick.
     */
    String countdownText;

    @Event({ R.id.activity_verification_code_get,
            R.id.activity_verification_code_submit })
    private void click(View v) {
        switch (v.getId()) {
        case R.id.activity_verification_code_submit:
            String code = codeText.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showMessage("请输入验证码");
                return;
            }
            // Passes the "user_name" extra rather than phoneText. Both hold the same value,
            // because initData copies the extra into phoneText.
            AppConfig.jumper
                    .gotoResetPassword(
                            getIntent().getStringExtra("user_name"), code)
                    .startActivity(
                            FindPasswordVerifiactionCodeActivity.this);
            break;
        case R.id.activity_verification_code_get:
            // Starts the countdown before the request so the text is disabled at once and can't be
            // tapped again while the request runs. A failure then cuts the wait short.
            startCountdown();
            requestSmsCode(phoneText.getText().toString());
            break;
        default:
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
        setMiddleTitle(getString(R.string.find_password_reset));
        setLeftImageVisible(true);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setMiddleTitleColor(R.color.color_fb7e23);
        setLeftBackgroundResource(R.drawable.back_ffffff);
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        submitButton.setText(getString(R.string.reset_password_next));
        phoneText.setText(getIntent().getStringExtra("user_name"));
        // A code is requested as soon as the screen opens, but the countdown only starts when
        // the device is connected.
        requestSmsCode(phoneText.getText().toString());
        if(AppContext.getInstance().getNetworkManager().isConnected(this)){
            startCountdown();
        }
    }

    public void startCountdown() {
        // Resets to 60 for each new countdown.
        countdown = 60;
        getCodeText.setEnabled(false);
        // Each call creates its own Timer. The get-code text stays disabled until the previous
        // timer has cancelled itself.
        final Timer timer = new Timer();
        countdownText = String.format(getString(R.string.code_time), countdown);
        getCodeText
                .setText(AppInfoUtils.buildStyledText(countdownText, 0,
                        countdownText.indexOf("("),
                        getResources().getColor(R.color.color_text_999999), 13,
                        false));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread. Posting to runOnUiThread keeps
                // the countdown changes and view updates on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countdown -= 1;
                        countdownText = String.format(
                                getString(R.string.code_time), countdown);
                        getCodeText.setText(AppInfoUtils
                                .buildStyledText(
                                        countdownText,
                                        0,
                                        countdownText.indexOf("("),
                                        getResources()
                                                .getColor(
                                                        R.color.color_text_999999),
                                        13, false));
                        // Worked example: starting from 60, the ticks show 59 down to 0. The 61st
                        // tick, about 61 seconds in, brings the count to -1, which stops the
                        // timer, swaps in the get-again label and re-enables the text. After a
                        // failure sets countdown to 0, the very next tick reaches -1 and ends the
                        // same way.
                        if (countdown < 0) {
                            timer.cancel();
                            getCodeText
                                    .setText(getString(R.string.regist_get_code_again));
                            getCodeText.setEnabled(true);
                        }
                    }
                });
            }

        }, 1000, 1000);

    }
    
    public void requestSmsCode(String mobile) {
        L.e("getSmsCode = %s", String.valueOf((int) (Math.random() * 9000 + 1000)));
        // Posts the mobile number as a body parameter to "user/sms". The returned handle is kept
        // in requestCallback.
        BaseNetParams params = new BaseNetParams("user/sms");
        params.addBodyParameter("mobile", mobile);
        requestCallback = x.http().post(params,
                new NetCommonCallBack<SmsResponse>() {
                    @Override
                    public void onSuccess(SmsResponse response) {
                        // Status 0 counts as success and leaves the countdown running. Any other
                        // status is reported as a failure.
                        switch (response.status) {
                        case 0:
                            break;
                        default:
                            ToastUtil.showMessage("获取验证码失败");
                            countdown = 0;
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable,
                            boolean isOnCallback) {
                        ToastUtil.showMessage("获取验证码失败");
                        countdown = 0;
                        // Calls super after the local handling so NetCommonCallBack's own error
                        // handling still runs.
                        super.onError(throwable, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name.
     */
    public void onEventMainThread(PasswordChangedEvent er) {
        this.finish();
    }
}
