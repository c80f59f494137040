/*
 * Registers a new account by phone and password, and offers third-party sign-in from the same
 * screen. The register button checks both fields locally, asks the server whether the number is
 * already taken, and for a free number passes phone and password on to the verification-code
 * screen. The third-party buttons record a login type and start the platform login.
 * initThirdLogin, run from initData, installs the listener that trades the platform identity for a
 * server token and saves the account. The screen registers with EventBus in initData, unregisters
 * in onDestroy, and closes itself when a RegisteredEvent arrives.
 */
package com.elvozo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.event.LoginSuccessEvent;
import com.elvozo.event.RegisteredEvent;
import com.elvozo.event.ThirdPartyLoginEvent;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.LoginResponse;
import com.elvozo.thirdlogin.LoginVerifier;
import com.elvozo.thirdlogin.ThirdLoginManager;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegistActivity extends BaseActivity {
    @ViewInject(R.id.regist_activity_password)
    private EditText passwordEditText;


    @ViewInject(R.id.regist_activity_phone)
    private EditText phoneEditText;

    /**
     * Kept as fields rather than locals because the existence-check callback reads them when the
     * response arrives; a second tap overwrites them with the new input.
     */
    private String phone;
    private String password;

    @Event({
            R.id.regist_activity_agreement,
            R.id.login_activity_QQ,
            R.id.login_activity_WeChat,
            R.id.login_activity_sina,
            R.id.regist_activity_exsit_account,
            R.id.regist_activity_regist
    })
    private void click(View view) {
        // Each third-party button stores its platform code in loginType before starting the
        // platform login, so the server-login callback can record which platform was used; QQ
        // passes 4, WeChat 1 and Sina 2.
        switch (view.getId()) {
            case R.id.login_activity_QQ:
                loginType = 4;
                ThirdLoginManager.getInstance().loginWithPlatform(4, loadingDialog);
                showLoadingDialog();
                break;
            case R.id.login_activity_WeChat:
                loginType = 1;
                ThirdLoginManager.getInstance().loginWithPlatform(1, loadingDialog);
                showLoadingDialog();
                break;
            case R.id.login_activity_sina:
                loginType = 2;
                ThirdLoginManager.getInstance().loginWithPlatform(2, loadingDialog);
                showLoadingDialog();
                break;

            case R.id.regist_activity_agreement:
                AppConfig.jumper.gotoAgreement().startActivity(this);
                break;


            // The existing-account link only closes this screen, returning to whatever opened it.
            case R.id.regist_activity_exsit_account:
                finish();
                break;

            case R.id.regist_activity_regist:
                phone = phoneEditText.getText().toString();
                password = passwordEditText.getText().toString();
                // Checks run in order and stop at the first failure, each with its own toast:
                // empty phone, empty password, bad phone format, then password length.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showMessage("手机号码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showMessage("密码不能为空");
                } else if (!StringUtils.isPhoneNumber(phone)) {

                    ToastUtil.showMessage("手机号格式错误");
                } else if (!(password.length() >= 6 && password.length() <= 18)) {
                    ToastUtil.showMessage("密码长度为6-18位");
                } else {
                    // Only input that passed every local check reaches the server, which reports
                    // whether the number is already registered.
                    BaseNetParams baseNetParams = new BaseNetParams("user/findpwd/exist");
                    baseNetParams.addBodyParameter("mobile", phone);
                    requestCallback = x.http().post(baseNetParams, new NetCommonCallBack<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            // Status 0 means the number is free and moves on to SMS verification
                            // with the entered phone and password; status 1 means it is already
                            // registered; any other status gives no feedback at all.
                            if (baseResponse.status == 0) {
                                AppConfig.jumper.gotoVerificationCode(phone, password).startActivity(RegistActivity.this);
                            } else if (baseResponse.status == 1) {
                                ToastUtil.showMessage("手机号已注册");
                            }
                        }
                    });
                }

                break;
        }
    }


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_regist;
    }

    @Override
    protected void initView() {

        setMiddleTitle(getString(R.string.regist_regist));
        setLeftImageVisible(true);

        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setMiddleTitleColor(R.color.color_fb7e23);
        setLeftBackgroundResource(R.drawable.back_ffffff);
    }

    @Override
    protected void initData() {

        EventBus.getDefault().register(this);
        initThirdLogin();

    }

    @Override
    protected void onStop() {
        // Hides the loading dialog whenever the screen stops, so a dialog shown for a third-party
        // login does not stay up once the screen is left.
        hideLoading();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Pairs with the registration in initData; without it EventBus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * EventBus delivers this on the main thread; a registration completed further along the flow
     * closes this screen too.
     */
    public void onEventMainThread(RegisteredEvent event) {
        finish();
    }

    /**
     * Holds the code of the last third-party button tapped and is read only in the server-login
     * callback.
     */
    private int loginType;
    ThirdLoginManager thirdLoginManager;

    /**
     * Must run before any third-party button is used, because it installs the success listener
     * that performs the server login; initData calls it right after registering with EventBus.
     */
    private void initThirdLogin() {
        thirdLoginManager = ThirdLoginManager.getInstance();
        thirdLoginManager.onCreate();
        thirdLoginManager.setListener(new ThirdLoginManager.LoginSuccessListener() {
            @Override
            public void onSuccess() {
                // The platform's stored user id, name and avatar URL are sent to the server as
                // uid, loginname and logourl.
                final String userId = thirdLoginManager.getPlatform().getDb().getUserId();
                final String userName = thirdLoginManager.getPlatform().getDb().getUserName();
                String icon = thirdLoginManager.getPlatform().getDb().getUserIcon();

                L.e("loginActivity_thirdLogin:%s", "\n头像=" + icon + "\n昵称=" + userName + "\nUid=" + userId);

                BaseNetParams baseNetParams = new BaseNetParams("user/login/third");
                baseNetParams.addBodyParameter("uid", userId);
                baseNetParams.addBodyParameter("loginname", userName);
                baseNetParams.addBodyParameter("logourl", icon);

                requestCallback = x.http().post(baseNetParams, new NetCommonCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // A response that fails checkSuccess leaves any stored account untouched.
                        if (!loginResponse.checkSuccess()) {
                            ToastUtil.showMessage("登录失败");
                            return;
                        }
                        // Reuses the stored account if there is one, so fields not set here keep
                        // their values; otherwise a fresh account is created.
                        CustomerAccount customerAccount = AccountAppProxy.getInstance().lazyAccountManager().getAccount();
                        if (customerAccount == null) {
                            customerAccount = new CustomerAccount();
                        }
                        customerAccount.setLoginType(loginType);
                        // The platform user name goes into the mobile field, because a third-party
                        // login has no phone number.
                        customerAccount.setMobile(userName);
                        customerAccount.setToken(loginResponse.token);
                        customerAccount.setmIdentity(loginResponse.userType);
                        customerAccount.setmUserId(loginResponse.userId);
                        AccountAppProxy.getInstance().lazyAccountManager().saveAccount(customerAccount);
                        // After saving, listeners learn of the login, cached teacher data is
                        // cleared and a ThirdPartyLoginEvent is posted, all before the screen
                        // closes.
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        MINE_DAYDAYS_TEACHER_STORAGE.delete();//重置教师信息
                        EventBus.getDefault().post(new ThirdPartyLoginEvent(null));
                        finish();

                    }
                });
            }
        });

        // every third-party login is accepted
        thirdLoginManager.setVerifier(new LoginVerifier() {
            @Override
            public boolean verifyLogin(String loginName, HashMap<String, Object> params) {
                return true;
            }
        });
    }


}
