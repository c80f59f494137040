/*
 * Robolectric tests drive the app's profile screens through AppDriver by tapping views by id name,
 * then check the screens, toasts, stored preferences and backend state that follow. Before each
 * test, launch() starts the server, opens the app and logs in the user that Backend.newUser
 * returns; close() shuts the app afterwards. The helpers read a TextView's text, run an edit
 * page's tap, type and save sequence, and read the bitmap an ImageView shows. photo() writes a
 * solid red PNG, and the avatar and résumé tests later look for that colour in what the screen
 * displays.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvozo.activity.ContectUsActivity;
import com.elvozo.activity.FeedBackActivity;
import com.elvozo.activity.InsertTelephoneActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.MyMessageDetailActivity;
import com.elvozo.activity.ResumeNameActivity;
import com.elvozo.activity.SetPersonalActivity;
import com.elvozo.activity.SweepActivity;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.start.AppDriver;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs: personal info, avatar, identity and phone, résumé, settings, feedback, the QR page and messages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Base URL of the test server on the loopback host; the update test compares the download
     * request's URI against it.
     */
    private static final String HOST = "http://127.0.0.1:" + AppDriver.PORT + "/";
    /**
     * Opaque red in ARGB. photo() paints every pixel with it and shown() compares a displayed
     * centre pixel to it, so a scaled or cropped copy still matches as long as its centre stays
     * red.
     */
    private static final int RED = 0xffff0000;
    /**
     * JUnit 4 creates a new test instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void launch() throws Exception {
        AppDriver.startServer();
        app.launch();
        // The assert below checks that login landed on the main tabs before any test step runs.
        Backend.logIn(app, Backend.newUser(), "123456");
        assertTrue(app.current() instanceof MainTabActivity);
    }

    @After
    public void close() {
        app.close();
    }

    /**
     * The id must name a TextView or a subclass; a view of another type fails with a
     * ClassCastException.
     */
    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /**
     * The input is looked up only after the row's tap, on the page that tap opens, so the three
     * steps must run in this order.
     */
    private void edit(String row, String input, String value, String save) {
        app.tap(row);
        app.type(input, value);
        app.tap(save);
    }

    private Bitmap bitmap(String id) {
        // Works only when the ImageView holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) app.find(id)).getDrawable()).getBitmap();
    }

    /** The centre pixel of the image a view shows. */
    private int shown(String id) {
        Bitmap bitmap = bitmap(id);
        // For the 64×64 photo this reads pixel (32, 32); on an even size, integer division picks
        // the lower of the two middle indices plus one.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A red picture, as the camera would save it. */
    private static File photo() throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // One index walks all 4096 pixels: i % 64 gives the column and i / 64 the row, so i = 65
        // sets pixel (1, 1).
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, RED);
        }
        // The PNG goes to a temp file, which the tests pass to app.pick as the picked picture.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private void openResume() {
        // Opens the résumé from the first tab through the title's right control and the apply
        // button; the résumé tests call this again after going back, to reopen the page.
        app.tap("radio_button0");
        app.tap("ll_title_right");
        app.tap("propaganda_activity_apply");
    }

    @Test
    public void personalInfoSavesSchoolMajorAndNicknameAndShowsThemWhenOpenedAgain() {
        // Each edit returns to the personal info page, so the three edits run back to back; only
        // the last toast can still be read, so there is a single toast check.
        app.tap("ll_account_manager_container");
        edit("sex_rl", "login_activity_username", "师范大学", "submit_btn");
        edit("age_rl", "login_activity_username", "数学系", "submit_btn");
        edit("rl_nickname", "login_activity_username", "小王", "submit_btn");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Leaving and reopening the page shows that the values are loaded again, not just kept in
        // the open views.
        app.back();
        app.tap("ll_account_manager_container");
        assertEquals("师范大学", text("sex"));
        assertEquals("数学系", text("age"));
        assertEquals("小王", text("nickname"));
    }

    @Test
    public void anEmptyEditKeepsTheValueAndAWrongContactPhoneIsRefused() {
        app.tap("ll_account_manager_container");
        edit("sex_rl", "login_activity_username", "商学院", "submit_btn");
        // Saving an empty input must leave the earlier value in place.
        edit("sex_rl", "login_activity_username", "", "submit_btn");
        assertEquals("商学院", text("sex"));
        app.tap("telephone");
        // An empty field and a five-digit number give two different refusals, and the phone page
        // stays open after both.
        app.tap("submit");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        app.type("telephone", "12345");
        app.tap("submit");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof InsertTelephoneActivity);
    }

    @Test
    public void aNewAvatarIsUploadedAndShownOnMineAndInPersonalInfo() throws Exception {
        app.tap("ll_account_manager_container");
        // The personal info avatar before any upload, kept for comparison afterwards.
        Bitmap defaultHead = bitmap("mine_activity_avatar");
        app.back();
        app.tap("mine_activity_avatar");
        app.tap("from_camera");
        // The red photo is returned as the camera's picture.
        app.pick(photo());
        assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
        app.back();
        // On the Mine tab, the centre pixel must be the photo's red.
        assertEquals(RED, shown("mine_activity_avatar"));
        app.tap("ll_account_manager_container");
        // Robolectric draws xUtils' scaled crop blank, so here the picture is only told from the default head
        assertFalse(bitmap("mine_activity_avatar").sameAs(defaultHead));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAsTheAvatar() throws Exception {
        app.tap("mine_activity_avatar");
        app.tap("from_gallary");
        app.pick(photo());
        assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
        // a gallery answer without a picture uploads nothing
        int toasts = ShadowToast.shownToastCount();
        app.tap("from_gallary");
        // An OK result with an empty Intent reaches the activity under request code 100; an
        // unchanged count means no upload toast and no error toast.
        shadowOf(app.current()).callOnActivityResult(100, Activity.RESULT_OK, new Intent());
        app.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aPickedIdentityAndAContactPhoneReturnToPersonalInfo() {
        app.tap("ll_account_manager_container");
        app.tap("identity");
        // Picking teacher shows its label on the page and stores identity 1 on the customer
        // account.
        app.tap("teacher");
        assertEquals("在职人员", text("identity"));
        assertEquals(1, AccountAppProxy.getInstance().lazyAccountManager().getCustomerAccount().getmIdentity());
        // The contact phone row and its input share one id; a valid number returns to
        // SetPersonalActivity and shows there.
        edit("telephone", "telephone", "13712345678", "submit");
        assertTrue(app.current() instanceof SetPersonalActivity);
        assertEquals("13712345678", text("telephone"));
        // 在职人员 shares the field that login fills with the account's type; the Mine tab stays
        app.back();
        // Switching to the first tab and back to the fourth checks that the Mine tab still renders
        // its settings entry.
        app.tap("radio_button0");
        app.tap("radio_button3");
        assertTrue(app.find("mine_activity_set").isShown());
    }

    @Test
    public void theResumeShowsEditedFieldsSexGradeAndPhotoWhenOpenedAgain() throws Exception {
        openResume();
        // Each résumé edit page saves with its right_text control, and the résumé shows the new
        // text as soon as it closes.
        edit("activity_resume_name", "name", "张三", "right_text");
        assertEquals("张三", text("activity_resume_tv_name"));
        edit("activity_resume_career_objective", "et_objective", "会计助理", "right_text");
        assertEquals("会计助理", text("activity_resume_tv_career_objective"));
        // Sex, grade and photo are set without a save step; going back and reopening shows that
        // they were stored as well.
        app.tap("rb_women");
        app.tap("activity_resume_class");
        app.tap("grade_two");
        app.tap("activity_resume_logo");
        app.tap("take");
        app.pick(photo());
        app.back();
        openResume();
        assertEquals("张三", text("activity_resume_tv_name"));
        assertEquals("会计助理", text("activity_resume_tv_career_objective"));
        assertEquals("大二", text("activity_resume_tv_class"));
        assertTrue(((RadioButton) app.find("rb_women")).isChecked());
        // The résumé photo is recognised by its red centre pixel.
        assertEquals(RED, shown("resume_activity_logl"));
    }

    @Test
    public void anEmptyResumeFieldIsRefused() {
        openResume();
        // An empty name is refused with a toast, and the name page stays open.
        edit("activity_resume_name", "name", "", "right_text");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ResumeNameActivity);
    }

    @Test
    public void settingsSwitchesKeepTheirValuesAndTheVersionShowsInSettingsAndAbout() {
        app.tap("mine_activity_set");
        // Settings shows the version with a capital V; the about page further down shows it with a
        // lower-case v.
        assertEquals("V1.0.0", text("tv_version"));
        // switched on it stores "1", with which NetworkPolicy downloads on any network
        assertEquals("允许移动网络下载", ((TextView) ((ViewGroup) app.find("wifi_download").getParent()).getChildAt(0)).getText().toString());
        app.tap("wifi_download");
        app.tap("push_switch");
        // Both preferences are read after one tap on each switch; reopening settings and tapping
        // again must change both values, so each tap toggles and the stored value survives leaving
        // the page.
        String wifi = AppConfig.preferences.getString("wifi", null);
        String push = AppConfig.preferences.getString("push", null);
        app.back();
        app.tap("mine_activity_set");
        app.tap("wifi_download");
        app.tap("push_switch");
        assertNotEquals(wifi, AppConfig.preferences.getString("wifi", null));
        assertNotEquals(push, AppConfig.preferences.getString("push", null));
        app.tap("about_jyt");
        assertEquals("v1.0.0", text("version_number_text"));
        app.back();
        app.tap("contect_us");
        assertTrue(app.current() instanceof ContectUsActivity);
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersionAndHandsItsDownloadToTheDownloadManager() {
        app.tap("mine_activity_set");
        // The dialog shows the server's release notes, and its right button accepts the update.
        app.tap("check_update");
        assertEquals("1. 新增直播回放\n2. 修复已知问题", text("widget_dialog_message"));
        app.tap("widget_dialog_right");
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reaches the shadow DownloadManager, and it points at the 1.1.0 apk
        // on the test server.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(HOST + "download/app-1.1.0.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void theFeedbackPageAsksBeforeClearingAndTheQrPageLoadsTheInvitationTicket() throws Exception {
        app.tap("mine_activity_set");
        app.tap("feedback_rl");
        assertTrue(app.current() instanceof FeedBackActivity);
        // Clearing first asks for confirmation; this test never confirms, so nothing is deleted.
        app.tap("right_text");
        assertEquals("确定删除所有问题反馈吗？", text("widget_dialog_message"));
        // Three back presses lead from the dialog to the Mine tab, where the QR entry is tapped.
        app.back();
        app.back();
        app.back();
        app.tap("mine_activity_sweep");
        assertTrue(app.current() instanceof SweepActivity);
        // The ticket comes straight from the backend with the logged-in account's token,
        // independently of what the screen shows.
        String token = AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken();
        String ticket = Backend.api("weixin/qrcode", "token", token).getAsJsonObject().get("ticket").getAsString();
        Bitmap qr = bitmap("iv_qr_code");
        // getPixels fills the array row by row with a stride of the width, the layout
        // RGBLuminanceSource reads; ZXing then binarizes and decodes the displayed code, whose
        // text must equal the ticket.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(ticket, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
    }

    @Test
    public void myMessagesOpenEmptyAndAMessageOpensItsDetail() {
        app.tap("mine_activity_message");
        assertEquals("暂无数据", text("empty_message"));
        // the route a message row takes (nothing in the app fills the list yet)
        AppConfig.jumper.gotoMessageDetail("明天开课").startActivity(app.current());
        // The detail activity is started from the current one and settled before its content text
        // is read.
        app.settle();
        assertTrue(app.current() instanceof MyMessageDetailActivity);
        assertEquals("明天开课", text("content"));
    }
}
