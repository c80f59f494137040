/*
 * Signs the user in, either with a phone number and password or through a third-party platform.
 * Each edit of either field copies both into phone and password, which the login button validates
 * before posting to user/login. The third-party buttons record loginType and start platform
 * authorization. The verifier then posts the platform's user id, name and icon to
 * user/login/third. Either success saves a CustomerAccount, posts LoginSuccessEvent and clears the
 * stored teacher info. It then opens the main tab when fromLogout is set, or returns result 100
 * with radio_index 3. EventBus registration starts in initData and ends in onDestroy.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StorageSchema;
import com.elvozo.event.ClearPasswordEvent;
import com.elvozo.event.ThirdPartyLoginEvent;
import com.elvozo.event.LoginSuccessEvent;
import com.elvozo.event.PasswordChangedEvent;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.LoginResponse;
import com.elvozo.network.response.ThirdLoginResponse;
import com.elvozo.thirdlogin.LoginVerifier;
import com.elvozo.thirdlogin.ThirdLoginManager;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the TextWatcher for both input fields. Only afterTextChanged does any work.
 */
public class LoginActivity extends BaseActivity implements TextWatcher {

    @ViewInject(R.id.login_activity_username)
    private EditText usernameInput;
    @ViewInject(R.id.login_activity_password)
    private EditText passwordInput;

    @ViewInject(R.id.view_spand)
    private View spanView;
    @ViewInject(R.id.isShowPass)
    private CheckBox showPasswordCheck;

    /**
     * 登录页面的主内容
     */
    @ViewInject(R.id.login_activity_content_layout)
    private LinearLayout contentLayout2;

    @ViewInject(R.id.activity_login_scrollView)
    private ScrollView scrollView;//布局变化时滚动到占位视图的位置

    /**
     * Stays 0 until the window first gains focus, because onWindowFocusChanged is where it is read
     * from spanView; restoreScroll scrolls to it.
     */
    private int scrollTargetTop;//占位视图的顶部位置

    /**
     * 用户电话 密码
     */
    private String phone, password;
    /**
     * Set by the WeChat, QQ and Sina buttons to 1, 4 and 2 before authorization starts. Only the
     * third-party success path reads it; password login never sets it.
     */
    private int loginType;
    ThirdLoginManager thirdLoginManager;

