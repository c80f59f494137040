/*
 * Shows a home page of course sections for one of three course levels and lets the user switch
 * level from a dropdown popup under the title. The level (0, 1 or 2) is held in
 * StoragePaths.courseLevel and in the "level" preference, and every title, request parameter,
 * response type and cache slot is chosen by switching on it. loadHomePage renders the current
 * level's cache if one exists and otherwise posts a "home/info" request, while pull-to-refresh
 * always goes to the server. Responses pass through renderHomePage, which rebuilds the card
 * container one section at a time via addSection. Page state changes (loading, content, error, end
 * of refresh) are sent as numbered messages to the handler.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.CourseCardAdapter2;
import com.elvozo.adapter.CourseCardAdapter3;
import com.elvozo.adapter.PackageCardAdapter;
import com.elvozo.adapter.TeacherAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.download.DownloadService;
import com.elvozo.download.DownloadManager2;
import com.elvozo.event.LevelChangedEvent;
import com.elvozo.modle.BannerImageEntity;
import com.elvozo.modle.MainCacheLevelEntry;
import com.elvozo.modle.MainCacheLevelMiddle;
import com.elvozo.modle.MainCacheLevelPrimary;
import com.elvozo.modle.MainChildren;
import com.elvozo.modle.MainItemModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.HomePageCJResponse;
import com.elvozo.network.response.HomePageCYResponse;
import com.elvozo.network.response.HomePageZJResponse;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.BannerView;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity whose layout comes from initTitleBar; setup is split between initView (title and level)
 * and initData (popup, first load and listeners).
 */
public class MainActivity extends BaseActivity {

