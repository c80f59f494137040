/*
 * Loads one course by the id in the fragment arguments, lists its classes, and keeps each class's
 * playstatus in step with the player. onActivityCreated takes the host activity as a
 * DetailCallback, reads the arguments and calls loadCourse, which GETs course/<id>. The reply is
 * parsed into a StudyCourseBean for the list and also passed back to the host. uiHandler switches
 * the state view between content, error and empty. The playing class is marked "2" and clicking it
 * only shows a now-playing toast; clicks on other classes post a VideoPlayEvent, and incoming
 * VideoPlayEvents update the marks. The fragment registers with EventBus in onResume and
 * unregisters in onDestroy.
 */
package com.elvozo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.activity.VDVideoPlayActivity;
import com.elvozo.adapter.CourseDetailAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.callback.DetailCallback;
import com.elvozo.callback.Refreshable;
import com.elvozo.config.AppConfig;
import com.elvozo.event.VideoPlayEvent;
import com.elvozo.been.StudyCourseBean;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.CatlogDetailResponse;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;
import com.jiyoutang.videoplayer.model.VideoPlayInfo;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 播放列表
 */


@ContentView(R.layout.fragment_class_course) public class CourseFragment extends BaseFragment implements Refreshable {

    /**
     * These are argument keys: messageDataKey holds the course id, and titleKey holds the title of
     * the class to mark as playing.
     */
    String messageDataKey = "message_data";
    String titleKey = "title";
    private String courseId;
    private String selectedTitle;
    /**
     * Stays true until a loaded class matches selectedTitle, and while it is true, showCourse
     * marks the first class instead. Nothing sets it back to true, so after one match, later
     * reloads do not fall back to the first class.
     */
    private boolean firstPlay = true;
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView scrollView;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    private CourseDetailAdapter adapter;

    /**
     * Code 256 shows content, 257 shows the error view whose retry calls loadCourse again, and 261
     * shows the empty view.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                case 257:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    View errorView = stateView.getView(MultiStateView.ViewState.ERROR);
                    View reload = errorView.findViewById(R.id.textView);
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadCourse();
                        }
                    });
                    break;
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
            }
        }
    };

    /**
     * Arguments are set only when the bundle is non-null, while readArguments reads them without a
     * null check.
     */
    public static CourseFragment newInstance(Bundle bundle) {
        CourseFragment courseDetailFragment = new CourseFragment();
        if (bundle != null) {
            courseDetailFragment.setArguments(bundle);
            // 从Bundle中创建Fragment
        }
        return courseDetailFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement DetailCallback, or this cast throws a
        // ClassCastException.
        parentCallback = (DetailCallback)getActivity();
        L.e("activity:%s", parentCallback);

        readArguments();
        loadCourse();

    }

    /**
     * Static, so all instances share one value; showCourse sets it to 1.
     */
    private static int courseLoaded = 0;