    /**
     * Read from the "isfromlogout" extra, default false. On success or back it decides between
     * opening the main tab and returning a result to the caller.
     */
    boolean fromLogout;


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setMiddleTitle(getString(R.string.login));
        setLeftImageVisible(true);
        setLeftBackgroundResource(R.drawable.back_ffffff);
        setTitleBarBackgroundColor(R.color.white);
        setLeftImageResource(R.drawable.back_main_color);
        setMiddleTitleColor(R.color.color_fb7e23);
    }

    @Override
    protected void initData() {
        fromLogout = getIntent().getBooleanExtra("isfromlogout", false);
        // onEventMainThread handlers receive events only while registered; onDestroy unregisters
        // this matching call.
        EventBus.getDefault().register(this);
        usernameInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        scrollView.smoothScrollTo(0, 0);
        initThirdLogin();

        // The layout listener is added only on devices that report a permanent menu key or a back
        // key. On each layout pass it scrolls to the recorded placeholder top, or to y=50 while
        // the decor view does not exist yet.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey || hasBackKey) {
            contentLayout2.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (getWindow().peekDecorView() != null) {
                                restoreScroll();
                            } else {
                                scrollView.smoothScrollTo(0, 50);
                            }
                        }
                    });
        }

        // The password field's initial masking follows the checkbox's starting state, using the
        // same two branches as the eye-icon click.
        if (showPasswordCheck.isChecked()) {
            // 显示为普通文本
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            // 显示为密文
            passwordInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // getTop is measured against the placeholder's parent and is set once layout has run;
            // it is recorded again each time the window regains focus.
            scrollTargetTop = spanView.getTop();//记录占位视图的顶部位置
        }
    }

    /**初始化第三方登录相关*/
    private void initThirdLogin(){
        thirdLoginManager = ThirdLoginManager.getInstance();
        // The manager is a shared singleton, so its onCreate here is matched by stop in onDestroy.
        thirdLoginManager.onCreate();
        thirdLoginManager.setListener(new ThirdLoginManager.LoginSuccessListener() {
            @Override
            public void onSuccess() {
            }
        });

        //第三方授权后用平台账号登录服务器
        thirdLoginManager.setVerifier(new LoginVerifier() {
            @Override
            public boolean verifyLogin(String accountID, HashMap<String, Object> res) {
                // The user id, icon and name come from the platform's stored profile, not from the
                // method's arguments.
                String userID = thirdLoginManager.getPlatform().getDb().getUserId();
                String headerImg = thirdLoginManager.getPlatform().getDb().getUserIcon();
                String nickName = thirdLoginManager.getPlatform().getDb().getUserName();

                L.e("loginActivity_thirdLogin:%s", "\n" +
                        "头像=" + headerImg + "\n" +
                        "昵称=" + nickName + "\n" +
                        "Uid=" + userID);
                BaseNetParams params = new BaseNetParams("user/login/third");
                params.addBodyParameter("uid", userID);
                params.addBodyParameter("loginname", nickName);
                params.addBodyParameter("logourl", headerImg);
                requestCallback = x.http().post(params, new NetCommonCallBack<ThirdLoginResponse>() {
                    @Override
                    public void onSuccess(ThirdLoginResponse result) {
                        // This endpoint reports success as the string "0"; any other status shows
                        // a failure toast and leaves the screen open.
                        if (!"0".equals(result.status)) {
                            ToastUtil.showMessage("登录失败");
                            return;
                        }
                        // An existing saved account is reused, so fields this path does not set
                        // keep their old values; a new account is created only when none is
                        // stored.
                        CustomerAccount account = AccountAppProxy.getInstance().lazyAccountManager().getAccount();
                        if (account == null) {
                            account = new CustomerAccount();
                        }
                        account.setLoginType(loginType);
                        // The platform nickname is stored in the mobile field, so onResume will
                        // later prefill the username box with it.
                        account.setMobile(nickName);
                        account.setToken(result.token);
                        account.setmIdentity(Integer.valueOf(result.userType));
                        account.setmUserId(result.userId);
                        AccountAppProxy.getInstance().lazyAccountManager().saveAccount(account);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        StorageSchema.MINE_DAYDAYS_TEACHER_STORAGE.delete();//重置教师信息

                        Intent myIntent = getIntent();
                        // The result is set only when the caller passed a radio_index of 0 or
                        // more; with the default of -1 the activity just finishes.
                        if (myIntent.getIntExtra("radio_index", -1) >= 0) {
                            if (fromLogout) {
                                AppConfig.jumper.gotoMainTab().startActivity(LoginActivity.this);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("radio_index", 3);
                                setResult(100, intent);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtil.showMessage("登录失败");
                    }
                });

                // Returns true as soon as the request is queued, before the server has answered.
                return true;
            }
        });
    }
    //管理收起输入法用
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard and returns the hide result, so
        // super.onTouchEvent is not called.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are reread on every edit of either one, so phone and password are assigned
        // together. Both stay null until the first edit, including the setText in onResume.
        phone = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null when destroy comes before initData has run initThirdLogin.
        if (thirdLoginManager != null) {
            thirdLoginManager.stop();
        }
    }

    /**
     * xUtils binds every listed id to this method. The username and password ids have no case
     * below, so clicks on those fields do nothing here.
     */
    @Event({R.id.login_activity_username, R.id.login_activity_password, R.id.login_activity_login,
            R.id.login_activity_WeChat, R.id.login_activity_QQ, R.id.login_activity_sina, R.id.login_activity_regist,
            R.id.login_activity_find_password, R.id.isShowPass})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.login_activity_find_password://忘记密码
                jumper.gotoFindPassword().startActivity(this);
                break;
            case R.id.isShowPass:// 点击眼睛
                if (showPasswordCheck.isChecked()) {
                    // 显示为普通文本
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    // Switching the transformation method can move the cursor, so it is put back
                    // after the last character whenever there is text.
                    Editable etable = passwordInput.getText();
                    if (!TextUtils.isEmpty(etable.toString()))
                        Selection.setSelection(etable, etable.length());
                } else {
                    // 显示为密文
                    passwordInput.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    Editable etable = passwordInput.getText();
                    if (!TextUtils.isEmpty(etable.toString()))
                        Selection.setSelection(etable, etable.length());
                }
                break;

            case R.id.login_activity_login:
                // Checks run in order: empty phone, empty password, then phone format. For
                // example, phone "123" with password "a" gives the format error. Because both
                // fields are assigned together, a non-empty phone means password is already
                // non-null when length() is called.
                if (StringUtils.isNullOrEmpty(phone)) {
                    ToastUtil.showMessage("手机号码不能为空");
                } else if (password.length() < 1) {
                    ToastUtil.showMessage("密码不能为空");
                } else if (!StringUtils.isPhoneNumber(phone)) {
                    ToastUtil.showMessage("手机号码输入有误");
                } else {
                    doLogin(phone, password);
                }
                break;

            case R.id.login_activity_WeChat://微信登录
                loginType = 1;
                // The platform number matches the loginType just stored. The loading dialog is
                // handed to the manager before it is shown.
                ThirdLoginManager.getInstance().loginWithPlatform(1, loadingDialog);
                showLoadingDialog();
                break;
            case R.id.login_activity_QQ://QQ登录
                loginType = 4;
                ThirdLoginManager.getInstance().loginWithPlatform(4, loadingDialog);
                showLoadingDialog();
                break;
            case R.id.login_activity_sina://新浪微博登录
                loginType = 2;
                ThirdLoginManager.getInstance().loginWithPlatform(2, loadingDialog);
                showLoadingDialog();
                break;
            case R.id.login_activity_regist://注册
                jumper.gotoRegist().startActivity(this);
                break;
        }
    }

    @Event(R.id.login_activity_logout)
    private void exit(View view) {
        // Calls the manager's reauthorize, so the next third-party login goes through
        // authorization again.
        ThirdLoginManager.getInstance().reauthorize();
    }

    @Override
    public void onBackPressed() {
        // After a logout there may be no screen to return to, so the main tab is opened instead.
        // Otherwise the back action is logged and the caller gets result 100 with the original
        // intent.
        if (fromLogout) {
            jumper.gotoMainTab().startActivity(this);
            finish();
        } else {
            StatisticsHelper.onEventWithLabel(this, "B_login_back", "pass");
            setResult(100, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setText fires the text watcher, so a saved mobile also fills phone without the user
        // typing.
        CustomerAccount account = AccountAppProxy.getInstance().lazyAccountManager().getAccount();
        if (account != null && !StringUtils.isNullOrEmpty(account.getMobile())) {
            usernameInput.setText(account.getMobile());
        }
    }

    /**
     * 滚动到记录的占位视图位置
     */

    public void restoreScroll() {
        // scrollTo jumps at once to the placeholder top, and the smooth call then targets the same
        // position.
        if (getWindow().peekDecorView() != null) {
            scrollView.scrollTo(0, scrollTargetTop);
            scrollView.smoothScrollTo(0, scrollTargetTop);
        }
    }

    private void doLogin(String mobile, String pwd) {
        // The loading dialog is shown before the request starts. onFinished hides it whether the
        // request succeeds or fails.
        BaseNetParams params = new BaseNetParams("user/login");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("password", pwd);
        showLoadingDialog();
        requestCallback = x.http().post(params, new NetCommonCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                L.e("loginmessage=%s", "" + result.status);
                // On failure, the not-registered, wrong-password and too-frequent status codes
                // each get their own toast; any other code shows a general failure.
                if (result.checkSuccess()) {
                    //登录成功
                    CustomerAccount account = AccountAppProxy.getInstance().lazyAccountManager().getAccount();
                    if (account == null) {
                        account = new CustomerAccount();
                    }
                    account.setToken(result.token);
                    // The typed phone number is saved here, and onResume uses it to prefill the
                    // username box the next time this screen appears.
                    account.setMobile(mobile);
                    account.setmIdentity(result.userType);
                    account.setmUserId(result.userId);
                    AccountAppProxy.getInstance().lazyAccountManager().saveAccount(account);
                    ToastUtil.showMessage("登录成功");
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    StorageSchema.MINE_DAYDAYS_TEACHER_STORAGE.delete();//重置教师信息
                    // Unlike the third-party path, this sets the result without checking
                    // radio_index whenever the screen was not opened after a logout.
                    if (fromLogout) {
                        AppConfig.jumper.gotoMainTab().startActivity(LoginActivity.this);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("radio_index", 3);
                        setResult(100, intent);
                        finish();
                    }
                } else {
                    if (result.status == LoginResponse.USER_IS_NOT_REGIST) {
                        ToastUtil.showMessage("用户名不存在");
                    } else if (LoginResponse.WRONG_PASSWORD == result.status) {
                        ToastUtil.showMessage("密码错误");
                    } else if (LoginResponse.REPEAT_LOGIN == result.status) {
                        ToastUtil.showMessage("登录过于频繁");
                    } else {
                        ToastUtil.showMessage("登录失败");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideLoading();
            }

        });
    }


    @Override
    protected void onStop() {
        // Hidden before the activity stops, so the dialog is not left showing when another screen
        // covers this one.
        hideLoading();
        super.onStop();
    }

    /**
     * 清空密码输入框
     */
    public void onEventMainThread(ClearPasswordEvent event) {
        passwordInput.setText("");
    }

    public void onEventMainThread(PasswordChangedEvent event) {
        passwordInput.setText("");
    }

    public void onEventMainThread(ThirdPartyLoginEvent event) {
        // Follows the same radio_index and fromLogout rules as the third-party success callback,
        // and always ends by finishing.
        Intent myIntent = getIntent();
        if (myIntent.getIntExtra("radio_index", -1) >= 0) {
            if (fromLogout) {
                jumper.gotoMainTab().startActivity(LoginActivity.this);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("radio_index", 3);
                setResult(100, intent);
            }
        }
        finish();
    }
}
