/*
 * Drives the app's account screens end to end under Robolectric, against the local test server
 * that each test starts first. Taps and typing go through AppDriver, and outcomes are read from
 * the latest toast, the current activity and the account stored by the AccountManager. Backend
 * supplies freshly registered numbers and the shared log-in steps. Server.lastSmsCode reads back
 * the code the server issued, so registration and password reset can complete. Each test closes
 * its driver afterwards.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvozo.activity.AgreementActivity;
import com.elvozo.activity.GuideActivity;
import com.elvozo.activity.LoginActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.ModifyPasswordActivity;
import com.elvozo.activity.RegistActivity;
import com.elvozo.activity.ResetPasswordActivity;
import com.elvozo.activity.VerificationCodeActivity;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AccountManager;
import com.elvozo.modle.CustomerAccount;
import com.elvozo.start.AppDriver;

import cn.jpush.android.api.JPushInterface;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: the first-run guide, log in (phone, third party), register, recover and change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One driver per test instance. JUnit builds a new instance for each test, so no screen state
     * carries over between tests.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void server() {
        // Runs before every test, so the server answers before the app makes its first request.
        AppDriver.startServer();
    }

    @After
    public void close() {
        // Closes whatever the driver opened, so the next test does not start among leftover
        // screens.
        app.close();
    }

    private static AccountManager accounts() {
        // Reads the account state through the app's own singleton, so assertions see what the
        // screens stored rather than what the server holds.
        return AccountAppProxy.getInstance().lazyAccountManager();
    }

    private static String toast() {
        // Gives only the most recent toast, because an earlier one is replaced once another shows.
        // Each assertion therefore follows straight after the action that raised its toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(String id) {
        // Resolves the view by its id name through the driver and casts it to TextView, so any
        // other view type throws ClassCastException.
        return ((TextView) app.find(id)).getText().toString();
    }

    /** From the start, the Mine tab asks to log in; log in there. */
    private void logIn(String mobile, String password) {
        // launch opens the app from its start screen. Backend.logIn then taps the Mine tab and
        // submits the login form.
        app.launch();
        Backend.logIn(app, mobile, password);
    }

    @Test
    public void theGuidePagesToTheMainTabs() {
        app.start(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = (ViewPager) app.find("viewpager");
        // getCount() - 1 is the last adapter position, however many guide pages there are.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        app.settle();
        // ViewPager keeps the loaded neighbouring pages as children in no fixed order. Every child
        // with a click listener is therefore clicked, rather than indexing the last page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        app.settle();
        assertTrue(app.current() instanceof MainTabActivity);
    }

    @Test
    public void logInWithPhoneAndPasswordStoresTheAccountAndLaterRequestsCarryItsToken() {
        logIn("13800000002", "123456");
        // The toast is checked first; the current screen and the stored account must then agree
        // with it.
        assertEquals("登录成功", toast());
        assertTrue(app.current() instanceof MainTabActivity);
        assertTrue(accounts().isAccountLogin());
        // the Mine tab now shows what user/my answers for this token: the shop's inviter
        assertEquals("邀请人: 总店", text("mine_activity_invite"));
    }

    @Test
    public void loginRejectsAWrongPasswordAndAnUnknownPhone() {
        app.launch();
        app.tap("radio_button3");
        // Both bad logins use the same open login screen: first a registered number with the wrong
        // password, then an unknown number. The screen must never leave, and no account may be
        // stored.
        Backend.typeLogin(app, "13800000002", "654321");
        assertEquals("密码错误", toast());
        Backend.typeLogin(app, "13099999999", "123456");
        assertEquals("用户名不存在", toast());
        assertTrue(app.current() instanceof LoginActivity);
        assertFalse(accounts().isAccountLogin());
    }

    @Test
    public void thirdPartyLoginSignsInThroughThePlatformThenTheBackend() {
        app.launch();
        app.tap("radio_button3");
        app.tap("login_activity_logout"); // 重新授权 before any platform was chosen: nothing to redo
        assertTrue(app.current() instanceof LoginActivity);
        // The sign-in must land straight on the main tabs, with no further screen to fill in.
        app.tap("login_activity_QQ");
        assertTrue(app.current() instanceof MainTabActivity);
        CustomerAccount account = accounts().getCustomerAccount();
        // Pins the login type that the stored account records for this sign-in path.
        assertEquals(4, account.getLoginType());
        assertTrue(accounts().isAccountLogin());
        assertTrue(app.find("mine_activity_set").isShown());
        // logged out, QQ after the register screen's 已有账号 signs in the same user, whose id later requests carry
        app.tap("mine_activity_set");
        app.tap("logout");
        app.tap("widget_dialog_right");
        app.tap("login_activity_regist");
        app.tap("regist_activity_exsit_account");
        app.tap("login_activity_QQ");
        // Equal user ids prove the second sign-in reached the same backend user rather than
        // creating a new one.
        assertEquals(account.getmUserId(), accounts().getCustomerAccount().getmUserId());
    }

    @Test
    public void registerChecksThePhoneSendsACodeAndCreatesTheAccount() {
        app.launch();
        app.tap("radio_button3");
        app.tap("login_activity_regist");
        app.tap("regist_activity_agreement");
        assertTrue(app.current() instanceof AgreementActivity);
        app.back();
        // Eight random digits follow 136, since 10000000 + nextInt(89999999) ranges from 10000000
        // to 99999998. For example, 10000000 + 4321 gives 13610004321.
        String mobile = "136" + (10000000 + new Random().nextInt(89999999));
        app.type("regist_activity_phone", mobile);
        app.type("regist_activity_password", "abc123");
        app.tap("regist_activity_regist");
        assertTrue(app.current() instanceof VerificationCodeActivity);
        // The code comes from the server's record of the last SMS for this number, so the test
        // types the code that was actually issued.
        app.type("activity_verification_code", Server.lastSmsCode(mobile));
        app.tap("activity_verification_code_submit");
        assertEquals("注册成功", toast());
        assertTrue(app.current() instanceof LoginActivity);
        // Registering lands back on the login screen, where the new number and password must now
        // work.
        Backend.typeLogin(app, mobile, "abc123");
        assertEquals("登录成功", toast());
    }

    @Test
    public void registerRefusesARegisteredPhoneAndAWrongCode() throws Exception {
        // A number already registered through the server, so the register screen must refuse it
        // before any code is sent.
        String taken = Backend.newUser("abc123");
        app.launch();
        app.tap("radio_button3");
        app.tap("login_activity_regist");
        app.type("regist_activity_phone", taken);
        app.type("regist_activity_password", "abc123");
        app.tap("regist_activity_regist");
        assertEquals("手机号已注册", toast());
        assertTrue(app.current() instanceof RegistActivity);
        // The 134 prefix keeps this number apart from Backend's 137 numbers and the other register
        // test's 136 numbers, so it is not registered yet. Only the phone field is retyped; the
        // password stays filled in.
        app.type("regist_activity_phone", "134" + (10000000 + new Random().nextInt(89999999)));
        app.tap("regist_activity_regist");
        // A three-digit code that the server did not issue. The code screen must stay open after
        // refusing it.
        app.type("activity_verification_code", "000");
        app.tap("activity_verification_code_submit");
        assertEquals("注册失败验证码失效或错误", toast());
        assertTrue(app.current() instanceof VerificationCodeActivity);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeThenLogsIn() throws Exception {
        // Created with a known old password, so the test can later prove that password no longer
        // works.
        String mobile = Backend.newUser("old123");
        app.launch();
        app.tap("radio_button3");
        app.tap("login_activity_find_password");
        app.type("find_password_telephone", mobile);
        app.tap("confirm_phone_get_message");
        app.type("activity_verification_code", Server.lastSmsCode(mobile));
        app.tap("activity_verification_code_submit");
        assertTrue(app.current() instanceof ResetPasswordActivity);
        app.type("reset_activity_new", "new123");
        app.type("reset_activity_new_again", "new123");
        app.tap("reset_activity_finish");
        assertEquals("修改成功", toast());
        assertTrue(app.current() instanceof LoginActivity);
        // Both passwords are tried in turn: the old one must now be refused and the new one
        // accepted.
        Backend.typeLogin(app, mobile, "old123");
        assertEquals("密码错误", toast());
        Backend.typeLogin(app, mobile, "new123");
        assertEquals("登录成功", toast());
    }

    @Test
    public void changingThePasswordClosesTheScreensThenOnlyTheNewOneLogsIn() throws Exception {
        String mobile = Backend.newUser("old123");
        logIn(mobile, "old123");
        app.tap("ll_account_manager_container");
        // The account-management screen is kept so the test can check that it is destroyed after
        // the change.
        Activity personal = app.current();
        app.tap("change_passwprd_rl");
        app.type("old_password", "wrong1");
        app.type("new_password", "new123");
        app.type("confirm_password", "new123");
        app.tap("right_text");
        assertEquals("当前密码不正确", toast());
        assertTrue(app.current() instanceof ModifyPasswordActivity);
        // Only the old password is retyped. The new-password fields still hold what was typed
        // before, because the screen stayed open after the refusal.
        app.type("old_password", "old123");
        app.tap("right_text");
        assertEquals("密码修改成功", toast());
        // logging out closes the screens opened on the way (utils/ActivityStack) and asks to log in
        assertTrue(personal.isDestroyed());
        assertTrue(app.current() instanceof LoginActivity);
        Backend.typeLogin(app, mobile, "old123");
        assertEquals("密码错误", toast());
        Backend.typeLogin(app, mobile, "new123");
        assertEquals("登录成功", toast());
        assertTrue(app.current() instanceof MainTabActivity);
    }

    @Test
    public void logoutClearsTheAccountAndClosesTheOpenScreens() throws Exception {
        // Uses a fresh user, so logging out touches no account that other tests use.
        logIn(Backend.newUser("abc123"), "abc123");
        // Both screens are kept so the test can check afterwards that logging out destroyed them.
        Activity tabs = app.current();
        app.tap("mine_activity_set");
        Activity settings = app.current();
        app.tap("logout");
        app.tap("widget_dialog_right");
        // The account object remains but has no token, and the token is what later requests would
        // carry.
        assertNull(accounts().getCustomerAccount().getToken());
        assertTrue(settings.isDestroyed());
        assertTrue(tabs.isDestroyed());
        assertTrue(app.current() instanceof LoginActivity);
        // back on the tabs, a notification opened without its extra reaches them again; the Mine
        // tab then asks for a login whose QQ sign-in hands back no result
        app.back();
        // The intent is limited to the app's package, so only the app's own receivers get it.
        app.broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        app.tap("radio_button3");
        app.tap("login_activity_QQ");
        assertTrue(app.current() instanceof MainTabActivity);
        assertTrue(accounts().isAccountLogin());
    }
}