    /**
     * These three views are filled by the xUtils ViewInject annotation from the layout ids, not by
     * findViewById.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;//页面状态

    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;//总滚动视图

    @ViewInject(R.id.mLin_card_shell)
    LinearLayout cardContainer;//小card 容器

    /**
     * Each card and banner field holds the most recently built view of its kind, so after a render
     * it refers to the last section of that kind.
     */
    private CourseCardView teacherCard;
    private CourseCardView liveCard;
    private CourseCardView subjectCard;
    private ScrollView scrollView;
    private BannerView bannerView;
    /**
     * The adapters are also replaced on every render, and itemClickListener reads teacherAdapter
     * and liveAdapter, so a tap indexes the data of the last teacher or live section that was
     * rendered.
     */
    CourseCardAdapter3 liveAdapter;//直播内容
    PackageCardAdapter packageAdapter;//课程包
    TeacherAdapter teacherAdapter;//老师适配器
    CourseCardAdapter2 subjectAdapter;//课程Adapter
    /**
     * Flipped by each title tap; it only decides which arrow that tap sets first.
     */
    private boolean levelMenuOpen = false;
    CourseCardView packageCard;
    /**
     * Click handler shared by the teacher, live and package cards; cardPosition decides which
     * card's data the position indexes, so the position must lie inside that card's list.
     */
    private CourseCardView.OnItemClickListener itemClickListener = new CourseCardView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int cardPosition) {
            switch (cardPosition) {
                // Teacher item: the teacher team page opens only when the tapped item has a
                // non-empty referid.
                case 7:
                    if (teacherAdapter != null&&teacherAdapter.getData()!=null && teacherAdapter.getData().get(position) != null && !StringUtils.isNullOrEmpty(((MainItemModel) teacherAdapter.getData().get(position)).referid)) {
                        AppConfig.jumper.gotoTeacherTeam().startActivity(MainActivity.this);
                    }
                    break;
                // Live items: cardPosition 0 makes isHistory false and passes 1 to gotoStudioBuy,
                // and cardPosition 1 makes it true and passes 0.
                case 0:
                case 1:
                    if (liveAdapter != null && liveAdapter.getItems() != null && liveAdapter.getItems().get(position) != null && !StringUtils.isNullOrEmpty(liveAdapter.getItems().get(position).referid)) {
                        L.e("mainStart:%s","mainStartStudioBuy");
                    }
                    boolean isHistory = cardPosition == 0 ? false : true;
                    AppConfig.jumper.gotoStudioBuy(liveAdapter.getItems().get(position).referid, isHistory ? 0 : 1).startActivity(MainActivity.this);
                    break;
                // Package item: reads packagesNode, the last packages section addSection saw, and
                // passes the item's referid and image.
                case 9:
                    if (packagesNode != null && packagesNode.children != null && !StringUtils.isNullOrEmpty(packagesNode.children.get(position).referid)) {
                        AppConfig.jumper.gotoClassPackage(packagesNode.children.get(position).referid, packagesNode.children.get(position).image).startActivity(MainActivity.this);
                    }
                    break;
            }
        }
    };
    /**
     * Image that addLoadingIcon appends to the bottom of the container on every render.
     */
    ImageView progressImage;
    private TextView practiseText;
    private TextView middleTitleText, primaryTitleText;
    /**
     * Kept so the shared click listener can reach package children by position; addSection sets it
     * even when the section has no children.
     */
    MainChildren packagesNode;
    /**
     * Handler() binds to the Looper of the thread that creates it, which is the activity's thread,
     * so messages posted from the Timer thread or from network callbacks change views there.
     * Messages run in the order they were sent, so a 258 queued before a 256 ends in the content
     * state.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 258://显示主页面loading状态
                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                case 257://显示错误状态
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    refreshScrollView.onRefreshComplete();
                    break;
                // Unlike 257, this keeps cached content on screen when the current level has a
                // cache, and shows the error state only when it has none.
                case 260://加载错误
                    refreshScrollView.onRefreshComplete();
                    if (!hasCachedHome()) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                    break;
                case 256://显示成功状态
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    refreshScrollView.onRefreshComplete();
                    break;
                // Sent when a stale response is dropped: only the pull-to-refresh indicator ends,
                // and the page state stays as it is.
                case 259://隐藏下拉更新
                    refreshScrollView.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Level picker; it stays null until initData calls initLevelPopup.
     */
    private PopupWindow levelPopup;


    @Override
    protected int initTitleBar() {
        return R.layout.activity_main;
    }

    @Override
    protected void onTitleBarClick(View v) {
        // A tap on the title bar is handled as a back press, so it goes through the double-press
        // exit check.
        onBackPressed();
    }

    @Override
    protected void initView() {
        // The level defaults to 1 when no preference is stored; a stored value outside 0 to 2
        // leaves the title unset here.
        StoragePaths.courseLevel = preferences.getInt("level", 1);
        switch (StoragePaths.courseLevel) {
            case 0:
                setMiddleTitle(getString(R.string.accountants));
                break;
            case 1:
                setMiddleTitle(getString(R.string.middle_levle_title));
                break;
            case 2:
                setMiddleTitle(getString(R.string.primary_title));
                break;
            default:
                break;
        }
        // The arrow starts pointing down because the popup starts closed.
        setMiddleTitleRightDrawable(R.mipmap.down);
        // This listener uses levelPopup, which only exists once initData has run initLevelPopup.
        setMiddleTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelMenuOpen = !levelMenuOpen;
                if (levelMenuOpen) {
                    setMiddleTitleRightDrawable(R.mipmap.up);
                } else {
                    setMiddleTitleRightDrawable(R.mipmap.down);
                }
                if (levelPopup.isShowing()) {
                    levelPopup.dismiss();
                }else {
                    levelPopup.showAsDropDown(findViewById(R.id.titleRoot));//以下拉方式显示popupwindow
                }
                showLevelPopup(v);
            }
        });


    }

    @Override
    protected void initData() {
        // 258 is queued before loadHomePage runs; with a cache, loadHomePage renders at once and
        // queues 256 behind it, so the view goes to LOADING and then to CONTENT.
        handler.sendEmptyMessage(258);
        // The popup has to exist before the first title tap, and updateLevelColors inside it needs
        // the level that initView already read.
        initLevelPopup();
        loadHomePage();

        // A refresh skips loadHomePage and its cache check, so every pull requests the server and,
        // on success, replaces the cache.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                BaseNetParams params = buildHomeParams();
                requestHomePage(params);
            }
        });
        scrollView = refreshScrollView.getRefreshableView();
        // Retry on the error view: without a connection it shows LOADING for 500 ms, then posts
        // 257 from the Timer thread to go back to ERROR; with a connection it reloads through
        // loadHomePage, which prefers the cache.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                if (!AppContext.getInstance().getNetworkManager().isConnected(context)) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(257);
                        }
                    }, 500);
                } else {
                    handler.sendEmptyMessage(258);
                    loadHomePage();
                }
            }
        });
        scrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * The response type must match the current level, because each branch casts to that level's
     * type; level 2 and any other value take the default CJ cast.
     */
    private void renderHomePage(BaseResponse rawResponse) {
        //清除之前所有状态

        cardContainer.removeAllViews();

        // Sections are added in the order the response lists them, so the server's order becomes
        // the screen order.
        switch (StoragePaths.courseLevel) {
            case 0:
                HomePageCYResponse cyResponse = (HomePageCYResponse) rawResponse;
                for (MainChildren itemChildItem : cyResponse.getChildren()) {
                    addSection(itemChildItem);
                }
                break;
            case 1:
                HomePageZJResponse zjResponse = (HomePageZJResponse) rawResponse;
                for (MainChildren itemChildItem : zjResponse.getChildren()) {
                    addSection(itemChildItem);
                }
                break;
            default:
                HomePageCJResponse cjResponse = (HomePageCJResponse) rawResponse;
                for (MainChildren itemChildItem : cjResponse.getChildren()) {
                    addSection(itemChildItem);
                }
                break;
        }
        // The loading image is appended after all sections, even when no section produced a card.
        addLoadingIcon();

    }

    /**
     * Matches section.nodeid against the ids of all three levels, so a section builds the same
     * card whichever level is active. Unknown ids add nothing, and a null nodeid makes the String
     * switch throw NullPointerException. Each card case needs at least one child.
     */
    private void addSection(final MainChildren section) {
        switch (section.nodeid) {
            case "ddacc_app_cj_home_banner"://初级home banner
            case "ddacc_app_zj_home_banner"://中级home banner
            case "ddacc_app_cy_home_banner"://cy home banner
                // Every banner section creates a new BannerView and replaces bannerView, which
                // onPause and onResume use for auto-scroll.
                if (section.children.size() > 0) {
                    bannerView = new BannerView(MainActivity.this);
                    bannerView.setBannerData(section.children);
                    cardContainer.addView(bannerView.getView());
                    bannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                        @Override
                        public void onBannerClick(int position, BannerImageEntity item, View view) {
                            if (StringUtils.isNullOrEmpty(item.getUrl())) {
                                return;
                            }
                            if (item.getUrl().contains("http://")) {
                                AppConfig.jumper.gotoBanner(item.getUrl(), item.getTitle()).startActivity(MainActivity.this);
                            } else {
                                AppConfig.jumper.gotoClassPackage(item.getUrl(), item.getSrc()).startActivity(MainActivity.this);
                            }
                        }
                    });
                    // Focuses whichever view is first in the container, which is this banner only
                    // when it was the first section added.
                    requestFirstChildFocus();
                }
                break;

            case "ddacc_app_cj_home_re_tea"://初级老师
            case "ddacc_app_zj_home_re_tea"://中级老师
            case "ddacc_app_cy_home_re_tea"://cy老师
                // Three columns; the adapter and the card both get the shared listener, which
                // handles teacher taps under cardPosition 7.
                if (section.children.size() > 0) {
                    teacherCard = new CourseCardView(MainActivity.this);
                    teacherCard.setCourseTitle(section.title);
                    teacherAdapter = new TeacherAdapter((ArrayList<MainItemModel>) section.children, MainActivity.this, itemClickListener);
                    teacherCard.setGradViewColumns(3);
                    teacherCard.setSpandView(true);
                    teacherCard.setOnItemClickLitener(itemClickListener);
                    // The more link does not depend on the section and always opens the teacher
                    // team page.
                    teacherCard.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(View view) {
                                AppConfig.jumper.gotoTeacherTeam().startActivity(MainActivity.this);
                        }
                    });
                    teacherCard.setMoreTitle(getString(R.string.teacher_recommendation_more));
                    teacherCard.setCourseListAdapter(teacherAdapter);
                    teacherAdapter.notifyDataSetChanged();
                    cardContainer.addView(teacherCard);
                }
                break;

            case "ddacc_app_cj_home_subject1":
            case "ddacc_app_zj_home_subject1":
            case "ddacc_app_cy_home_subject1":
            case "ddacc_app_cj_home_subject2":
            case "ddacc_app_zj_home_subject2":
            case "ddacc_app_cy_home_subject2":
            case "ddacc_app_zj_home_subject3":
            case "ddacc_app_cy_home_subject3":
                // Eight node ids across the levels share this two-column card. Each card's
                // listeners capture their own final section, so taps index that section's children
                // even after later subject sections overwrite subjectCard and subjectAdapter.
                if (section.children.size() > 0) {
                    subjectCard = new CourseCardView(MainActivity.this);
                    subjectCard.setGradViewColumns(2);
                    subjectCard.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(View view) {
                            // Puts the section's referid under "class_name" and opens main tab 1
                            // with it.
                            Bundle bundle = new Bundle();
                            if ("ddacc_app_cj_home_subject1".equals(section.nodeid)
                                    || "ddacc_app_zj_home_subject1".equals(section.nodeid)
                                    || "ddacc_app_cy_home_subject1".equals(section.nodeid)) {
                                bundle.putString("class_name", section.referid);
                            } else if ("ddacc_app_cj_home_subject2".equals(section.nodeid)
                                    || "ddacc_app_zj_home_subject2".equals(section.nodeid)
                                    || "ddacc_app_cy_home_subject2".equals(section.nodeid)) {
                                bundle.putString("class_name", section.referid);

                            } else {
                                bundle.putString("class_name", section.referid);
                            }
                            AppConfig.jumper.gotoMainTab(1, bundle).startActivity(MainActivity.this);

                        }
                    });
                    subjectAdapter = new CourseCardAdapter2((ArrayList<MainItemModel>) section.children, MainActivity.this, new CourseCardView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, int cardPosition) {
                            // A subject item opens the video player only when it has both an image
                            // and a referid, and the "B_video_click" event with label "pass" is
                            // recorded only after that launch.
                            if (!StringUtils.isNullOrEmpty(section.children.get(position).image) && !StringUtils.isNullOrEmpty(section.children.get(position).referid)) {
                                AppConfig.jumper.gotoVDVideoPlay(section.children.get(position).referid, section.children.get(position).image, "0").startActivity(MainActivity.this);
                                StatisticsHelper.onEventWithLabel(MainActivity.this, "B_video_click", "pass");
                            }
                        }
                    });

                    subjectCard.setCourseTitle(section.title);
                    subjectCard.setSpandView(true);

                    subjectCard.setCourseListAdapter(subjectAdapter);
                    cardContainer.addView(subjectCard);
                }
                break;

            case "ddacc_app_cj_home_live"://初级试菜和回放
            case "ddacc_app_zj_home_live"://中级试菜和回放
            case "ddacc_app_cy_home_live"://会计试菜和回放
                if (section.children.size() > 0) {
                    // setLiveStatus is called on the section before its children are handed to the
                    // adapter.
                    section.setLiveStatus();
                    liveCard = new CourseCardView(MainActivity.this);
                    liveCard.setCourseTitle(section.title);
                    liveCard.setOnItemClickLitener(itemClickListener);
                    liveCard.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                        @Override
                        public void onMoreClick(View view) {
                            AppConfig.jumper.gotoMorePlayBackandTrailer().startActivity(MainActivity.this);
                        }
                    });
                    // Single column, with dp14 of padding above the list and dp7 below it.
                    liveCard.setGradViewColumns(1);
                    liveAdapter = new CourseCardAdapter3(MainActivity.this, itemClickListener);
                    liveAdapter.setItems((ArrayList<MainItemModel>) section.children);
                    liveCard.setCourseListAdapter(liveAdapter);
                    liveCard.setContentPadding(0, (int) getResources().getDimension(R.dimen.dp14), 0, (int) getResources().getDimension(R.dimen.dp7));
                    cardContainer.addView(liveCard);
                }
                break;
            case "ddacc_app_cj_home_packages"://课程包
            case "ddacc_app_zj_home_packages"://课程包
            case "ddacc_app_cy_home_packages"://课程包
                // Set before the size check, so an empty packages section still replaces
                // packagesNode.
                packagesNode = section;
                if (packagesNode.children.size() > 0) {
                    packageCard = new CourseCardView(MainActivity.this);
                    packageCard.setCourseTitle(section.title);
                    packageCard.setOnItemClickLitener(itemClickListener);
                    packageCard.setGradViewColumns(2);
                    // This replaces the section title set two lines above, so the card shows the
                    // string resource, and the more link is hidden.
                    packageCard.setCourseTitle(getString(R.string.course_package));
                    packageCard.setMoreTitleShow(false);
                    // The adapter starts from an empty list and is filled by clear and then
                    // addData after it is attached to the card.
                    packageAdapter = new PackageCardAdapter(new ArrayList<>(), MainActivity.this, itemClickListener);
                    packageCard.setCourseListAdapter(packageAdapter);
                    packageAdapter.clear();
                    packageAdapter.addData(packagesNode.children);
                    cardContainer.addView(packageCard);
                }
                break;


        }
    }

    /**
     * Adds a centered wrap-content image with dp20 margins above and below; it becomes the
     * container's last child.
     */
    private void addLoadingIcon() {
        progressImage = new ImageView(MainActivity.this);
        progressImage.setImageResource(R.drawable.little_progress);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.dp20);
        params.bottomMargin = (int) context.getResources().getDimension(R.dimen.dp20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        cardContainer.addView(progressImage, params);
    }

    /**
     * The null check covers an empty container. The child is made focusable first because
     * requestFocus has no effect on a view that cannot take focus.
     */
    private void requestFirstChildFocus() {
        if (cardContainer.getChildAt(0) != null) {
            cardContainer.getChildAt(0).setFocusable(true);
            cardContainer.getChildAt(0).setFocusableInTouchMode(true);
            cardContainer.getChildAt(0).requestFocus();
        }
    }

    /**
     * Builds the level picker once. The popup fills the screen (MATCH_PARENT both ways) over a
     * transparent ColorDrawable(0), and it starts non-focusable and not closed by outside touches
     * until showLevelPopup changes that.
     */
    private void initLevelPopup() {
        View popupView = View.inflate(this, R.layout.dialog_select_level, null);
        //初始化弹出层视图
        levelPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        levelPopup.setFocusable(false);
        levelPopup.setOutsideTouchable(false);
        levelPopup.setBackgroundDrawable(new ColorDrawable(0));
        //初始化各个数据项
        practiseText = (TextView) popupView.findViewById(R.id.practise_text);
        primaryTitleText = (TextView) popupView.findViewById(R.id.primary_title_text);
        middleTitleText = (TextView) popupView.findViewById(R.id.middle_title_text);
        // The three text views must be found before this call, because updateLevelColors writes to
        // all of them.
        updateLevelColors(StoragePaths.courseLevel);
        // Each level row calls switchLevel and then posts LevelChangedEvent through EventBus, so
        // subscribers are told even when the chosen level is already the current one.
        popupView.findViewById(R.id.Dialog_item_practise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLevel(0);
                EventBus.getDefault().post(new LevelChangedEvent(0));
            }
        });
        popupView.findViewById(R.id.Dialog_item_middle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLevel(1);
                EventBus.getDefault().post(new LevelChangedEvent(1));
            }
        });
        popupView.findViewById(R.id.Dialog_item_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLevel(2);
                EventBus.getDefault().post(new LevelChangedEvent(2));
            }
        });
        // Tapping the pop_window view closes the picker without changing the level.
        popupView.findViewById(R.id.pop_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelPopup.dismiss();
            }
        });
    }

    /**
     * Picking the current level only closes the popup. Otherwise the level is stored before
     * loadHomePage runs, since every load step reads StoragePaths.courseLevel. commit() writes
     * the "level" preference synchronously, so initView reads it on the next start.
     */
    private void switchLevel(int level) {
        if (StoragePaths.courseLevel != level) {
            switch (level) {
                case 0:
                    setMiddleTitle(getString(R.string.accountants));
                    break;
                case 1:
                    setMiddleTitle(getString(R.string.middle_levle_title));
                    break;
                case 2:
                    setMiddleTitle(getString(R.string.primary_title));
                    break;
                default:
                    break;
            }
            StoragePaths.courseLevel = level;
            preferences.edit().putInt("level", StoragePaths.courseLevel).commit();
            // Moves the highlight in the picker to the new level.
            updateLevelColors(StoragePaths.courseLevel);
            // Shows loading while loadHomePage either renders the new level's cache, queuing 256
            // behind this message, or waits on the network.
            handler.sendEmptyMessage(258);
            loadHomePage();
        }
        dismissPopup(levelPopup);
    }

    /**
     * Makes the popup focusable and closable by an outside touch, then shows it below anchor; the
     * dismiss listener puts the down arrow back however the popup is closed.
     */
    private void showLevelPopup(View anchor) {
        setMiddleTitleRightDrawable(R.mipmap.up);
        levelPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        levelPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        levelPopup.setBackgroundDrawable(new ColorDrawable(0));
        levelPopup.setFocusable(true);
        levelPopup.setOutsideTouchable(true);
        levelPopup.showAsDropDown(anchor);//以下拉方式显示popupwindow
        levelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MainActivity.this.setMiddleTitleRightDrawable(R.mipmap.down);
            }
        });
    }

    /**
     * With null or a popup that is not showing, this does nothing and leaves the arrow unchanged.
     */
    private void dismissPopup(PopupWindow popuWindow) {
        if (popuWindow != null && popuWindow.isShowing()) {
            popuWindow.dismiss();
            setMiddleTitleRightDrawable(R.mipmap.down);
        }
    }

    /**
     * Colours the chosen level's text color_fb7e23 and the other two color_text_333333; a level
     * outside 0 to 2 changes nothing.
     */
    private void updateLevelColors(int level) {
        switch (level) {
            case 2:
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                middleTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                practiseText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
            case 1:
                middleTitleText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                practiseText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
            case 0:
                practiseText.setTextColor(getResources().getColor(R.color.color_fb7e23));
                primaryTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                middleTitleText.setTextColor(getResources().getColor(R.color.color_text_333333));
                break;
        }
    }

    /**
     * 两次返回，退出
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms after a last press at 0 is more than 2000 ms later, so it
        // shows the toast and records 10000; a press at 11500 is only 1500 ms later, so the app
        // exits. A gap of exactly 2000 ms also exits, because the test is strictly greater.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2 * 1000) {
            ToastUtil.showMessage("\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa");
            lastBackPressTime = currentTime;
        } else {
            // On exit, calls ActivityStack's finishDefault, pauses downloads in DownloadManager2
            // and stops DownloadService, then finishes this activity.
            ActivityStack.getInstance().finishDefault();
            DownloadManager2.getInstance().pauseAll();
            getApplicationContext().stopService(new Intent(this, DownloadService.class));
            finish();
        }
    }

    /**
     * A cached page for the current level wins and no request is sent; only when there is no cache
     * does it go to the network.
     */
    private void loadHomePage() {
        if (hasCachedHome()) {
            // hasCachedHome returns false for levels outside 0 to 2, so these three cases cover
            // every cached path.
            switch (StoragePaths.courseLevel) {
                case 0:
                    renderHomePage((HomePageCYResponse) getCachedResponse());
                    break;
                case 1:
                    renderHomePage((HomePageZJResponse) getCachedResponse());
                    break;
                case 2:
                    renderHomePage((HomePageCJResponse) getCachedResponse());
                    break;
            }
            handler.sendEmptyMessage(256);
            return;
        }
        requestHomePage(buildHomeParams());
    }

    private void requestHomePage(BaseNetParams params) {
        // The level is captured when the request starts, and a level switch before the reply makes
        // onSuccess drop the result. Without this check, renderHomePage and saveHomeCache would
        // cast the reply to the new level's type. Example: a ZJ reply requested at level 1 would
        // be cast as CY after a switch to 0 and throw ClassCastException.
        final int requestLevel = StoragePaths.courseLevel;
        switch (StoragePaths.courseLevel) {
            case 0:
                requestCallback = x.http().post(params, new NetCommonCallBack<HomePageCYResponse>() {
                    @Override
                    public void onSuccess(HomePageCYResponse result) {
                        if (requestLevel != StoragePaths.courseLevel) {
                            handler.sendEmptyMessage(259);
                            return;
                        }
                        renderHomePage(result);
                        // The cache is written after rendering, under the still-current level, and
                        // replaces that level's previous entry.
                        saveHomeCache(result);
                        handler.sendEmptyMessage(256);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A failed request falls back to the cache through onHomeRequestError.
                        onHomeRequestError();
                    }
                });
                break;
            case 1:
                requestCallback = x.http().post(params, new NetCommonCallBack<HomePageZJResponse>() {
                    @Override
                    public void onSuccess(HomePageZJResponse result) {
                        if (requestLevel != StoragePaths.courseLevel) {
                            handler.sendEmptyMessage(259);
                            return;
                        }
                        renderHomePage(result);
                        saveHomeCache(result);
                        handler.sendEmptyMessage(256);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onHomeRequestError();
                    }
                });
                break;
            default:
                requestCallback = x.http().post(params, new NetCommonCallBack<HomePageCJResponse>() {
                    @Override
                    public void onSuccess(HomePageCJResponse result) {
                        if (requestLevel != StoragePaths.courseLevel) {
                            handler.sendEmptyMessage(259);
                            return;
                        }
                        renderHomePage(result);
                        saveHomeCache(result);
                        handler.sendEmptyMessage(256);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        onHomeRequestError();
                    }
                });
                break;
        }
    }

    /**
     * If this level has a cache, a failed request still shows content by rendering the cache and
     * posting 256; otherwise it posts 257 for the error state.
     */
    private void onHomeRequestError() {
        if (hasCachedHome()) {
            switch (StoragePaths.courseLevel) {
                case 0:
                    renderHomePage((HomePageCYResponse) getCachedResponse());
                    break;
                case 1:
                    renderHomePage((HomePageZJResponse) getCachedResponse());
                    break;
                case 2:
                    renderHomePage((HomePageCJResponse) getCachedResponse());
                    break;
            }
            handler.sendEmptyMessage(256);
        } else {
            handler.sendEmptyMessage(257);
        }
    }

    /**
     * Deletes and then saves the entry for the current level; callers reach this only while the
     * level matches the response type. Levels outside 0 to 2 save nothing.
     */
    private void saveHomeCache(BaseResponse result) {
        switch (StoragePaths.courseLevel) {
            case 0:
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_ENTRY_STORAGE.save(new MainCacheLevelEntry((HomePageCYResponse) result));
                break;
            case 1:
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.delete();
                MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.save(new MainCacheLevelMiddle((HomePageZJResponse) result));
                break;
            case 2:
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.delete();
                MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.save(new MainCacheLevelPrimary((HomePageCJResponse) result));
                break;
        }
    }

    /**
     * Every level posts to "home/info" with a nodeId that is the prefix of that level's section
     * ids in addSection; a level outside 0 to 2 sends no nodeId.
     */
    private BaseNetParams buildHomeParams() {
        BaseNetParams newParams = new BaseNetParams("home/info");
        switch (StoragePaths.courseLevel) {
            case 0:
                newParams.addBodyParameter("nodeId", "ddacc_app_cy_home");
                break;
            case 1:
                newParams.addBodyParameter("nodeId", "ddacc_app_zj_home");
                break;
            case 2:
                newParams.addBodyParameter("nodeId", "ddacc_app_cj_home");
                break;
        }
        return newParams;
    }

    /**
     * A cache counts only when the stored entry and its netInfo are both non-null.
     */
    private boolean hasCachedHome() {
        switch (StoragePaths.courseLevel) {
            case 0:
                if (MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get() != null) {
                    if (MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo != null) {
                        return true;
                    }
                }
                break;
            case 1:
                if (MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get() != null) {
                    if (MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo != null) {
                        return true;
                    }
                }
                break;
            case 2:
                if (MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get() != null) {
                    if (MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo != null) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Dereferences the stored entry without a null check, so callers run hasCachedHome first; for
     * any other level it returns null.
     */
    private Object getCachedResponse() {
        switch (StoragePaths.courseLevel) {
            case 0:
                L.e("Main_Cache_CY :%s", MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo);

                return MAIN_CHCHE_LEVEL_ENTRY_STORAGE.get().netInfo;
            case 1:
                L.e("Main_Cache_ZJ :%s", MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo);

                return MAIN_CHCHE_LEVEL_MIDDLE_STORAGE.get().netInfo;
            case 2:
                L.e("Main_Cache_CJ :%s", MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo);

                return MAIN_CHCHE_LEVEL_PRIMARY_STORAGE.get().netInfo;

        }
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the picker if it is showing, so it is not left attached to the window of a
        // destroyed activity.
        dismissPopup(levelPopup);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // bannerView stays null until a banner section is rendered; auto-scroll stops while the
        // activity is paused and starts again in onResume.
        if (bannerView != null)
            bannerView.getBannerPager().stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerView != null)
            bannerView.getBannerPager().startAutoScroll();
    }
}
