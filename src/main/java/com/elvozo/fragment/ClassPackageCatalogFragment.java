/*
 * Shows a course package's catalog: a video catalog, an optional live catalog and an optional
 * teacher card, all inside a MultiStateView that switches between loading, error and content.
 * onActivityCreated reads the package id from the arguments and posts it to combo/info. The
 * network callback only posts handler messages that switch the state view, and it passes the
 * response to the host through DetailCallback. The lists and the card are built only when a
 * PackageDetailsHolder arrives on the EventBus, so the fragment must stay registered between
 * onCreate and onDestroy for content to appear. The error view's retry button and refresh() both
 * run loadData again.
 */
package com.elvozo.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.adapter.CatalogExpandableAdapter;
import com.elvozo.adapter.PlaybackCatalogAdapter;
import com.elvozo.adapter.TeacherAdapter2;
import com.elvozo.app.AppContext;
import com.elvozo.callback.DetailCallback;
import com.elvozo.callback.Refreshable;
import com.elvozo.config.AppConfig;
import com.elvozo.event.PackageDetailsHolder;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils binds each ViewInject field below to a view in this layout, so those fields can be used
 * only once the fragment's view exists.
 */
@ContentView(R.layout.fragment_class_package_catalog)
public class ClassPackageCatalogFragment extends BaseFragment implements Refreshable {

    /**
     * Wraps the content; its top margin is dp80 while a load is running and is set back to 0 when
     * message 0 shows the content.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;

    @ViewInject(R.id.live_title)
    TextView liveTitle;

    @ViewInject(R.id.video_title)
    TextView videoTitle;

    @ViewInject(R.id.ll_content_layout)
    LinearLayout contentLayout;

    /**
     * Holds the video catalog; every event leaves it visible.
     */
    @ViewInject(R.id.fragment_class_catalog)
    private ExpandableListView classCatalog;

    /**
     * Holds the live catalog; it is hidden when the package has no live section.
     */
    @ViewInject(R.id.fragment_live_catalog)
    private ExpandableListView liveCatalog;

    private CatalogExpandableAdapter classAdapter;
    private CatalogExpandableAdapter.OnGroupClickListener classGroupClickListener;

    private PlaybackCatalogAdapter liveAdapter;
    private PlaybackCatalogAdapter.OnGroupClickListener liveGroupClickListener;

    /**
     * Its over-scroll effect is turned off each time an event is handled.
     */
    @ViewInject(R.id.id_stickynavlayout_innerscrollview)
    private ScrollView scrollView;
    private TeacherAdapter2 teacherAdapter;


    /**
     * Static, so every instance shares it; group toggles and catalog setup overwrite it with the
     * current list height.
     */
    private static float lastListHeight;
    private final String logTagFormat = this.getClass().getSimpleName() + ":%s";
    private String packageId;

    /**
     * Argument key under which the caller stores the package id; loadPackageId reads it.
     */
    String argKey = "targetId";

    /**
     * Set in onAttach by a cast, so a host of any other type throws ClassCastException there.
     */
    private ClassPackageActivity activity;

    /**
     * Number of teacher cards this fragment has added to contentLayout; showTeacherCard keeps it
     * at one at most.
     */
    private int cardCount;
    /**
     * Last non-null combo/info response, handed on when a teacher is opened; it is null until the
     * first success.
     */
    private PackageDetailsReaponse packageDetails;

    /**
     * Callers are expected to pass a non-null Bundle, because loadPackageId reads the arguments
     * without checking them.
     */
    public static ClassPackageCatalogFragment newInstance(Bundle args) {
        ClassPackageCatalogFragment fragment = new ClassPackageCatalogFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be a ClassPackageActivity and must also implement DetailCallback, or one
        // of the casts fails.
        activity = (ClassPackageActivity) this.getActivity();
        this.parentCallback = (DetailCallback) this.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so PackageDetailsHolder events reach this
        // fragment only between these two callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id has to be read before loading, because the request body carries it.
        loadPackageId();

        loadData(HttpLoadNum.LOADFIRST);
    }

    private void loadPackageId() {
        // A missing key gives an empty id, not null.
        packageId = getArguments().getString(argKey, "");
    }


    public void loadData(HttpLoadNum isLoadmore) {
        // Skipped when the state view is already loading, for example right after a retry click
        // set LOADING itself; in that case the current top margin is kept.
        if (stateView.getViewState() != MultiStateView.ViewState.LOADING) {
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
            layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp80);
            stateView.setLayoutParams(layoutParams);
            stateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        // When offline, no request is sent. Message 5 shows the error view with a retry button,
        // and the host is told through onFailure.
        if (!AppContext.getInstance().getNetworkManager().isConnected(activity)) {
            handler.sendEmptyMessage(5);
            parentCallback.onFailure();
            return;
        }
        requestPackageDetails();
    }

