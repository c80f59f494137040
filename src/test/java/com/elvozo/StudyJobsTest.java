/*
 * Runs the Study tab and nearby screens under Robolectric: bought goods and their video, code and
 * online material, learning history, favourites, the question bank, live course booking, teachers
 * and opened push notifications. Each test starts the server and launches the app, and logs in
 * with a newly registered user where it needs an account. Screens are reached by taps, by intents
 * that AppConfig.jumper builds, by plain intents, or by a broadcast notification-opened intent.
 * The api helper adds the logged-in token to server calls, so checks see what that user's requests
 * would see.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvozo.activity.AnswerActivity;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.activity.DataOnlineActivity;
import com.elvozo.activity.LeShiVodActivity;
import com.elvozo.activity.LivingBroadCastActivity;
import com.elvozo.activity.MainTabActivity;
import com.elvozo.activity.SelectPayWayActivity;
import com.elvozo.activity.QuestionActivity;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.start.AppDriver;
import com.elvozo.widget.CourseCardView;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the Study tab, learning history and favourites, question bank, live courses, teachers, pushes. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobsTest {

    private final AppDriver app = new AppDriver();

    @Before
    public void launch() {
        AppDriver.startServer();
        app.launch();
    }

    @After
    public void close() {
        app.close();
    }

    /** Calls the backend with the logged-in user's token, as the app's requests carry it. */
    private static String api(String path, String... kv) throws Exception {
        // When logged out, the call goes without a token. Otherwise the token pair is put in front
        // of the given pairs, so api("order/get", "orderId", "7") becomes call(path, "token", tok,
        // "orderId", "7").
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) return Backend.call(path, kv);
        String[] all = new String[kv.length + 2];
        all[0] = "token";
        all[1] = AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken();
        System.arraycopy(kv, 0, all, 2, kv.length);
        return Backend.call(path, all);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The body comes from the input stream for status codes below 400 and from the error
        // stream otherwise, and is decoded as UTF-8.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    /** Taps the "more" of the card with this title. */
    private void clickMore(String title) {
        card(title).findViewById(R.id.widget_card_more).performClick();
        app.settle();
    }

    /** Taps row n of the card with this title. */
    private void rowIn(String title, int n) {
        ((RecyclerView) card(title).findViewById(R.id.widget_card_list)).findViewHolderForAdapterPosition(n).itemView.performClick();
        app.settle();
    }

    private CourseCardView card(String title) {
        // Only cards with a touchable view inside are found. The search climbs from each touchable
        // view to the first CourseCardView ancestor whose title matches.
        for (View v : app.current().getWindow().getDecorView().getTouchables())
            for (ViewParent p = v.getParent(); p != null; p = p.getParent())
                if (p instanceof CourseCardView && title.contentEquals(((TextView) ((View) p).findViewById(R.id.widget_card_title)).getText()))
                    return (CourseCardView) p;
        throw new IllegalArgumentException("no card " + title);
    }

    private void open(Intent intent) {
        // Started from the current activity, so the new screen goes on top of it.
        app.current().startActivity(intent);
        app.settle();
    }

    private void openPush(String extra) {
        // The package is set so that only this app receives the broadcast. The extra is the push's
        // JSON text and may be null.
        app.broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    // ---- the Study tab ----

    @Test
    public void theStudyTabListsMyGoodsAndOpensTheVideoTheCodeAndTheOnlineMaterial() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        // The goods are bought and marked paid on the server, so the Study tab lists them.
        api("order/add", "goodsId", "g1");
        server.Server.markPaid(server.Server.lastOrderId());
        // The greedy leading .* makes this take the value in the last entry of type 2. If nothing
        // matches, replaceAll returns the whole response unchanged.
        String code = api("goods/my").replaceAll(".*\"type\":2,[^}]*\"value\":\"(\\w+)\".*", "$1");
        app.tap("radio_button2");
        assertEquals("会计从业全科班", text("widget_card_title"));
        // Row 2 shows a dialog whose message starts with the code and a newline. Its right button
        // copies the code to the clipboard.
        app.row("mLin_card_shell", 2);
        assertTrue(text("widget_dialog_message").startsWith(code + "\n"));
        app.tap("widget_dialog_right");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        app.row("mLin_card_shell", 3);
        assertTrue(app.current() instanceof DataOnlineActivity);
        String url = shadowOf((WebView) app.current().findViewById(R.id.activity_data_online_webview)).getLastLoadedUrl();
        // The loaded URL is fetched directly to confirm the server serves the material there.
        assertTrue(url, get(url).contains("在线资料"));
        app.back();
        app.row("mLin_card_shell", 0);
        assertTrue(app.current() instanceof LeShiVodActivity);
        app.back();
        assertEquals("第一章 总论", text("capture"));
    }

    @Test
    public void thePdfPageShowsTheFileItIsGiven() {
        String pdf = "http://127.0.0.1:" + AppDriver.PORT + "/study/kjjc.pdf";
        AppConfig.jumper.gotoPdfDataActivity(pdf).startActivity(app.current());
        app.settle();
        assertEquals(pdf, shadowOf((WebView) app.current().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // ---- learning history and favourites ----

    @Test
    public void learningHistoryListsWhatWasOpenedOpensItAndClearsAll() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        // Opening the video writes it into the learning history that the next screen lists.
        AppConfig.jumper.gotoVDVideoPlay("u_cy_2", "", "0").startActivity(app.current());
        app.settle();
        app.back();
        AppConfig.jumper.gotoLearnRecord().startActivity(app.current());
        app.settle();
        assertEquals("会计基础习题班", text("record_name_tv"));
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof VDVideoPlayActivity);
        app.back();
        app.tap("right_text");
        // Clearing asks for confirmation first. The server's history then holds an empty unit
        // list.
        app.tap("widget_dialog_right");
        assertEquals("学无止境,上点心学习吧", text("empty_message"));
        assertTrue(api("history/lstsh").contains("\"unit\":[]"));
    }

    @Test
    public void favouritesListWhatIsFavouredAndOpenIt() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        // The favourite is added on the server, not through the app.
        api("favorite/addft", "targetId", "p_cy_1");
        AppConfig.jumper.gotoMyCollection().startActivity(app.current());
        app.settle();
        assertEquals("会计从业全程课程包", text("title"));
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof ClassPackageActivity);
    }

    // ---- question bank ----

    @Test
    public void theQuestionBankOpensAQuestionToAnswer() {
        open(new Intent(app.current(), QuestionActivity.class));
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof AnswerActivity);
        // Leaving an answer opens a confirm dialog instead of closing at once.
        app.tap("left_image");
        assertEquals("返回题库", text("widget_dialog_title"));
    }

    // ---- live courses ----

    @Test
    public void aLiveCourseFromTheLandingPageIsBookedAndThenShowsBooked() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        open(new Intent(app.current(), LivingBroadCastActivity.class));
        clickMore("直播预告");
        app.row("type_hlist", 1);
        assertEquals("初级考点直播", text("course_name"));
        // Row 1 of the category strip is checked first, then row 0 is chosen to open its first
        // course.
        app.row("type_hlist", 0);
        app.row("custom_recycleview_layout", 0);
        assertEquals("初级考点直播", text("studio_order_title"));
        assertEquals("赵敏", text("fragment_handout_teacher_name"));
        assertEquals("考点直播与答疑。", text("desc_content"));
        app.tap("studio_order_order");
        assertTrue(app.current() instanceof SelectPayWayActivity);
        assertTrue(api("order/get", "orderId", server.Server.lastOrderId()).contains("\"goodsId\":\"l_cj_1\""));
        // Once the order is paid, reopening the course shows it booked with its button disabled.
        server.Server.markPaid(server.Server.lastOrderId());
        AppConfig.jumper.gotoStudioBuy("l_cj_1").startActivity(app.current());
        app.settle();
        assertEquals("已预订", text("studio_order_order"));
        assertFalse(app.find("studio_order_order").isEnabled());
        // the booking page opened with no course: its catalog's failed request shows the error
        AppConfig.jumper.gotoStudioOrder().startActivity(app.current());
        app.settle();
        assertEquals("加载失败，点击重试", text("textView"));
    }

    // ---- teachers ----

    @Test
    public void aTeacherIsFollowedAndSubscribedAndShowsUnderMyTeachers() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        AppConfig.jumper.gotoTeacherTeam().startActivity(app.current());
        app.settle();
        rowIn("导师团队", 0);
        assertEquals("李华", text("studio_order_title"));
        app.tap("focus_imageview");
        assertTrue(api("student/lstta").contains("李华"));
        clickMore("习题班");
        assertEquals("会计基础习题班", text("teacher_course_title"));
        app.back();
        app.tap("order_now");
        app.tap("goto_pay");
        assertTrue(app.current() instanceof SelectPayWayActivity);
        server.Server.markPaid(server.Server.lastOrderId());
        AppConfig.jumper.gotoMyTeacher().startActivity(app.current());
        // A paid plan shows under my teachers with 30 days remaining.
        app.settle();
        assertEquals("剩余 30天", text("order_time"));
    }

    @Test
    public void anUnfollowedTeacherAndAnUnpaidPlanLeaveMyTeachersEmpty() throws Exception {
        Backend.logIn(app, Backend.newUser(), "123456");
        AppConfig.jumper.gotoTeachersOrInstitutionsDesc("t4").startActivity(app.current());
        app.settle();
        // A second tap unfollows the teacher, and the plan is ordered but never paid, so the
        // server's list stays empty.
        app.tap("focus_imageview");
        app.tap("focus_imageview");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        app.tap("order_now");
        app.tap("goto_pay");
        AppConfig.jumper.gotoMyTeacher().startActivity(app.current());
        app.settle();
        assertEquals("{\"status\":\"0\",\"lstta\":[]}", api("student/lstta"));
        assertEquals("暂无数据", text("empty_message"));
    }

    // ---- push notifications ----

    @Test
    public void anOpenedPushOpensTheVideoPackageOrLiveCourseItNames() {
        // The type field chooses the screen and nodeid chooses the item: video opens the player,
        // package opens the package and live opens the course booking.
        openPush("{\"type\":\"video\",\"nodeid\":\"u_cy_1\"}");
        assertTrue(app.current() instanceof VDVideoPlayActivity);
        openPush("{\"type\":\"package\",\"nodeid\":\"p_cy_1\"}");
        assertTrue(app.current() instanceof ClassPackageActivity);
        openPush("{\"type\":\"live\",\"nodeid\":\"l_cy_1\"}");
        assertEquals("会计基础考前串讲", text("studio_order_title"));
        // one without its extra opens only the main tabs
        openPush(null);
        assertTrue(app.current() instanceof MainTabActivity);
    }
}
