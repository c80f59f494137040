/*
 * Shows the classroom recommendation page as a vertical stack of course cards, loaded once the
 * fragment both is visible and has its view. A load first checks connectivity, then sends one
 * post, and showResponse rebuilds cardShell from an optional live card plus one card per non-empty
 * section. Results reach the state view through the handler: 256 shows the content, while 257, 259
 * and 260 show the error view, and each of these ends any pull-to-refresh. A LevelChangedEvent
 * from EventBus sends the request again for the new level. The EventBus registration made in
 * onAttach is dropped in onDestroy, together with any pending handler messages.
 */
package com.elvozo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elvozo.R;
import com.elvozo.adapter.CourseCardAdapter2;
import com.elvozo.adapter.CourseCardAdapter3;
import com.elvozo.adapter.PackageCardAdapter;
import com.elvozo.activity.ClassRoomActivity;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.event.LevelChangedEvent;
import com.elvozo.modle.MainChildren;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.RecommendClassCJResponse;
import com.elvozo.network.response.RecommendClassCYResponse;
import com.elvozo.network.response.RecommendClassZJResponse;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.task.Priority;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Builds the classroom recommendation page from one "unit/recommend" request.
 * StoragePaths.courseLevel (0, 1 or 2) picks the classType, the response class and the cast.
 * buildParams, requestData and showResponse must keep the same mapping.
 */
