/*
 * Runs the app under Robolectric through course journeys: picking a level on the course home,
 * browsing the class room's recommended and categorised courses, working a class package, buying
 * an unbought course, playing a downloaded video from local storage, and resuming the LeCloud
 * player. Each test starts the server and launches the app before it runs, and closes the driver
 * after it. Tests act through AppDriver taps, row clicks and back presses. They check what the
 * screen shows by gathering view texts, and check what the server recorded with Backend calls that
 * carry the token from login. Tests that need an account log in with a newly registered user.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvozo.activity.ChapterActivity;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.activity.ClassRoomActivity;
import com.elvozo.activity.LeShiVodActivity;
import com.elvozo.activity.LoginActivity;
import com.elvozo.activity.MainActivity;
import com.elvozo.activity.SelectPayWayActivity;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.download.ChapterCallback;
import com.elvozo.download.ChapterDBModel;
import com.elvozo.download.DownloadDbManager;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadState;
import com.elvozo.start.AppDriver;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ViewPagerWithTabView;
import com.jiyoutang.videoplayer.VDVideoView;
import com.jiyoutang.videoplayer.model.VideoPlayInfo;
import com.lecloud.skin.videoview.vod.UIVodVideoView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: the course home per level, the class room, a class
 * package, the course video player (also from local storage) and the LeCloud player of the Study tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Used to build intents and to turn id names into resource ids.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void launch() {
        AppDriver.startServer();
        app.launch();
    }

    @After
    public void close() {
        app.close();
    }

    // ---- jobs ----

    @Test
    public void courseHomeSwitchesLevelReloadingItAndTheClassRoomAndItsBannerOpensThePackage() throws Exception {
        // The class room is opened first and kept, so that after level() moves to the course home
        // the test can check that the class room underneath also reloaded for the new level.
        open(ClassRoomActivity.class);
        Activity classRoom = app.current();
        level(R.id.Dialog_item_middle);
        assertEquals("中级会计职称", text("middle_title"));
        assertTrue(texts(app.find("mLin_card_shell")).contains("中级会计精品课程包"));

        level(R.id.Dialog_item_practise);
        assertEquals("会计从业资格", text("middle_title"));
        String home = texts(app.find("mLin_card_shell"));
        // The whole home text is the failure message, so a failing run prints everything the home
        // showed.
        assertTrue(home, home.contains("会计从业全程课程包") && home.contains("王明") && home.contains("会计基础精讲班")
                && home.contains("会计基础考前串讲") && !home.contains("中级会计精品课程包"));
        // The class room still sits under the course home, and its own card shell now lists a
        // course of the new level.
        assertTrue(texts(classRoom.findViewById(R.id.mLin_card_shell)).contains("财经法规精讲班"));

        // This path follows the layout's nesting: the first card of the shell, then its first
        // child, then that child's first child holds the clickable banner view.
        ViewGroup banner = (ViewGroup) ((ViewGroup) ((ViewGroup) app.find("mLin_card_shell")).getChildAt(0)).getChildAt(0);
        banner.getChildAt(0).performClick();
        app.settle();
        assertTrue(app.current() instanceof ClassPackageActivity);
        assertEquals("会计从业全程课程包", text("toolbar_title"));
    }

    @Test
    public void classRoomRecommendsCoursesAndListsAllCoursesByCategory() throws Exception {
        // The level is chosen before the class room opens, so the class room loads with that
        // level.
        level(R.id.Dialog_item_primary);
        open(ClassRoomActivity.class);
        // Page 1 of the class room's pager is the all-courses list.
        ViewPager tabs = ((ViewPagerWithTabView) app.find("ViewPagerWithTabView")).getViewPager();
        tabs.setCurrentItem(1);
        app.settle();
        assertTrue("全部课程 lists the first category at once", texts(app.find("custom_recycleview_layout")).contains("初级实务精讲班"));
        // a category whose request fails shows the error, and tapping it again asks again
        String host = AppContext.getInstance().getAppConfig().getHostUrl();
        // Port 1 on loopback is unreachable, so the category request made by the next tap fails.
        // The real host comes back straight after, so the later tap on the same row reaches the
        // server again.
        AppContext.getInstance().getAppConfig().setHostUrl("http://127.0.0.1:1");
        app.row("type_hlist", 1);
        AppContext.getInstance().getAppConfig().setHostUrl(host);
        assertEquals(MultiStateView.ViewState.ERROR, ((MultiStateView) app.find("multiStateView2")).getViewState());
        app.row("type_hlist", 1);
        assertTrue(texts(app.find("custom_recycleview_layout")).contains("经济法基础精讲班"));
        tabs.setCurrentItem(0);
        // Starting from page 0, "more" on a card switches the pager to page 1 with that card's
        // category selected, which the next assertions check.
        more(card("经济法基础"));
        assertEquals(1, tabs.getCurrentItem());
        String courses = texts(app.find("custom_recycleview_layout"));
        assertTrue(courses, courses.contains("经济法基础精讲班") && !courses.contains("初级实务精讲班"));

        app.row("type_hlist", 0);
        courses = texts(app.find("custom_recycleview_layout"));
        assertTrue(courses, courses.contains("初级实务精讲班") && !courses.contains("经济法基础精讲班"));
        // The first course row opens the player, and playing() reads the title of the video it is
        // on.
        app.row("custom_recycleview_layout", 0);
        assertTrue(app.current() instanceof VDVideoPlayActivity);
        assertEquals("资产", playing().title);
        app.tap("back_image");
        assertTrue(app.current() instanceof ClassRoomActivity);
    }

    @Test
    public void aClassPackageShowsCatalogAndDescriptionIsFavouritedSharedReviewedAndPlaysAPickedClass() throws Exception {
        String token = login();
        // Extras go in as key-value pairs, here the package id under "message_data".
        open(ClassPackageActivity.class, "message_data", "p_cj_1");
        assertEquals("初级会计通关包", text("toolbar_title"));
        assertEquals("初级会计实务与经济法基础。", text("desc_class_content"));
        assertTrue(texts(app.find("fragment_class_catalog")).contains("初级实务精讲班"));

        app.tap("toolbar_collect");
        assertTrue(Backend.call("favorite/lstft", "token", token).contains("\"nodeid\":\"p_cj_1\""));
        app.tap("toolbar_share");
        app.tap("widget_share_wechat");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        app.tap("comment");
        app.type("comment_text", "讲得清楚");
        app.tap("submit");
        assertTrue(Backend.call("review/lst", "targetId", "p_cj_1").contains("讲得清楚"));
        assertTrue(texts(page("comment")).contains("讲得清楚"));
        // Opening a package adds nothing to history, unlike playing an unbought course in the next
        // test.
        assertFalse("opening a package records no history", Backend.call("history/lstsh", "token", token).contains("p_cj_1"));

        ExpandableListView catalog = (ExpandableListView) app.find("fragment_class_catalog");
        // Child count equals item count only when every row is laid out, so getChildAt(2) really
        // is adapter position 2.
        assertEquals("every row shows", catalog.getCount(), catalog.getChildCount());
        catalog.getChildAt(2).findViewById(R.id.content_layout).performClick();
        app.settle();
        assertTrue(app.current() instanceof VDVideoPlayActivity);
        assertEquals("初级实务精讲班 负债", playing().title);
    }

    @Test
    public void anUnboughtCoursePlaysItsFirstClassRefusesReviewsAndIsBoughtFromItsPriceNotice() throws Exception {
        String token = login();
        level(R.id.Dialog_item_primary);
        open(ClassRoomActivity.class);
        row(card("经济法基础"), 0);
        assertEquals("劳动合同法律制度", playing().title);
        // Playing the first class writes the course's node id into the learning history.
        assertTrue(Backend.call("history/lstsh", "token", token).contains("\"nodeid\":\"u_cj_2\""));
        app.tap("video_collect_iv");
        assertTrue(Backend.call("favorite/lstft", "token", token).contains("\"nodeid\":\"u_cj_2\""));
        app.tap("commentBtn");
        assertEquals("需购买后才可以评论哦！", ShadowToast.getTextOfLatestToast());

        // On an unbought course, download shows the price notice rather than starting a download.
        app.tap("video_download_iv");
        assertTrue(texts(app.find("play_notice_view")).contains("￥159 立即购买"));
        button(app.find("play_notice_view"), "立即购买").performClick();
        app.settle();
        assertTrue(app.current() instanceof SelectPayWayActivity);
        // The newest order on the server must be for this course's node id.
        assertTrue(Backend.call("order/get", "token", token, "orderId", server.Server.lastOrderId()).contains("\"goodsId\":\"u_cj_2\""));
        app.back();
        // Row 1 of the player's class list is a locked class, so the current video stays the first
        // class and the notice says the trial has ended.
        app.row("recyclerview", 1);
        assertEquals("劳动合同法律制度", playing().title);
        assertTrue(texts(app.find("play_notice_view")).contains("试看已结束"));
        app.back();
        assertTrue(app.current() instanceof ClassRoomActivity);
    }

    @Test
    public void aDownloadedVideoOpenedFromItsChapterPlaysFromLocalStorage() throws Exception {
        // The record is marked FINISHED and points at a file under the app's files directory, so
        // the chapter screen lists it as downloaded.
        final DownloadInfo video = new DownloadInfo();
        video.setUrl("http://127.0.0.1:" + AppDriver.PORT + "/video/u_cj_1_2.mp4?a=u_cj_1&b=u_cj_1_2");
        video.setLabel("负债");
        video.setNodeid("u_cj_1");
        video.setFileSavePath(ctx.getFilesDir() + "/u_cj_1_2.mp4");
        video.setState(DownloadState.FINISHED);
        // The callbacks do nothing, and the settle below lets the insert finish before the chapter
        // reads the video's id.
        DownloadDbManager.getInstance().insertDownload(video, new ChapterCallback<DownloadInfo>() {
            public void onSaved(DownloadInfo item) { }
            public void onUpdated(DownloadInfo item) { }
            public void onRemoved(DownloadInfo item) { }
            public void onListFound(List<DownloadInfo> list) { }
        });
        app.settle();
        ChapterDBModel chapter = new ChapterDBModel();
        chapter.title = "初级实务精讲班";
        chapter.nodeid = "u_cj_1";
        // The chapter links its classes by download id, stored as a string.
        chapter.addClassId(String.valueOf(video.getId()));
        app.start(new Intent(ctx, ChapterActivity.class).putExtra("data", chapter));

        // The first child of list_layout is the download list. Its row 0 is clicked with the
        // adapter's own view for that position.
        ListView downloads = (ListView) ((ViewGroup) app.find("list_layout")).getChildAt(0);
        downloads.performItemClick(downloads.getAdapter().getView(0, null, downloads), 0, 0);
        app.settle();
        assertTrue(app.current() instanceof VDVideoPlayActivity);
        assertEquals("负债", playing().title);
        // The player's local URL equals the saved file path, which shows playback comes from
        // storage.
        assertEquals(video.getFileSavePath(), playing().localUrl);
    }

    @Test
    public void theLeCloudPlayerOfTheStudyTabPlaysClassByClassAndResumesTheLastClassAndPosition() throws Exception {
        String token = login();
        // An order for g5 is placed and marked paid on the server, so the Study tab lists that
        // course.
        String order = Backend.api("order/add", "token", token, "goodsId", "g5")
                .getAsJsonObject().get("orderId").getAsString();
        server.Server.markPaid(order);
        // radio_button2 is the Study tab.
        app.tap("radio_button2");
        app.row("widget_card_list", 0);
        assertTrue(app.current() instanceof LeShiVodActivity);
        assertEquals("资产", text("video_title"));

        app.row("recyclerview", 1);
        assertEquals("负债", text("video_title"));
        // Advancing the main looper by 30 seconds lets the player run. The position checked at the
        // end is in milliseconds, so 30000 means those 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.back();
        // Reopening the same course resumes on the last class played, not the first.
        app.row("widget_card_list", 0);
        assertEquals("负债", text("video_title"));
        // The LeCloud player view is the container's first child.
        UIVodVideoView player = (UIVodVideoView) ((ViewGroup) app.find("leshi_vod_container")).getChildAt(0);
        assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 30000);
    }

    // ---- rules the jobs rest on ----

    @Test
    public void anUnboughtPackageCannotBeReviewedAndBuyingItPlacesItsOrder() throws Exception {
        String token = login();
        open(ClassPackageActivity.class, "message_data", "p_zj_1");
        app.tap("comment");
        assertEquals("需购买后才可以评论哦！", ShadowToast.getTextOfLatestToast());
        // The index picks the second content_layout on screen.
        app.tap("content_layout", 1); // its second class, locked: the player offers it for sale instead of playing it
        assertFalse(((VDVideoView) app.find("vd_video_view")).getIsPlaying());
        assertTrue(texts(app.find("play_notice_view")).contains("试看已结束"));
        app.back();

        // Buying places the order before the pay-way screen shows, so lastOrderId is this
        // package's order.
        app.tap("order_now");
        assertTrue(app.current() instanceof SelectPayWayActivity);
        String order = server.Server.lastOrderId();
        assertTrue(Backend.call("order/get", "token", token, "orderId", order).contains("\"goodsId\":\"p_zj_1\""));
    }

    @Test
    public void aLoggedOutPersonIsSentToLogInToFavouriteOrBuyAPackage() throws Exception {
        // No login happened in this test, so the favourite and buy buttons both lead to the login
        // screen.
        open(ClassPackageActivity.class, "message_data", "p_cj_1");
        app.tap("toolbar_collect");
        assertTrue(app.current() instanceof LoginActivity);
        app.back();
        app.tap("order_now");
        assertTrue(app.current() instanceof LoginActivity);
    }

    // ---- helpers ----

    /** Registers a fresh phone number with the stand-in and logs in with it through the app; returns the token. */
    private String login() throws Exception {
        // The same password registers the number and logs in with it. The token is then read from
        // the app's account manager, not from the server.
        Backend.logIn(app, Backend.newUser("pw1234"), "pw1234");
        return AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken();
    }

    private void open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(ctx, screen);
        // Keys and values alternate. Example: ("message_data", "p_cj_1") adds one extra, while a
        // lone trailing key has no value and is skipped.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.start(intent);
    }

    /** Chooses a level in the course home's level popup (opening the course home if it is not showing). */
    private void level(int item) throws Exception {
        // Level items live on the course home, so it is opened only when another screen is
        // current.
        if (!(app.current() instanceof MainActivity)) {
            open(MainActivity.class);
        }
        app.tap("middle_title");
        // Tapping the title shows the level popup. The chosen item is found by id inside that
        // latest popup.
        shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        app.settle();
    }

    /** The page of the current screen's view pager that holds the view with this id. */
    private View page(String id) {
        ViewPager pager = (ViewPager) app.find("id_stickynavlayout_viewpager");
        // The id name is resolved at run time. Only the pager's attached children are searched, so
        // a page that is not laid out is never found.
        int viewId = ctx.getResources().getIdentifier(id, "id", ctx.getPackageName());
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(viewId) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page with " + id);
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private VideoPlayInfo playing() {
        return ((VDVideoView) app.find("vd_video_view")).getListInfo().getCurrentVideo();
    }

    /** The view under this one whose text ends so. */
    private static View button(View view, String end) {
        // Searches depth first and returns the first match, checking a view before its children.
        // It returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(end)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), end);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts under a view, one a line. */
    private static String texts(View view) {
        // Each TextView, including subclasses such as buttons, adds its text and a newline,
        // parents before children. A group holding "A" and "B" gives "A\nB\n".
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The card of the current screen's card list with this title. */
    private View card(String title) {
        ViewGroup shell = (ViewGroup) app.find("mLin_card_shell");
        for (int i = 0; i < shell.getChildCount(); i++) {
            // Children without a card title are skipped. Only direct children of the shell are
            // compared.
            TextView cardTitle = (TextView) shell.getChildAt(i).findViewById(R.id.widget_card_title);
            if (cardTitle != null && title.equals(cardTitle.getText().toString())) {
                return shell.getChildAt(i);
            }
        }
        // The message lists every text in the shell, to show which cards were there.
        throw new AssertionError("no card " + title + " in\n" + texts(shell));
    }

    private void more(View card) {
        card.findViewById(R.id.widget_card_more).performClick();
        app.settle();
    }

    private void row(View card, int n) {
        RecyclerView list = (RecyclerView) card.findViewById(R.id.widget_card_list);
        // findViewHolderForAdapterPosition returns a holder only for rows already laid out, so n
        // must be on screen.
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        app.settle();
    }
}