    private void requestPackageDetails() {
        // Posts nodeId=packageId to combo/info; the two callbacks below map the outcome to handler
        // messages and host callbacks.
        final BaseNetParams baseNetParams = new BaseNetParams("combo/info");
        baseNetParams.addBodyParameter("nodeId", packageId);

        x.http().post(baseNetParams, new NetCommonCallBack<PackageDetailsReaponse>() {

            @Override
            public void onSuccess(PackageDetailsReaponse packageDetailsReaponse) {
                // A null response is handled like a network error: the error view with a retry
                // button, plus parentCallback.onLoading.
                if (packageDetailsReaponse != null) {
                    packageDetails = packageDetailsReaponse;
                    // Message 0 only clears the margin and shows content; the catalogs are filled
                    // later by onEventMainThread.
                    handler.sendEmptyMessage(0);
                    parentCallback.onResult(packageDetailsReaponse);
                } else {
                    handler.sendEmptyMessage(1);
                    parentCallback.onLoading();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                handler.sendEmptyMessage(1);
                parentCallback.onLoading();
            }
        });
    }

    /**
     * EventBus delivers methods named onEventMainThread on the UI thread, so views can be changed
     * here. The method picks a catalog layout based on whether a live section exists, then builds
     * the teacher card and shows the content.
     */
    public void onEventMainThread(final PackageDetailsHolder packageDetailsHolder) {

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (packageDetailsHolder.getValue().live == null) {
            // 无直播
            hideLiveAndVideoTitles2(packageDetailsHolder);
        } else {
            // Called on the same value that the live adapter and the child-click switch read next.
            packageDetailsHolder.getValue().setLiveStatus();
            showCatalogs(packageDetailsHolder);
        }
        // Runs in both branches, so the teacher card does not depend on the live section.
        showTeacherCard(packageDetailsHolder);

        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * 显示师资卡
     */
    private void showTeacherCard(final PackageDetailsHolder packageDetailsHolder) {
        // With no teacher but with a live section, the live list gets a dp70 bottom margin; the
        // no-live case sets the same margin on the video list in adjustVideoCatalogLayout.
        if (packageDetailsHolder.getValue().teacher == null) {
            //无老师
            if (packageDetailsHolder.getValue().live != null) {
                LinearLayout.LayoutParams liveLayoutParams = (LinearLayout.LayoutParams) this.liveCatalog.getLayoutParams();
                liveLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp70);
                this.liveCatalog.setLayoutParams(liveLayoutParams);
            }

        } else {
            //有老师

            CourseCardView testsCardLayout = new CourseCardView(this.getActivity());


            // A tap opens the teacher's description using the tapped child's referid and the
            // stored network response, then logs that child's title.
            teacherAdapter = new TeacherAdapter2(this.getActivity(), packageDetailsHolder.getValue().teacher.children,
                    new CourseCardView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position, int resId) {
                            AppConfig.jumper.gotoTeachersOrInstitutionsDesc(packageDetailsHolder.getValue().teacher.children.get(position).referid,packageDetails).startActivity(getActivity());
                        String teacherInfo=    packageDetailsHolder.getValue().teacher.children.get(position).title;
                            L.e("classpackage teacherinfo = %s",teacherInfo);
                        }
                    });

            // Four columns, not expandable, with no "more" title.
            testsCardLayout.setGradViewColumns(4);
            testsCardLayout.setSpandView(false);
            testsCardLayout.setMoreTitleShow(false);


            //处理5.0以上滑动冲突
            if (Build.VERSION.SDK_INT > 21) {
                testsCardLayout.setNestedScrollingEnabled(false);
            }


            String title = getString(R.string.practice_questions_teacher);
            //处理富文本
            testsCardLayout.setCourseTitle(AppInfoUtils.buildStyledText(title, title.indexOf(' '),
                    title.length(),
                    getResources().getColor(R.color.color_text_999999),
                    (float) 11, false));

            testsCardLayout.setCourseListAdapter(teacherAdapter);
            testsCardLayout.setRecycleViewOverScrollMode(View.OVER_SCROLL_NEVER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp50);

            testsCardLayout.setLayoutParams(layoutParams);
            // Handles repeated events: the first event adds a card (count 0 to 1). A later event
            // removes the last child of contentLayout, taken to be the earlier card, and adds a
            // new one, so the count stays at 1.
            if (cardCount > 0) {
                //移除最后一张teacher卡
                contentLayout.removeViewAt(contentLayout.getChildCount() - 1);
                cardCount--;
            }
            contentLayout.addView(testsCardLayout);
            cardCount++;


        }
    }

    /**
     * The video adapter is set before group 0 is expanded, because expandGroup acts on the
     * adapter's groups; the live list is set up last.
     */
    private void showCatalogs(PackageDetailsHolder packageDetailsHolder) {
        this.classCatalog.setVisibility(View.VISIBLE);

        showTitles(packageDetailsHolder);

        setupVideoCatalog(packageDetailsHolder);
        expandFirstVideoGroup(packageDetailsHolder);//展开第一个目录

        setupLiveCatalog(packageDetailsHolder);
    }

    private void setupLiveCatalog(final PackageDetailsHolder packageDetailsHolder) {
        this.liveCatalog.setVisibility(View.VISIBLE);
        // Removing the default indicator leaves expansion to the adapter's group-click listener.
        liveCatalog.setGroupIndicator(null);

        liveAdapter = new PlaybackCatalogAdapter(getActivity(), packageDetailsHolder.getValue());
        // Toggles the tapped group and records the list height right after the toggle.
        liveGroupClickListener = new PlaybackCatalogAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (liveCatalog.isGroupExpanded(groupPosition)) {
                    liveCatalog.collapseGroup(groupPosition);
                    lastListHeight = liveCatalog.getHeight();
                } else {
                    liveCatalog.expandGroup(groupPosition);
                    lastListHeight = liveCatalog.getHeight();
                }
            }
        };
        liveAdapter.setGroupClickListener(liveGroupClickListener);
        liveAdapter.setChildClickListener(new PlaybackCatalogAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // Class names are compared, so child taps do nothing unless the host is
                // ClassPackageActivity.
                if (getActivity().getClass().getSimpleName().equals(ClassPackageActivity.class.getSimpleName())) {
                    // Switches on the tapped lesson's liveStatus. Status 1 shows a notice only
                    // when the package is unpaid. Status 2 opens the studio purchase screen for
                    // the lesson's parentid if it has courseware, and otherwise shows a toast. Any
                    // other status shows a paid or unpaid notice.
                    switch (packageDetailsHolder.getValue().live.children.get(groupPosition).children.get(childPosition).liveStatus) {
                        case 1:
                            if (!packageDetailsHolder.getValue().ispaid) {
                                ToastUtil.showMessage(R.string.living_notice_no_pay);
                            }
                            break;
                        case 2:
                            if (!StringUtils.isNullOrEmpty(packageDetailsHolder.getValue().live.children.get(groupPosition).children.get(childPosition).courseware)) {
                                AppConfig.jumper.gotoStudioBuy(packageDetailsHolder.getValue().live.
                                       children.get(groupPosition).children.get(childPosition).parentid).startActivity(getActivity());
                            } else {
                                ToastUtil.showMessage( "当前资源不可用");
                            }
                            break;
                        default:
                            if (packageDetailsHolder.getValue().ispaid) {
                                ToastUtil.showMessage(R.string.subscribe_notice_have_pay);
                            } else {
                                ToastUtil.showMessage( R.string.subscribe_notice_no_pay);
                            }
                            break;
                    }
                }
            }
        });
        liveCatalog.setAdapter(liveAdapter);
        // Records the video list's height here, not the live list's.
        lastListHeight = classCatalog.getHeight();
        // 监听二级菜单项点击
        liveCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "点击了二级菜单", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each title text is replaced only when it is non-empty; otherwise the layout's text stays.
     * Visibility is not changed here.
     */
    private void showTitles(PackageDetailsHolder packageDetailsHolder) {
        if (packageDetailsHolder.getValue().live != null
                && !StringUtils.isNullOrEmpty(packageDetailsHolder.getValue().live.title)) {

            this.liveTitle.setText(packageDetailsHolder.getValue().live.title);
        }

        if (packageDetailsHolder.getValue().video != null
                && !StringUtils.isNullOrEmpty(packageDetailsHolder.getValue().video.title)) {
            //视频标题

            this.videoTitle.setText(packageDetailsHolder.getValue().video.title);
        }
    }


    /**
     * 没有直播的时候老师分情况
     */
    private void hideLiveAndVideoTitles2(PackageDetailsHolder packageDetailsHolder) {
        // Hides the titles first, so that adjustVideoCatalogLayout can show the video title again
        // when a teacher exists.
        hideLiveAndVideoTitles();

        setupVideoCatalog(packageDetailsHolder);
        adjustVideoCatalogLayout(packageDetailsHolder);
        expandFirstVideoGroup(packageDetailsHolder);
    }


    /**
     * Marks the first video group with listStatus 1 and expands it. Nothing is expanded when there
     * is no video section or it has no groups; children must not be null.
     */
    private void expandFirstVideoGroup(PackageDetailsHolder packageDetailsHolder) {
        if (packageDetailsHolder.getValue().video != null) {
            if (packageDetailsHolder.getValue().video.children.size() > 0) {
                packageDetailsHolder.getValue().video.children.get(0).listStatus = 1;
                classCatalog.expandGroup(0);

                L.e("mClassCataLog:%s", "excute...");
            }
        }
    }

    private void adjustVideoCatalogLayout(PackageDetailsHolder packageDetailsHolder) {

        // With no teacher, the video list gets a dp70 bottom margin. With a teacher and a
        // non-empty video title, the title hidden earlier is shown again and set.
        if (packageDetailsHolder.getValue().teacher == null) {
            LinearLayout.LayoutParams classLayoutParams = (LinearLayout.LayoutParams) classCatalog.getLayoutParams();
            classLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp70);
            classCatalog.setLayoutParams(classLayoutParams);
        } else if (packageDetailsHolder.getValue().video != null
                && !StringUtils.isNullOrEmpty(packageDetailsHolder.getValue().video.title)) {
            //视频标题
            this.videoTitle.setVisibility(View.VISIBLE);
            this.videoTitle.setText(packageDetailsHolder.getValue().video.title);
        }
    }

    /**
     * Called on every event, so a new adapter and new listeners replace the old ones each time.
     */
    private void setupVideoCatalog(final PackageDetailsHolder packageDetailsHolder) {

        classCatalog.setGroupIndicator(null);

        classAdapter = new CatalogExpandableAdapter(getActivity(), packageDetailsHolder.getValue());
        classGroupClickListener = new CatalogExpandableAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (classCatalog.isGroupExpanded(groupPosition)) {
                    classCatalog.collapseGroup(groupPosition);
                    lastListHeight = classCatalog.getHeight();
                } else {
                    classCatalog.expandGroup(groupPosition);
                    lastListHeight = classCatalog.getHeight();
                }
            }
        };
        classAdapter.setGroupClickListener(classGroupClickListener);
        classAdapter.setChildClickListener(new CatalogExpandableAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                //跳转至观看界面
                if (getActivity().getClass().getSimpleName().equals(ClassPackageActivity.class.getSimpleName())) {
                    AppConfig.jumper.gotoVDVideoPlay(packageDetailsHolder.getValue().video.parentid,packageDetailsHolder.getValue().video.children.get(groupPosition).referid, groupPosition,
                            childPosition,packageDetailsHolder.getValue().image,"0").startActivity(getActivity());
                } else {
                    ToastUtil.showLongMessage( packageDetailsHolder.getValue().video.children.get(groupPosition).children.get(childPosition).parentid);
                }
            }
        });
        classCatalog.setAdapter(classAdapter);
        // Reads the height right after the adapter is set.
        lastListHeight = classCatalog.getHeight();
        // 监听二级菜单项点击
        classCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getActivity(), "点击了二级菜单", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used only when there is no live section: both titles and the live list are hidden and the
     * video list is kept visible.
     */
    private void hideLiveAndVideoTitles() {
        this.liveTitle.setVisibility(View.GONE);//无直播标题
        this.videoTitle.setVisibility(View.GONE);//无视频标题
        this.liveCatalog.setVisibility(View.GONE);
        this.classCatalog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the thread that created the fragment; network callbacks and loadData post to it
     * instead of touching views directly. This class sends 0 (success), 1 (request failed or empty
     * response) and 5 (offline).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //成功
                case 0:

                    // Clears the dp80 top margin that loadData set while loading.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
                    layoutParams.topMargin = 0;
                    stateView.setLayoutParams(layoutParams);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);

                    break;

                case 1:

                    //网络请求失败
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // Error view with a retry button that shows loading and runs a full load
                    // again; each time this runs it sets a new listener on the same button.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);

                        }
                    });

                    break;

                // Codes 3 and 4 fall through to 5 and get the same error view with retry.
                case 3:

                case 4:

                case 5:

                    //无网络

                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);

                        }
                    });
                    break;


                default:

                    break;
            }
        }
    };


    /**
     * Called through Refreshable; reloads from scratch like the first load.
     */
    @Override
    public void refresh() {
        loadData(HttpLoadNum.LOADFIRST);
    }
}