@ContentView(R.layout.fragment_classroom)
public class ClassRoomFragment extends BaseFragment {
    private Context context;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView pullRefreshView;
    @ViewInject(R.id.mLin_card_shell)
    private LinearLayout cardShell;
    ScrollView scrollView;
    private CourseCardAdapter3 adapter;//今日直播
    /**
     * Format pattern for L.e: the %s is filled with the error message, prefixed with this class's
     * simple name.
     */
    private final String logTag = getClass().getSimpleName() + " :%s";
    /**
     * Cleared after the first load that tryLoadData starts, so later visibility changes do not
     * reload; pull-to-refresh, retry and level changes reload instead.
     */
    private boolean needLoad = true;
    /**
     * Loading needs both viewCreated and visibleToUser. setUserVisibleHint may arrive before or
     * after onViewCreated, so each side calls tryLoadData once its own flag is set.
     */
    private boolean viewCreated = false;
    private boolean visibleToUser = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the connectivity check in loadRecommend; the EventBus registration below is
        // undone in onDestroy.
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLoadData();
    }

    /**
     * setUserVisibleHint checks needLoad before calling here, but onViewCreated does not, so a
     * recreated view that is already visible runs initViews again.
     */
    private void tryLoadData() {
        if (visibleToUser && viewCreated) {
            initViews();
            needLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back after the super call. Hiding only clears the flag; it does not
        // cancel a request that is already running.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            if (needLoad) tryLoadData();
        } else {
            visibleToUser = false;
        }
    }

    /**
     * Wires pull-to-refresh and the error view's retry text to loadRecommend, then starts the
     * first load. Retry switches to LOADING first, so the loading view shows while the request
     * runs.
     */
    private void initViews() {
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                loadRecommend();
            }
        });
        // The refreshable child is a CustomScrollView, held as a ScrollView so its scrollbar can
        // be turned off.
        scrollView = pullRefreshView.getRefreshableView();
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadRecommend();
            }
        });
        loadRecommend();
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * When offline, nothing is sent and 257 goes straight to the handler, which ends any refresh
     * and shows the error view.
     */
    private void loadRecommend() {
        if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
            handler.sendEmptyMessage(257);
        } else {
            requestData(buildParams());
        }
    }


    /**
     * The response class must match the classType sent for the same courseLevel. Any other value
     * sends nothing and posts no message. Every request error maps to 257.
     */
    private void requestData(BaseNetParams pt) {
        switch (StoragePaths.courseLevel) {
            case 0:
                requestHandle = x.http().post(pt, new NetCommonCallBack<RecommendClassCYResponse>() {
                    @Override
                    public void onSuccess(RecommendClassCYResponse result) {
                        // Checks the level again on delivery. If the level changed while the
                        // request was in flight, for example sent at 0 and switched to 1, the
                        // response is dropped rather than passed to a cast in showResponse that
                        // would expect the level-1 type.
                        if (StoragePaths.courseLevel == 0) showResponse(result);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(257);
                    }
                });
                break;
            case 1:
                requestHandle = x.http().post(pt, new NetCommonCallBack<RecommendClassZJResponse>() {
                    @Override
                    public void onSuccess(RecommendClassZJResponse result) {
                        if (StoragePaths.courseLevel == 1) showResponse(result);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        handler.sendEmptyMessage(257);
                    }
                });
                break;
            case 2:
                requestHandle = x.http().post(pt, new NetCommonCallBack<RecommendClassCJResponse>() {
                    @Override
                    public void onSuccess(RecommendClassCJResponse result) {
                        if (StoragePaths.courseLevel == 2) showResponse(result);

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only this branch logs the error message before reporting failure through
                        // 257.
                        L.e(logTag, ex.getMessage());
                        handler.sendEmptyMessage(257);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Existing cards are removed first, so a refresh or class switch replaces the page instead of
     * appending to it. The casts rely on courseLevel being unchanged since requestData chose the
     * response type.
     */
    private void showResponse(BaseResponse result) {
        if (cardShell.getChildCount() > 0) {
            cardShell.removeAllViews();
        }

        switch (StoragePaths.courseLevel) {
            case 0:
                addLiveCard(((RecommendClassCYResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassCYResponse) result).getChildren()) {
                    addCourseSection(main);
                }

                break;
            case 1:
                addLiveCard(((RecommendClassZJResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassZJResponse) result).getChildren()) {
                    addCourseSection(main);
                }

                break;
            case 2:
                addLiveCard(((RecommendClassCJResponse) result).mReLive_Entity);
                for (MainChildren main : ((RecommendClassCJResponse) result).getChildren()) {
                    addCourseSection(main);
                }

                break;
            default:
                break;
        }

        // An empty shell here means neither the live entity nor any section had children. EMPTY is
        // set directly, not through the handler.
        if (cardShell.getChildCount() == 0) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            handler.sendEmptyMessage(256);
        }
    }

    /**
     * setLiveStatus runs on any non-null model, even one with no children, before the code decides
     * whether to show the card.
     */
    private void addLiveCard(MainChildren model) {
        if (model != null) {
            model.setLiveStatus();
        }
        //直播课程
        if (model != null && model.children != null && model.children.size() > 0) {
            CourseCardView liveCard = new CourseCardView(getActivity());
            liveCard.setCourseTitle("今日直播");
            liveCard.setMoreTitle("更多");
            liveCard.setGradViewColumns(1);
            liveCard.setMoreTitleShow(true);
            liveCard.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                @Override
                public void onMoreClick(View view) {

                    AppConfig.jumper.gotoMorePlayBackandTrailer().startActivity(getActivity());
                }
            });

            // The adapter is created once and reused across reloads. Its click listener reads
            // adapter.getItems() at click time, so it follows the latest setItems. A tap navigates
            // only when the item has a roomid, and it passes that item's parentid.
            if (adapter == null) {
                adapter = new CourseCardAdapter3(getActivity(), new CourseCardView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int positon, int id) {
                        if (adapter.getItems() != null && adapter.getItems().get(positon) != null && !StringUtils.isNullOrEmpty(adapter.getItems().get(positon).roomid)) {
                            AppConfig.jumper.gotoStudioBuy(adapter.getItems().get(positon).parentid).startActivity(ClassRoomFragment.this.getActivity());
                        }
                    }
                });
            }
            adapter.setItems((ArrayList) model.children);
            liveCard.setCourseListAdapter(adapter);
            // Top and bottom padding come from the dp14 and dp7 dimension resources, read as
            // pixels and truncated to int.
            liveCard.setContentPadding(0, (int) getResources().getDimension(R.dimen.dp14), 0, (int) getResources().getDimension(R.dimen.dp7));
            cardShell.addView(liveCard);
        }
    }

    /**
     * Sections with a null or empty children list are skipped. The section titled exactly 视频课程包
     * becomes a two-column package card with no more link, and its taps open the class package.
     * Any other title becomes a two-column course card whose taps open video playback for the
     * item's referid.
     */
    private void addCourseSection(final MainChildren children) {
        if (children != null && children.children != null && children.children.size() > 0) {
            //视频课程
            if (children.title.equals("视频课程包")) {
                CourseCardView recommendCard = new CourseCardView(getActivity());
                recommendCard.setCourseTitle(children.title);
                recommendCard.setMoreTitleShow(false);
                recommendCard.setGradViewColumns(2);
                recommendCard.setCourseListAdapter(new PackageCardAdapter((ArrayList) children.children, getActivity(), new CourseCardView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int positon, int id) {
                        // Taps read from the section captured when the card was built; items with
                        // an empty referid are ignored.
                        if (children.children.get(positon) != null && !StringUtils.isNullOrEmpty(children.children.get(positon).referid)) {
                            AppConfig.jumper.gotoClassPackage(children.children.get(positon).referid, children.children.get(positon).image).startActivity(ClassRoomFragment.this.getActivity());

                        }
                    }
                }));
                cardShell.addView(recommendCard);
            } else {
                CourseCardView recommendCard = new CourseCardView(getActivity());
                recommendCard.setCourseTitle(children.title);
                recommendCard.setMoreTitle("更多");
                recommendCard.setMoreTitleShow(true);
                recommendCard.setGradViewColumns(2);
                // The more link passes the section's referid to the host as the class name when
                // one is present, then switches the host to tab 1. Both casts require the host
                // activity to be ClassRoomActivity.
                recommendCard.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                    @Override
                    public void onMoreClick(View view) {
                        if (children != null && !StringUtils.isNullOrEmpty(children.referid)) {
                            ((ClassRoomActivity) getActivity()).setClassName(children.referid);
                        }
                        ((ClassRoomActivity) getActivity()).setCurrentTab(1);
                    }
                });
                recommendCard.setCourseListAdapter(new CourseCardAdapter2((ArrayList) children.children, getActivity(), new CourseCardView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int positon, int id) {
                        if (children.children.get(positon) != null && !StringUtils.isNullOrEmpty(children.children.get(positon).referid)) {
                            AppConfig.jumper.gotoVDVideoPlay(children.children.get(positon).referid, children.children.get(positon).image).startActivity(ClassRoomFragment.this.getActivity());

                        }
                    }
                }));
                cardShell.addView(recommendCard);
            }
        }
    }

    /**
     * 创建参数
     */
    private BaseNetParams buildParams() {
        // Common parameters are added first, then classType by level; an unknown level falls back
        // to cj here.
        BaseNetParams params = new BaseNetParams("unit/recommend");
        params.addCommonParameters();
        switch (StoragePaths.courseLevel) {
            case 0:
                params.addBodyParameter("classType", "cy");
                break;
            case 1:
                params.addBodyParameter("classType", "zj");
                break;
            case 2:
                params.addBodyParameter("classType", "cj");
                break;
            default:
                params.addBodyParameter("classType", "cj");
                break;
        }

        params.setPriority(Priority.DEFAULT);
        return params;
    }

    //班级切换事件
    public void onEventMainThread(LevelChangedEvent holder) {
        handler.sendEmptyMessage(258);
        requestData(buildParams());
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * fragment. The default case ignores 258 and any other code not listed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256://成功
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    pullRefreshView.onRefreshComplete();
                    break;
                case 257://网络失败
                case 259://刷新失败
                case 260://联网失败
                    pullRefreshView.onRefreshComplete();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops queued messages so that none of them touches the views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
