/*
 * Checks course-video and study-file downloads end to end under Robolectric. Each test registers
 * and logs in a fresh user, then switches the local server's transfers between NORMAL, FAIL and
 * HOLD to make downloads fail, stall midway or complete. Outcomes are read from the offline
 * screen's rows, the download database, files on disk and started intents. A held transfer keeps
 * the driver's settle waiting, so some steps idle the main looper by hand instead. Cleanup
 * restores NORMAL transfers and clears the Wi-Fi-only setting, so the next test starts
 * unconstrained.
 */
package com.elvozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvozo.activity.ChapterActivity;
import com.elvozo.activity.DataDownloadActivity;
import com.elvozo.activity.OffLineActivity;
import com.elvozo.activity.StudyActivity;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.adapter.StudyCourseAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.been.StudyBean;
import com.elvozo.download.DownloadDbManager;
import com.elvozo.download.DownloadInfo;
import com.elvozo.download.DownloadService;
import com.elvozo.download.DownloadState;
import com.elvozo.download.datadownload.DownloadBlock;
import com.elvozo.download.datadownload.DownloadDao;
import com.elvozo.start.AppDriver;
import com.elvozo.widget.DownloadItemTextView;
import com.elvozo.widget.DownloadItemView;
import com.elvozo.widget.ViewPagerWithTabView;
import com.jiyoutang.videoplayer.VDVideoView;
import com.jiyoutang.videoplayer.model.VideoPlayInfo;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Server;
import server.Server.Transfers;

