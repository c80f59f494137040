/*
 * Shows the teacher team page: one request fetches three teacher lists for the current course
 * level, and each non-empty list becomes a titled card in a scrolling container. loadTeamData
 * posts the request and reports through messageHandler, which switches the state view between
 * loading, error and content and closes the pull-to-refresh indicator. initData starts the first
 * load and wires pull-to-refresh and the error retry, both of which check connectivity first.
 * teamData is written by the success callback and read by bindTeamCards and the card click
 * listener.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.adapter.TeacherPackageAdapter;
import com.elvozo.adapter.TeacherTeamAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.TeacherTeamResponse;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.UiUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.log.L;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeacherTeamActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;
    @ViewInject(R.id.mLin_teacher)
    private LinearLayout teacherContainer;
    private CourseCardView goldCard;
    private TeacherTeamAdapter goldAdapter;
    private CourseCardView teamCard;
    private TeacherTeamAdapter teamAdapter;
    private CourseCardView starCard;
    private TeacherPackageAdapter starAdapter;

    public TeacherTeamResponse teamData;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_teacher_team;
    }

    @Override
    protected void initView() {
        setMiddleTitle("名师团队");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // Loading is posted before the connectivity check, so the error posted right after for a
        // missing connection replaces it.
        messageHandler.sendEmptyMessage(258);
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
            UiUtils.showToastRes(context, R.string.no_net);
            messageHandler.sendEmptyMessage(257);
        } else {
            loadTeamData();
        }
        //刷新
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    // The TimerTask runs on a timer thread, so it only posts a message; the
                    // handler, created with the activity on the main thread, touches the views.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {//延迟后交给主线程处理
                            messageHandler.sendEmptyMessage(259);
                        }
                    }, 500);
                }
                //刷新数据
                loadTeamData();
            }
        });

        //错误重试
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);//如果没网络 读取相应的错误页面
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {//延迟后交给主线程处理
                            messageHandler.sendEmptyMessage(257);
                        }
                    }, 500);
                } else {
                    messageHandler.sendEmptyMessage(258);
                    //刷新数据
                    loadTeamData();
                }
            }
        });
    }

    /**
     * Message codes: 256 binds the cards and shows content, 257 shows the error page, 258 shows
     * loading, and 259 and 260 only close the refresh indicator.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 259:
                    refreshScrollView.onRefreshComplete();
                    break;
                case 260:
                    refreshScrollView.onRefreshComplete();
                    break;
                case 257:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    refreshScrollView.onRefreshComplete();
                    break;
                case 258:
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                case 256:
                    bindTeamCards();
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshScrollView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    //设置卡片adapter
    private void bindTeamCards() {
        // Removing the old cards first keeps a refresh from stacking a second set of cards under
        // the first.
        teacherContainer.removeAllViews();

        // Each list gets a card only when it is non-empty, so the page shows zero to three cards;
        // the lists must be non-null, since size() is called on them.
        if (teamData.JPJS.size() > 0) {
            goldCard = new CourseCardView(this);
            goldAdapter = new TeacherTeamAdapter(teamData.JPJS, this, null);
            goldCard.setCourseListAdapter(goldAdapter);
            goldCard.setGradViewColumns(2);
            goldCard.setCourseTitle("金牌讲师");
            goldCard.setMoreTitleShow(false);
            teacherContainer.addView(goldCard);
        }

        if (teamData.DSTD.size() > 0) {
            teamCard = new CourseCardView(this);
            // Only this card opens a details page on click, using the referid of the tapped entry.
            teamAdapter = new TeacherTeamAdapter(teamData.DSTD, this, new CourseCardView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int adapterPosition, int position) {
                    AppConfig.jumper.gotoTeachersOrInstitutionsDesc(teamData.DSTD.get(adapterPosition).referid).startActivity(TeacherTeamActivity.this);

                }
            });
            teamCard.setCourseListAdapter(teamAdapter);
            teamCard.setGradViewColumns(2);
            teamCard.setCourseTitle("导师团队");
            teamCard.setMoreTitleShow(false);
            teacherContainer.addView(teamCard);
        }

        if (teamData.MXGW.size() > 0) {
            starCard = new CourseCardView(this);
            starAdapter = new TeacherPackageAdapter(teamData.MXGW, this, null);
            starCard.setCourseListAdapter(starAdapter);
            // This card lays out four columns; the other two use two.
            starCard.setGradViewColumns(4);
            starCard.setMoreTitleShow(false);
            starCard.setCourseTitle("明星顾问");
            teacherContainer.addView(starCard);
        }
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        refreshScrollView.onRefreshComplete();
    }

    private void loadTeamData() {
        BaseNetParams netParams = new BaseNetParams("home/star");
        // classType follows StoragePaths.courseLevel: 0 sends "cy", 1 sends "zj", and any other
        // value sends "cj".
        if(StoragePaths.courseLevel == 0){
            netParams.addBodyParameter("classType", "cy");
        }else if(StoragePaths.courseLevel == 1){
            netParams.addBodyParameter("classType", "zj");
        } else{
            netParams.addBodyParameter("classType", "cj");
        }
        L.e("teamnetParams = %s",netParams.toString());

        // Success stores the response before posting 256, since bindTeamCards reads teamData when
        // that message is handled.
        x.http().post(netParams, new NetCommonCallBack<TeacherTeamResponse>() {
            @Override
            public void onSuccess(TeacherTeamResponse teacherTeamResponse) {
                teamData = teacherTeamResponse;
                messageHandler.sendEmptyMessage(256);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Any request error shows the error page, whose retry button calls loadTeamData
                // again.
                messageHandler.sendEmptyMessage(257);
            }
        });
    }
}