    private void readArguments() {
        // Missing keys default to an empty string, so selectedTitle is not null when showCourse
        // compares it.
        courseId = getArguments().getString(messageDataKey, "");
        selectedTitle = getArguments().getString(titleKey, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked first because greenrobot EventBus throws when an already registered subscriber
        // registers again, and onResume can run many times.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView.setPullToRefreshEnabled(false);

    }

    private void loadCourse() {
        // When offline, the error view is requested only once the state view exists, and the host
        // is told of the failure.
        if (!AppContext.getInstance().getNetworkManager().isConnected(getContext())) {
            if (stateView != null)
                uiHandler.sendEmptyMessage(257);
            if (parentCallback != null)
                parentCallback.onFailure();
        } else {
            fetchCourse();
        }
    }

    private void fetchCourse() {
        BaseNetParams params = new BaseNetParams("course/" + courseId);
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String reply) {
                StudyCourseBean courseBean = AppConfig.gson.fromJson(reply, StudyCourseBean.class);
                showCourse(courseBean);
                if (parentCallback != null) {
                    // The course player takes the course's detail (price, paid state, videos); the Study tab's player its classes.
                    parentCallback.onResult(parentCallback instanceof VDVideoPlayActivity
                            ? AppConfig.gson.fromJson(reply, CatlogDetailResponse.class) : courseBean);
                    L.e("mFragmentListener:%s", "" + parentCallback);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                if (parentCallback != null) {
                    // On error the host gets onLoading rather than onFailure, and the state view
                    // shows the retry.
                    parentCallback.onLoading();
                }
                if (stateView != null) {
                    uiHandler.sendEmptyMessage(257);
                }
            }
        });
    }

    private void showCourse(StudyCourseBean courseBean) {
        courseLoaded = 1;
        // The adapter is built on the first load; later loads clear it and add the new classes.
        if (adapter == null) {
            adapter = new CourseDetailAdapter(courseBean.classes, getActivity());
        } else {
            adapter.clear();
            adapter.addData(courseBean.classes);
        }
        // Every class is reset to "0", then any class whose title equals selectedTitle is set to
        // "2". With titles A, B and C and selectedTitle B this gives 0, 2, 0. With an empty title
        // and firstPlay still true, nothing matches and the block below gives 2, 0, 0.
        for (int i = 0; i < adapter.getData().size(); i++) {
            adapter.getData().get(i).playstatus = "0";
            if (selectedTitle.equals(adapter.getData().get(i).title)) {
                adapter.getData().get(i).playstatus = "2";
                firstPlay = false;
            }
        }

        if (firstPlay && adapter.getData() != null && !adapter.getData().isEmpty()) {
            if (adapter.getData().get(0) != null)
                adapter.getData().get(0).playstatus = "2";
        }
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                StudyCourseBean.ClassesBean selectedInfo = adapter.getData().get(position);

                // Clicking the class already at "2" only shows a toast. Any other click posts a
                // VideoPlayEvent carrying the clicked item, then marks only that position "2".
                if (selectedInfo.playstatus.equals("2")) {
                    ToastUtil.showMessage("正在播放中");
                } else {
                    //播放
                    EventBus.getDefault().post(new VideoPlayEvent(new VideoPlayEvent.Slot(2, 3, item, 1)));
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (i == position) {
                            adapter.getData().get(i).playstatus = "2";
                        } else {
                            adapter.getData().get(i).playstatus = "0";
                        }
                    }
                    adapter.notifyDataSetChanged();
                    L.e("ClassDetailFrag:%s", "sendEvent");
                }
            }
        });
        // A one-span grid layout, set again on every load.
        recyclerView.setLayoutManager(new GridLayoutManager2(getActivity(), 1));
        recyclerView.setAdapter(adapter);

        uiHandler.sendEmptyMessage(256);
    }

    /**
     * Marks the first class "2" and the last "0". With a single class the second write wins, so it
     * ends at "0". An empty list or a missing adapter is left alone.
     */
    public void updatePlayStatus() {
        if (adapter != null && !adapter.getData().isEmpty()) {
            adapter.getData().get(0).playstatus = "2";
            adapter.getData().get(adapter.getData().size() - 1).playstatus = "0";
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * EventBus calls this on the main thread for every VideoPlayEvent post, including the ones this
     * fragment posts. Only slot index 1 is handled, and its payload must be a VideoPlayInfo.
     */
    public void onEventMainThread(VideoPlayEvent event) {
        VideoPlayEvent.Slot slot = event.slot;

        if (slot.index != 1) {
            return;
        }

        VideoPlayInfo info = (VideoPlayInfo)event.slot.payload;
        L.e("listType: %s", event.slot.flags + "-------info:" + info.toString());

        // Only flags 0 and 1 change any marks; other flags, and sizes other than 4 and 5, leave
        // the list as it is.
        switch (event.slot.flags) {
            case 0:
            case 1:

                if (adapter != null) {
                    switch (slot.size) {
                        // Size 4: items whose url equals info.videoUrl are set to "1".
                        case 4:
                            for (StudyCourseBean.ClassesBean classesBean : adapter.getData()) {
                                // Compared as info.videoUrl.equals, so a null videoUrl in the
                                // event throws, while a null class url simply does not match.
                                if (info.videoUrl.equals(classesBean.url)) {
                                    classesBean.playstatus = "1";
                                }
                            }
                            break;
                        // Size 5: items whose title equals info.title become "2", and any other
                        // item at "2" drops to "0".
                        case 5:
                            for (StudyCourseBean.ClassesBean classesBean : adapter.getData()) {
                                if (info.title.equals(classesBean.title)) {
                                    classesBean.playstatus = "2";
                                } else {
                                    if (classesBean.playstatus.equals("2"))
                                        classesBean.playstatus = "0";
                                }
                            }
                            break;
                    }
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // The arguments are read again first, so a changed course id or title takes effect on
        // reload.
        readArguments();
        loadCourse();
    }
}