/** Jobs: course videos downloaded from the player, the offline screen's tabs, study files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private final AppDriver app = new AppDriver();
    private final Application ctx = RuntimeEnvironment.getApplication();
    /** The title of the course whose download popup was opened last: its chapter's title. */
    private String courseTitle;

    @Before
    public void logIn() throws Exception {
        AppDriver.startServer();
        // Transfers are reset to NORMAL before anything downloads, whatever the previous test
        // left.
        Server.transfers(Transfers.NORMAL);
        String phone = Backend.newUser("pw1234");
        app.launch();
        Backend.logIn(app, phone, "pw1234");
    }

    @After
    public void close() {
        Server.transfers(Transfers.NORMAL);
        // Removes the Wi-Fi-only choice that one test stores, so later tests may download on any
        // network.
        ctx.getSharedPreferences("default", 0).edit().remove("wifi").commit();
        app.close();
    }

    @Test
    public void videosDownloadFromThePlayerAndArePausedResumedAndDeletedInTheDownloadingTab() throws Exception {
        List<View> cells = openDownloadPopup("u_cy_1");
        // Course u_cy_1 offers three videos in the popup.
        assertEquals(3, cells.size());
        // The network fails: both downloads end in error and stay in the downloading tab.
        Server.transfers(Transfers.FAIL);
        cells.get(0).performClick();
        cells.get(1).performClick();
        // With transfers failing, settle returns once both downloads have ended in error.
        app.settle();
        Server.transfers(Transfers.NORMAL);
        // Tab 1 is the downloading tab, where the failed downloads stay listed.
        openOffLine(1);
        assertEquals(2, rows("u_cy_1").size());
        assertEquals("错误", text(rows("u_cy_1").get(0), "speed"));

        // Retried, it starts; tapped while it runs it pauses; tapped again it resumes and finishes.
        Server.transfers(Transfers.HOLD);
        DownloadItemView first = rows("u_cy_1").get(0);
        first.statusIcon.performClick();
        // Under HOLD, settle would wait on the transfer. Only the main looper runs, until the row
        // shows a speed ending in /S.
        runMainThreadUntil(() -> text(rows("u_cy_1").get(0), "speed").endsWith("/S"));
        // Rows are looked up again after every change, because the list may have rebuilt them.
        rows("u_cy_1").get(0).statusIcon.performClick();
        Server.transfers(Transfers.NORMAL); // the paused transfer's thread then ends at once
        app.settle();
        assertEquals("已暂停", text(rows("u_cy_1").get(0), "speed"));
        rows("u_cy_1").get(0).statusIcon.performClick();
        app.settle();
        // Looked up by the kept row's URL. The saved file's size must equal the length the record
        // stores.
        DownloadInfo done = DownloadDbManager.getInstance().findByUrl(first.info.getUrl());
        assertEquals(DownloadState.FINISHED, done.getState());
        assertEquals(done.getFileLength(), new File(done.getFileSavePath()).length());
        app.back();
        openOffLine(1);
        // Reopened, the downloading tab lists only the download that never finished.
        assertEquals(1, rows("u_cy_1").size());

        // The other one is deleted: its record and its partial file go.
        DownloadInfo other = rows("u_cy_1").get(0).info;
        app.tap("right_text");
        app.tap("check_all");
        app.tap("delete");
        app.tap("widget_dialog_right");
        // The record is gone, and no partial .tmp file is left beside the save path.
        assertTrue(DownloadDbManager.getInstance().findByUrl(other.getUrl()) == null);
        assertFalse(new File(other.getFileSavePath() + ".tmp").exists());
        assertEquals(0, rows("u_cy_1").size());
    }

    @Test
    public void finishedChapterOpensPlaysTheSavedCopyAndIsDeleted() throws Exception {
        List<View> cells = openDownloadPopup("u_cj_1");
        cells.get(0).performClick();
        cells.get(1).performClick();
        // Both transfers run in NORMAL mode, so settle returns with them finished.
        app.settle();
        // Tab 0 lists finished downloads grouped by chapter; the chapter is found here by the
        // course's title.
        openOffLine(0);
        ListView chapters = list();
        int row = chapterRow(chapters, courseTitle);
        assertEquals("2个视频", text(chapters.getAdapter().getView(row, null, chapters), "num"));

        click(chapters, row);
        assertTrue(app.current() instanceof ChapterActivity);
        ListView videos = list();
        assertEquals(2, videos.getAdapter().getCount());
        DownloadInfo first = (DownloadInfo) videos.getAdapter().getItem(0);
        DownloadInfo second = (DownloadInfo) videos.getAdapter().getItem(1);
        // The second video must play, and from its saved path.
        click(videos, 1);
        VDVideoView view = (VDVideoView) app.find("vd_video_view");
        VideoPlayInfo playing = view.getListInfo().getCurrentVideo();
        assertEquals(second.getLabel(), playing.title);
        assertEquals(second.getFileSavePath(), playing.localUrl);
        assertTrue(view.getIsPlaying());
        app.back();

        // Deleting one video keeps the chapter; deleting the chapter removes its folder and records.
        app.tap("right_text");
        // The assertions below show that this tap ticked the first video's checkbox.
        app.tap("checkbox");
        app.tap("delete");
        app.tap("widget_dialog_right");
        assertEquals(1, list().getAdapter().getCount());
        assertFalse(new File(first.getFileSavePath()).exists());
        assertTrue(DownloadDbManager.getInstance().findByUrl(first.getUrl()) == null);
        app.back();
        chapters = list();
        row = chapterRow(chapters, courseTitle);
        assertEquals("1个视频", text(chapters.getAdapter().getView(row, null, chapters), "num"));
        // The folder is taken from the remaining video's path before the chapter is deleted.
        File folder = new File(second.getFileSavePath()).getParentFile();
        app.tap("right_text");
        app.tap("check_all");
        app.tap("delete");
        app.tap("widget_dialog_right");
        List<View> lists = new ArrayList<>();
        // Once the last chapter is gone, no visible ListView remains on the screen.
        collect(app.current().getWindow().getDecorView(), ListView.class, lists);
        assertTrue(lists.isEmpty());
        assertFalse(folder.exists());
        assertTrue(DownloadDbManager.getInstance().findByUrl(second.getUrl()) == null);
    }

    @Test
    public void switchingToMobileDataWithWifiOnlyDownloadsPausesTheRunningDownload() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Starts on Wi-Fi with mobile data down.
        network(cm, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE);
        // Settings' switch 允许移动网络下载 turned off (downloads on Wi-Fi only), as the settings screen stores it.
        ctx.getSharedPreferences("default", 0).edit().putString("wifi", "0").commit();
        List<View> cells = openDownloadPopup("u_cj_1");
        // The third video's URL, read from the player's list so its record can be found
        // afterwards.
        String url = ((VDVideoView) app.find("vd_video_view")).getListInfo().getVideo(2).videoUrl;
        Server.transfers(Transfers.HOLD);
        cells.get(2).performClick();
        network(cm, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs only the main looper, because the held transfer would keep settle waiting.
        shadowOf(Looper.getMainLooper()).idle();
        Server.transfers(Transfers.NORMAL); // the paused transfer's thread then ends at once
        app.settle();
        // A Wi-Fi-only download that finds itself on mobile data must leave its record STOPPED.
        assertEquals(DownloadState.STOPPED, DownloadDbManager.getInstance().findByUrl(url).getState());
    }

    @Test
    public void studyFileDownloadsWithProgressOpensPausesResumesAndIsDeleted() throws Exception {
        String token = AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken();
        // Buys g1 directly on the server and marks the order paid, so the Study tab lists its
        // files.
        Backend.api("order/add", "token", token, "goodsId", "g1", "licence", "0");
        Server.markPaid(Server.lastOrderId());
        app.tap("radio_button2");
        RecyclerView list = (RecyclerView) app.find("widget_card_list");
        StudyBean.ResesBean pdf = ((StudyCourseAdapter) list.getAdapter()).getData().get(1);
        // Pins which kind of item index 1 must be before the test downloads it.
        assertEquals(3, pdf.type);
        // The place where the study-file downloader saves the item, named by its title.
        File file = new File(com.elvozo.download.datadownload.DownloadService.downloadDir, pdf.title);
        // The served bytes are fetched directly, to compare with the saved file later.
        byte[] served = new URL(pdf.value).openStream().readAllBytes();

        // From the Study tab: a refused transfer ends its task, so the next tap downloads it and
        // the one after opens it.
        Server.transfers(Transfers.FAIL);
        app.row("widget_card_list", 1);
        StudyActivity study = (StudyActivity) list.getContext();
        // Waits until the refused task has left the activity's task list, so the next tap starts a
        // new task.
        settleUntil(() -> study.downloadTasks.isEmpty());
        Server.transfers(Transfers.NORMAL);
        app.row("widget_card_list", 1);
        // The row's button text is read afresh each round, until it shows the downloaded state.
        settleUntil(() -> "已下载".equals(text(list.findViewHolderForAdapterPosition(1).itemView, "btn_goto_download")));
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(file.toPath())));
        app.row("widget_card_list", 1);
        assertPdfOpened(file);

        // Its own screen: delete, then download again with a pause halfway and a resume.
        Intent intent = new Intent(ctx, DataDownloadActivity.class).putExtra("message_data", pdf);
        app.start(intent);
        // The screen, opened on a finished file, shows full progress.
        assertEquals("100%", text(app.current().getWindow().getDecorView(), "tv_progress"));
        app.tap("data_delete");
        app.settle();
        assertFalse(file.exists());
        assertEquals("0%", text(app.current().getWindow().getDecorView(), "tv_progress"));
        Server.transfers(Transfers.HOLD);
        app.tap("download_container");
        // Half the served length is what the paused transfer must have saved; for example, 1000
        // bytes gives 500.
        int half = served.length / 2;
        // Waits until the file begins with the served first half, then pauses.
        settleUntil(() -> startsWith(file, java.util.Arrays.copyOf(served, half)));
        app.tap("pause");
        app.settle();
        Server.transfers(Transfers.NORMAL);
        // With NORMAL back, the paused transfer's saved count must settle at exactly half.
        settleUntil(() -> savedBytes(pdf.value) == half);
        assertFalse(startsWith(file, served));
        // After the pause, the file is still incomplete and the progress reads 0%.
        assertEquals("0%", text(app.current().getWindow().getDecorView(), "tv_progress"));
        app.tap("download_container");
        // Tapping again resumes the download, which must reach 100% with bytes equal to the served
        // file.
        settleUntil(() -> "100%".equals(text(app.current().getWindow().getDecorView(), "tv_progress")));
        assertTrue(java.util.Arrays.equals(served, Files.readAllBytes(file.toPath())));
        app.tap("data_open");
        assertPdfOpened(file);
    }

    // ---- helpers ----

    /** Opens the course's player and its download popup; returns the popup's video cells. */
    private List<View> openDownloadPopup(String courseId) {
        // Opens the player with the course id and its image URL on the local server. The video
        // title is kept as the chapter title that the offline screen shows later.
        app.start(new Intent(ctx, VDVideoPlayActivity.class).putExtra("message_data", courseId)
                .putExtra("image_url", "http://127.0.0.1:" + AppDriver.PORT + "/img/" + courseId + ".png"));
        courseTitle = text(app.current().getWindow().getDecorView(), "video_title");
        app.tap("video_download_iv");
        List<View> cells = new ArrayList<>();
        // Only visible cells are collected, from the popup window's content view.
        collect(shadowOf(ctx).getLatestPopupWindow().getContentView(), DownloadItemTextView.class, cells);
        return cells;
    }

    /** Connects the network of type on and disconnects the one of type off. */
    private static void network(ConnectivityManager cm, int on, int off) {
        // A connected NetworkInfo for the on type becomes the active network, and the off type is
        // stored as disconnected.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, on, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(on, connected);
        shadowOf(cm).setNetworkInfo(off, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, off, 0, false,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    /** The completed tab's row of the chapter with this title, or -1. */
    private static int chapterRow(ListView chapters, CharSequence title) {
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            // Items are cast to ChapterDBModel, and contentEquals compares the title character by
            // character.
            if (((com.elvozo.download.ChapterDBModel) chapters.getAdapter().getItem(i)).title.contentEquals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the offline screen (as the finished-download notification does) on the given tab. */
    private void openOffLine(int tab) {
        app.start(new Intent(ctx, OffLineActivity.class));
        ((ViewPagerWithTabView) app.find("ViewPagerWithTabView")).getViewPager().setCurrentItem(tab);
        app.settle();
    }

    /** The downloading tab's rows of one course (the records of other tests stay in the app's database). */
    private List<DownloadItemView> rows(String courseId) {
        List<View> found = new ArrayList<>();
        // Only shown rows are collected, which leaves out rows on hidden tabs or pages; they are
        // then filtered by course id.
        collect(app.current().getWindow().getDecorView(), DownloadItemView.class, found);
        List<DownloadItemView> rows = new ArrayList<>();
        for (View v : found) {
            if (courseId.equals(((DownloadItemView) v).info.getNodeid())) {
                rows.add((DownloadItemView) v);
            }
        }
        return rows;
    }

    private ListView list() {
        List<View> found = new ArrayList<>();
        collect(app.find("list_layout"), ListView.class, found);
        // The first visible ListView under list_layout; this throws if none is shown.
        return (ListView) found.get(0);
    }

    private void click(ListView list, int n) {
        // Passes the listener a fresh row view, the position and the adapter's item id.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
        app.settle();
    }

    /** The study file's transfer threads are not the ones settle() watches: settle until done. */
    private void settleUntil(BooleanSupplier done) {
        // Allows at most 40 settle rounds, because the study-file threads may finish between
        // rounds. The condition is checked once more so that a miss fails the test.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            app.settle();
        }
        assertTrue("the study file did not get there", done.getAsBoolean());
    }

    /**
     * While a transfer is held, the driver's settle waits for it; run the main thread alone until
     * the app shows what it should.
     */
    private static void runMainThreadUntil(BooleanSupplier done) throws InterruptedException {
        // Allows at most 500 rounds of 10 ms, about five seconds, idling only the main looper so
        // that held background transfers are not waited on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The bytes the paused study-file transfer saved for its url, or -1. */
    private long savedBytes(String url) {
        List<DownloadBlock> blocks = new DownloadDao(ctx).getBlocks(url);
        // The first block's downloaded count, or -1 when the DAO holds no block for the URL.
        return blocks.isEmpty() ? -1 : blocks.get(0).getDownloaded();
    }

    private static boolean startsWith(File file, byte[] head) {
        try {
            // Reads the whole file each time. A missing file throws IOException and counts as not
            // there yet.
            byte[] all = Files.readAllBytes(file.toPath());
            return all.length >= head.length && java.util.Arrays.equals(java.util.Arrays.copyOf(all, head.length), head);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private void assertPdfOpened(File file) {
        // getNextStartedActivity takes the next recorded start, so each call checks a new one. The
        // app must wrap its view intent in a chooser.
        Intent chooser = shadowOf(ctx).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
    }

    private static String text(View root, String idName) {
        // The id is resolved by name, and findViewById searches the root and its subtree. A
        // missing id gives null and then a NullPointerException.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        // Walks in pre-order. Only views that are shown are added, but the children of a hidden
        // view are still searched.
        if (type.isInstance(v) && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
