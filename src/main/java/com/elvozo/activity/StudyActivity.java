/*
 * Fetches StudyBean groups from the goods/my endpoint and shows each one as a course card whose
 * items are routed by resource type when tapped. loadStudyData replaces studyList and calls
 * showStudyList, which rebuilds every card. All changes to the screen state go through handler
 * messages. A login event, pull-to-refresh, the error-view retry and release() all start this
 * fetch again, while a play-progress event only redraws. PDF items open a finished local copy or
 * start a DownloadTask tracked in downloadTasks by title, and onDestroy releases every tracked
 * task.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.StudyCourseAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.event.LoginSuccessEvent;
import com.elvozo.event.PlayProgressSavedEvent;
import com.elvozo.been.StudyBean;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.download.datadownload.DownloadService;
import com.elvozo.download.datadownload.DownloadTask;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.JsonUtil;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements Releasable so outside code can force a full reload through release().
 */
public class StudyActivity extends BaseActivity implements Releasable {

    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;

    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    @ViewInject(R.id.mLin_card_shell)
    LinearLayout cardContainer;

    /**
     * Both fields are overwritten for each card built in addCourseCard, so after a rebuild they
     * refer to the last card.
     */
    private CourseCardView courseCardView;
    private StudyCourseAdapter courseAdapter;
    private final Executor executor = new PriorityExecutor(1, true);
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on that
     * thread's looper, normally the main thread. Network callbacks post codes here to switch
     * stateView: 256 shows content, 257 shows the error view, and 261 shows the empty view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is attached each time the error state is entered. A tap
                    // shows the loading view and fetches again.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadStudyData();
                        }
                    });
                    break;

                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }

    };
    /**
     * Set just before a request is sent and cleared in both of its callbacks.
     */
    private boolean loading = false;
    /**
     * Replaced wholesale by each successful parse; the play-progress event redraws from whatever
     * it holds.
     */
    private ArrayList<StudyBean> studyList = new ArrayList<>();
    private ArrayList<StudyCourseAdapter> adapterList = new ArrayList<>();
    /**
     * Keyed by resource title. A title present here makes a second tap on that PDF show a toast
     * instead of starting another download. Entries are added in startDownload.
     */
    public HashMap<String, DownloadTask> downloadTasks = new HashMap<>();

    @Override
    protected int initTitleBar() {
        return R.layout.activity_study;
    }

    /**
     * EventBus delivers this on the main thread. It shows the loading view and fetches the list
     * again.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadStudyData();
    }

    /**
     * Redraws the cards from the current studyList without a network request.
     */
    public void onEventMainThread(PlayProgressSavedEvent event) {
        L.e("vdevent", "event");
        showStudyList();
    }

    @Override
    protected void initView() {

        setMiddleTitle("学习");
    }

    @Override
    protected void initData() {
        // Registering the same subscriber twice makes EventBus throw, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setRefreshListener();
        loadStudyData();
    }

    private void setRefreshListener() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // While a request is in flight, a pull only closes the refresh header, so pulling
                // never starts a second fetch. LoginSuccessEvent and release() do not check this
                // flag.
                if (loading)
                    refreshScrollView.onRefreshComplete();
                else
                    loadStudyData();
            }
        });
    }

    private void loadStudyData() {
        // When offline, no request is sent and the error view with its retry tap is shown straight
        // away.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
            return;
        }
        loading = true;
        BaseNetParams params = new BaseNetParams("goods/my");
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The flag and the refresh header are reset before the result is looked at, so
                // every success path leaves them cleared.
                loading = false;
                refreshScrollView.onRefreshComplete();
                // A null body is treated as a failed load.
                if (result == null) {
                    handler.sendEmptyMessage(257);
                    return;
                }
                try {
                    // Example: a body of "[]" parses to an empty list and posts 261, so the empty
                    // view appears. A body that fails to parse throws and posts 257.
                    studyList = JsonUtil.parseList(result, StudyBean.class);
                    if (studyList.size() == 0)
                        handler.sendEmptyMessage(261);
                    else
                        showStudyList();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(257);
                }
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                loading = false;
                refreshScrollView.onRefreshComplete();
                handler.sendEmptyMessage(257);
            }
        });
    }

    private void showStudyList() {
        // Cards are rebuilt from scratch, so a reload or a PlayProgressSavedEvent never duplicates
        // them.
        cardContainer.removeAllViews();
        // Each StudyBean becomes one card, in list order.
        for (int i = 0; i < studyList.size(); i++) {
            addCourseCard(studyList.get(i));
        }
        // Sent after all cards are added, so the content view appears only once they are built.
        handler.sendEmptyMessage(256);
    }

    /**
     * Builds a one-column card for this bean, with no extra titles or divider lines and no
     * overscroll. The click listener captures this bean, so position indexes into bean.reses of
     * the tapped card.
     */
    private void addCourseCard(final StudyBean bean) {
        courseCardView = new CourseCardView(this);
        courseCardView.setGradViewColumns(1);
        courseCardView.setMoreTitleShow(false);
        courseCardView.setSpandView(false);
        courseCardView.setTopSpandLine(false);
        courseCardView.setButtomspandView(false);
        courseCardView.setRecycleViewOverScrollMode(View.OVER_SCROLL_NEVER);
        courseCardView.setCourseTitle(bean.title);
        courseAdapter = new StudyCourseAdapter(bean.reses, this, new CourseCardView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, int userId) {
                // When no account is logged in, the tap only opens the login screen.
                if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    AppConfig.jumper.gotoLogin(-1, false).startActivity(StudyActivity.this);
                    return;
                }

                if (!bean.reses.get(position).hasLicence) {
                }


                // The item type chooses the action: 1 opens video playback, 2 shows the activation
                // code dialog, 3 handles a PDF, 4 opens the online data screen, and any other
                // value shows a toast. Example: a type 3 item with a non-null value whose title is
                // not in downloadTasks reaches openOrDownload.
                switch (bean.reses.get(position).type) {
                    case 1:
                        // The video is opened by id, or by resId when id is null.
                        AppConfig.jumper.gotoLeShiVodActivity(bean.reses.get(position).id == null ? bean.reses.get(position).resId : bean.reses.get(position).id, bean.reses.get(position).title).startActivity(StudyActivity.this);
                        break;
                    case 2:
                        showActivationDialog(bean.reses.get(position).title, bean.reses.get(position).value);
                        break;
                    case 3:
                        // For a PDF item, a null value shows a toast and no download starts.
                        if (bean.reses.get(position).value == null) {
                            ToastUtil.showMessage("商品正在更新中, 待会儿再来呦!");
                        } else {
                            if (downloadTasks.containsKey(bean.reses.get(position).title)) {
                                ToastUtil.showMessage("正在下载中");
                                return;
                            }
                            openOrDownload(view, bean, position);
                        }
                        break;
                    case 4:
                        AppConfig.jumper.gotoDataOnlineActivity(bean.reses.get(position).title).startActivity(StudyActivity.this);
                        break;
                    default:
                        ToastUtil.showMessage("敬请期待");
                }
            }
        });
        courseCardView.setCourseListAdapter(courseAdapter);
        cardContainer.addView(courseCardView);
    }

    /**
     * The local copy is opened only when a file named after the title exists in
     * DownloadService.downloadDir and the progress saved in preferences under that same title is
     * 100. Example: an existing file with a saved progress of 60, or no saved value (read as 0),
     * starts the download again.
     */
    private void openOrDownload(View view, StudyBean bean, int position) {
        File youFile = new File(DownloadService.downloadDir, bean.reses.get(position).title);
        int progress = preferences.getInt(bean.reses.get(position).title, 0);
        if (youFile.exists() && progress == 100) {

            Intent rate = new Intent(Intent.ACTION_VIEW);
            rate.setDataAndType(Uri.fromFile(youFile), "application/pdf");
            rate.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(rate, "打开");//调用系统打开pdf文件的功能对话框
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showMessage("没有相应打开pdf文件的应用");
            }
        } else {
            startDownload(view, bean, position);
        }

    }

    private void startDownload(View view, StudyBean bean, int position) {
        ToastUtil.showMessage("开始下载");
        // The task gets the download button's text view inside the tapped item view, along with
        // the resource, the current courseAdapter and the position.
        DownloadTask downloadTask = new DownloadTask(StudyActivity.this, (TextView) view.findViewById(R.id.btn_goto_download), bean.reses.get(position), courseAdapter, position);
        // The task is stored before start() so that a repeat tap during the download is caught by
        // the containsKey check.
        downloadTasks.put(bean.reses.get(position).title, downloadTask);
        downloadTask.start();
    }

    /**
     * Shows the activation code for a resource. The right button copies the code to the clipboard,
     * using the title as the clip label, and either button closes the dialog.
     */
    private void showActivationDialog(final String title, final String code) {
        final CustomDialog cd2 = new CustomDialog(this, 2);
        cd2.setLeftButtonText("确定");
        cd2.setRightButtonText("复制");
        cd2.setTitleText(title + "激活码");
        cd2.setMessage(code + "\n请在学苑官网www.course-site.example上查看");
        cd2.setGravity(Gravity.CENTER);
        cd2.setCanceledOnTouchOutside(true);
        cd2.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                if (type == CustomDialog.BtnType.RIGHT) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(title, code));
                    ToastUtil.showMessage("激活码复制成功");
                }
                dialog.dismiss();
            }
        });
        cd2.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps EventBus from holding this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Every task ever started from this screen is released, including ones that already
        // finished.
        for (DownloadTask downloadTask : downloadTasks.values()) {
            downloadTask.release();
        }
    }

    @Override
    public void release() {
        // Same reload path as a login event: the loading view first, then a fresh fetch.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadStudyData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.e("onstop:%s", "onStop");
    }
}
