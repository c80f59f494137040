/*
 * Builds the live-course screen and drives its loading, error and content states from the result
 * of one GET request. initData adds four course cards to the card container, requests the page,
 * and handles pull-to-refresh. Network callbacks, a Timer and a background counting thread never
 * touch views directly. They post numeric messages to uiHandler, which switches the MultiStateView
 * and ends the pull animation on the main thread. isRefreshing is shared between the refresh
 * listener and the handler, so a timeout message is ignored once a success has ended the refresh.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.UiUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**直播课页面，用占位请求演示状态视图的切换*/
public class LivingBroadCastActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;

    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;

    @ViewInject(R.id.mLin_card_shell)
    private LinearLayout cardShell;

    /**
     * Set to true only by the pull-to-refresh path and cleared only by message 0; message 4 checks
     * it, so a timeout that fires after a successful answer does nothing.
     */
    private boolean isRefreshing = false;//是否处于刷新状态，下拉刷新
    /**
     * While this stays false, each message 0 moves focus to the first card again.
     */
    private boolean focusPending = false;//焦点是否已设置
    /**
     * Reset and incremented by the counting thread started in startTimeoutTimer; with maxWaitTicks
     * of 30 and 500 ms per tick, the timeout lands after about 15 seconds.
     */
    private int waitTicks = 0;//等待服务器返回的计数，每半秒加一
    private final int maxWaitTicks = 30;//未收到服务器返回的最大等待周期

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * Codes are 0 success, 1 error, 3 no network and 4 timeout; no code 2 is handled.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {//正常更新UI
                    isRefreshing = false;
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshScrollView.onRefreshComplete();
                    // Child 0 is cardLive, because createCourseCards adds it first; initData
                    // builds the cards before any request can post message 0.
                    if (!focusPending && cardShell != null) {
                        cardShell.getChildAt(0).setFocusable(true);
                        cardShell.getChildAt(0).setFocusableInTouchMode(true);
                        cardShell.getChildAt(0).requestFocus();
                    }
                }
                break;
                case 1: {//error
                    // isDataLoaded returns false, so every error message switches the page to the
                    // error view.
                    if (!isDataLoaded()) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    refreshScrollView.onRefreshComplete();
                }
                break;
                // An offline pull only closes the refresh header; the state view keeps whatever it
                // was showing.
                case 3: {//无网络
                    refreshScrollView.onRefreshComplete();
                }
                break;
                case 4: {//网络存在，但是数据并没有返回
                    // Message 1 does not clear isRefreshing, so after a failed refresh the later
                    // timeout still runs this branch and sets the error view again.
                    if (!isRefreshing) {
                        break;
                    }
                    refreshScrollView.onRefreshComplete();
                    if (!isDataLoaded()) {//已经加载过数据，还是显示之前的内容，默默请求的时候失败也不更新UI
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_living_broadcast;
    }


    @Override
    protected void initView() {
        setMiddleTitle("直播课");
        setLeftImageVisible(true);
    }

    /**
     * 是否已有加载好的数据，有则保留原来的内容，否则显示无网络或者服务器错误；目前总是返回false
     */
    private boolean isDataLoaded() {
        // With this fixed at false, initData always requests the page and every error or timeout
        // path shows the error view.
        return false;
    }

    /**
     * 开始计时，30个半秒周期（15秒）后发送超时消息，显示服务器错误
     */
    private void startTimeoutTimer() {
        // Each pull starts a new counting thread, and each start resets this shared counter to
        // zero.
        waitTicks = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (waitTicks < maxWaitTicks) {
                    try {
                        // 30 loops of 500 ms give the 15-second wait. An interrupt is only logged,
                        // and the loop still counts that tick.
                        Thread.sleep(1000 / 2);//1/2秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitTicks++;
                }
                if (waitTicks == maxWaitTicks) {
                    // Sent whether or not the request has already answered. Message 4 is ignored
                    // once message 0 has ended the refresh.
                    uiHandler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    @Override
    protected void initData() {
        // The cards must exist before any message 0 arrives, because the handler focuses the
        // container's first child.
        createCourseCards();
        if (!isDataLoaded()) {//未收到服务器数据，显示加载视图
            requestPageData();
        }
        // When offline, requestPageData returns without sending anything, so this message 1 and
        // the toast are the only things that move the page off its initial state.
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
            UiUtils.showToastRes(context, R.string.no_net);
            uiHandler.sendEmptyMessage(1);
        }

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {//无网络的处理
                    // The Timer posts message 3 from its own thread after 500 ms; the handler then
                    // closes the refresh header on the main thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            uiHandler.sendEmptyMessage(3);
                        }
                    }, 500);
                } else {
                    // The flag is set before the timer and the request start, so a success that
                    // arrives quickly clears it and the later timeout is dropped.
                    isRefreshing = true;//处于刷新状态
                    startTimeoutTimer();//15秒后显示服务器错误
                    requestPageData();
                }
            }
        });
    }

    private void requestPageData() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {//无网络的处理
            if (isDataLoaded()) {
            }
            return;
        }
        // The response body is never read: success only posts message 0 and failure posts message
        // 1.
        RequestParams params = new RequestParams(getString(R.string.live_page_url));//占位的get请求

        requestCallback = x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                uiHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isDataLoaded()) {
                }
                uiHandler.sendEmptyMessage(1);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private CourseCardView cardLive;//今日直播
    private CourseCardView cardPreview;//直播预告
    private CourseCardView cardPlayback;//直播回顾
    private CourseCardView cardLiveNow;//正在直播

    public void createCourseCards() {
        cardLive = new CourseCardView(this);
        cardPreview = new CourseCardView(this);
        cardPlayback = new CourseCardView(this);
        cardLiveNow = new CourseCardView(this);

        cardLive.setCourseTitle("今日直播");
        cardPreview.setCourseTitle("直播预告");
        cardPlayback.setCourseTitle("直播回顾");
        cardLiveNow.setCourseTitle("正在直播");

        //设置物理列数
        cardLive.setGradViewColumns(1);
        cardPreview.setGradViewColumns(1);
        cardPlayback.setGradViewColumns(1);
        cardLiveNow.setGradViewColumns(1);

        cardLive.setMoreTitleShow(false);
        cardPreview.setMoreTitleShow(true);
        // The "more" links on the preview card and the playback card open the same destination.
        cardPreview.setIMoreClick(new CourseCardView.OnMoreClickListener() {
            @Override
            public void onMoreClick(View view) {
                AppConfig.jumper.gotoMorePlayBackandTrailer().startActivity(LivingBroadCastActivity.this);
            }
        });
        cardPlayback.setMoreTitleShow(true);
        cardPlayback.setIMoreClick(new CourseCardView.OnMoreClickListener() {
            @Override
            public void onMoreClick(View view) {
                AppConfig.jumper.gotoMorePlayBackandTrailer().startActivity(LivingBroadCastActivity.this);
            }
        });
        cardPlayback.setSpandView(false);
        cardLiveNow.setMoreTitleShow(false);


        // Insertion order fixes the on-screen order: today's live, live now, preview, then
        // playback. The first of these is the card that receives focus.
        cardShell.addView(cardLive);
        cardShell.addView(cardLiveNow);
        cardShell.addView(cardPreview);
        cardShell.addView(cardPlayback);
    }

    private CourseCardView.OnItemClickListener cardClickListener = new CourseCardView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int which, int position) {
            // Only positions 1 and 4 open a page (booking and playback); every other position is
            // ignored.
            switch (position) {
                case 1:
                    AppConfig.jumper.gotoStudioOrder().startActivity(LivingBroadCastActivity.this);
                    break;
                case 4:
                    AppConfig.jumper.gotoStudioPlayBack().startActivity(LivingBroadCastActivity.this);
                    break;
            }
        }
    };
}
