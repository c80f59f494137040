/*
 * Shows one teacher's or institution's profile page and lets the user follow, share, subscribe or
 * buy from it. loadTeacherInfo posts to "introduce/info" through xUtils, stores the
 * TeacherInfoResponse in teacherInfo and signals messageHandler, which switches the MultiStateView
 * and calls bindData to fill the header, follow icon, prices, order buttons and course cards. A
 * "class_package_info" extra selects package mode: the buttons then show package purchase state,
 * and ordering is handed to a ClassPackageActivity on the activity stack. Failed loads can be
 * retried from the error view, and release() or a login change seen in onResume reloads the page.
 * Scroll positions swap the full header for a compact one.
 */
package com.elvozo.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.CourseCardAdapter2;
import com.elvozo.adapter.PackageCardAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.event.FollowChangedEvent;
import com.elvozo.modle.ClassTypeModel;
import com.elvozo.modle.LevelTeacherRecommendModel;
import com.elvozo.modle.MainItemModel;
import com.elvozo.modle.TeachtypelistModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.AddCollectionResponse;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.TeacherInfoResponse;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.MonitorPositionScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ShareDialog;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * release() is the Releasable callback that other code calls. onScroll is called by the
 * MonitorPositionScrollView that initData registers this activity with.
 */
public class TeachersOrInstitutionsDescActivity extends BaseActivity implements Releasable, MonitorPositionScrollView.ScrollListener {
    /**
     * 用于返回数据的handle消息
     */
    private static final int LOAD_FINISH = 0x100;
    /**
     * Sent by the request's onError; the handler then shows the error view, whose retry text
     * starts a new load.
     */
    private static final int LOAD_ERROR = 0x101;

    @ViewInject(R.id.studio_order_title)
    private TextView studioOrderTitle;//老师或机构名称

    @ViewInject(R.id.price_up_text)
    private TextView priceUpText;//老师或机构上方的价格

    @ViewInject(R.id.priceText)
    private TextView priceText;//老师或机构下方的价格

    @ViewInject(R.id.tv_month)
    private TextView monthText;//老师或机构下方的包月的月份

    @ViewInject(R.id.tv_toolbar_month)
    private TextView toolbarMonthText;//老师或机构上方的包月的月份

    @ViewInject(R.id.studio_order_status_limit)
    private TextView studentCountText; //老师或机构学生数

    @ViewInject(R.id.studio_order_status_left)
    private TextView classTimeText;//老师或机构课程数

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;    //空页面盒子控件

    @ViewInject(R.id.order)
    private TextView orderButton; //立即订阅按钮

    @ViewInject(R.id.order_now)
    private TextView orderNowButton; //立即订阅按钮

    /**
     * Read from the "teacher_id" extra in initData. It is sent as teacherId in the info request
     * and as targetId in follow and unfollow, and passed to every jumper call.
     */
    private String teacherId;
    /**
     * Current follow state. bindData sets it from teacherInfo.ista, and only a follow or unfollow
     * reply with status 0 changes it. It decides which request the focus icon sends.
     */
    private boolean followed;
    /**
     * Reset on every bindData, so after a reload the baseline is the server's state again.
     */
    private boolean initiallyFollowed; // compared with followed to post a change event
    /**
     * Non-null only when the launching intent carried "class_package_info". It selects package
     * mode for prices, buttons, the order action and video and more-class navigation.
     */
    private PackageDetailsReaponse packageDetails;
    /**
     * Counts the cards added by the latest bindData, recommendation card included; zero switches
     * to the no-class layout.
     */
    private int courseCardCount = 0;
    /**
     * One entry per teach type that has children, rebuilt by bindData. The whole list goes to
     * gotoTeacherMoreClass, so the next screen receives every type and not only the one clicked.
     */
    ArrayList<ClassTypeModel> classTypes = new ArrayList<>();
    /**
     * Set by release(). In package mode, bindData then shows both order buttons as purchased and
     * disabled.
     */
    private boolean purchased = false;

    @ViewInject(R.id.title_textview)
    private TextView titleText;                         //老师或机构头部名称
    @ViewInject(R.id.up_layout)
    private LinearLayout upLayout;                      //滑动到头部出现的布局
    @ViewInject(R.id.down_layout)
    private LinearLayout downLayout;                    //头部
    @ViewInject(R.id.teacher_or_institution_desc_text)
    private TextView descText;                          //老师或机构描述
    @ViewInject(R.id.desc_text_status)
    private CheckBox descToggle;                        //老师或机构描述CheckBox
    @ViewInject(R.id.course_content_layout)
    private LinearLayout courseContentLayout;           //课程列表元素
    @ViewInject(R.id.MonitorPositionScrollView)
    private MonitorPositionScrollView scrollView;        //课程列表盒子
    @ViewInject(R.id.her_class_title_layout)
    private LinearLayout herClassTitleLayout;           //课程列表元素头部布局
    @ViewInject(R.id.order_layout)
    private LinearLayout orderLayout;                   //头部订阅课程布局
    private TeacherInfoResponse teacherInfo;            //老师或机构实体类
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView orderIcon;                        //老师或机构头像
    @ViewInject(R.id.teacher_or_institution_no_class)
    private LinearLayout noClassLayout;                 //暂无课程布局
    @ViewInject(R.id.share_imageview)
    private ImageView shareImage;                       //分享按钮
    @ViewInject(R.id.focus_imageview)
    private ImageView focusImage;                       //关注按钮
    /**
     * Builds a 70dp square with corner radius 10, uses teacher_null when loading fails and caches
     * in memory. bindData uses it for the avatar.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setCrop(true).setRadius(10).setSize(DensityUtil.dip2px(70.0F), DensityUtil.dip2px(70.0F)).setFailureDrawableId(R.drawable.teacher_null).setUseMemCache(true).build();

    /**
     * xUtils binds these six view ids to this method, so each case below must match one of them.
     */
    @Event({R.id.order_now, R.id.order, R.id.back_image_view, R.id.focus_imageview, R.id.share_imageview, R.id.desc_text_status})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.order:
            case R.id.order_now:
                // The statistics event is logged before the branch, so both the subscribe and the
                // package path count.
                StatisticsHelper.onEventWithLabel(this,"Order_Now","pass");
                // Without package details this opens meal selection for the teacher; with them the
                // order goes to the ClassPackageActivity already on the stack.
                if(packageDetails == null) {
                    AppConfig.jumper.gotoSelectMeal(teacherId).startActivity(this);
                }else{
                    enableClassPackageOrder();
                }
                break;
            case R.id.back_image_view:        //关闭界面
                onBackPressed();
                break;
            case R.id.focus_imageview:                                                //关注按钮
                // isLogin records the state at click time. If the user logs in on the login
                // screen, onResume sees a changed state and reloads, so the follow state comes
                // from the server.
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    isLogin = true;
                    // The request methods disable the icon until a reply arrives, so a second tap
                    // cannot send a second request meanwhile.
                    if (followed) {                                                   //取消关注

                        unfollowTeacher();

                    } else {
                        followTeacher();
                    }
                } else {
                    isLogin = false;
                    AppConfig.jumper.gotoLogin(-1,false).startActivity(this);
                }
                break;
            case R.id.share_imageview:
                // A new dialog is made for each share. teacherInfo is set here because initData
                // disables this button and only the end of bindData enables it.
                shareDialog = new ShareDialog(this);
                shareDialog.setShareImageUrl(teacherInfo.teacher.photoUrl);
                shareDialog.showShareDialog();
                break;
            case R.id.desc_text_status:
                // The CheckBox has already toggled when the click arrives. Checked removes the
                // ellipsis and allows any number of lines; unchecked returns to three lines with
                // an end ellipsis.
                if (descToggle.isChecked()) {
                    descText.setEllipsize(null); // 展开
                    descText.setSingleLine(false);
                    descToggle.setText("收起");
                } else {
                    descText.setEllipsize(TextUtils.TruncateAt.END); // 收起
                    descText.setMaxLines(3);
                    descToggle.setText("展开");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans ActivityStack for a ClassPackageActivity and asks it to check whether a pay order can
     * be created, passing orderNowButton. If none is on the stack, the click does nothing.
     */
    private void enableClassPackageOrder() {

        for (Activity activity: ActivityStack.getInstance().getAllActivities()) {
            if (activity instanceof ClassPackageActivity) {
                ((ClassPackageActivity) activity).checkEnableCreatePayOrder(orderNowButton);
                // Stops at the first match, so only one ClassPackageActivity is asked.
                return;
            }
        }
    }

    /**
     * Makes the status bar transparent and returns the layout id for the base class to use as
     * content.
     */
    @Override
    protected int initTitleBar() {
        StatusBarUtil.setTransparent(this);
        return R.layout.activity_teacher_or_institution;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The base title bar is hidden because this layout draws its own header in downLayout and
        // upLayout.
        hideTitleBar();
    }

    /**
     * Order matters: the retry listener and LOADING state are set first, and both extras are read
     * before loadTeacherInfo because the request sends teacherId and bindData later reads
     * packageDetails.
     */
    @Override
    protected void initData() {
        // The retry text in the error view puts the page back into LOADING and repeats the
        // request.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadTeacherInfo();
            }
        });
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);

        teacherId = getIntent().getStringExtra("teacher_id");
        packageDetails = (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_info");
        loadTeacherInfo();

        // Share and focus stay disabled until bindData has stored teacherInfo, since their
        // handlers read it.
        setFocusEnabled(false);
        scrollView.setOnScrollListener(this);
        scrollView.smoothScrollTo(0, 20);
    }

    private void setFocusEnabled(boolean enabled)
    {
        shareImage.setEnabled(enabled);
        focusImage.setEnabled(enabled);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            L.e("onWindowFocusChanged layoutTop = %s", layoutTop);
            layoutTop = orderLayout.getBottom();
        }
    }

    /**
     * Bottom edge of orderLayout in its parent's coordinates. It stays 0 until layout runs, and
     * onScroll treats 0 as not ready.
     */
    private int layoutTop;

    @Override
    public void onScroll(int scrollY) {
        L.e("teacher_onscroll layoutTop = %s", layoutTop);
        // Read again on every scroll so that layout changes above orderLayout, such as an expanded
        // description, move the threshold.
        layoutTop = orderLayout.getBottom();
        // Example: with layoutTop 400, scrollY 420 shows upLayout and the title and hides
        // downLayout, while scrollY 380 shows downLayout again. A layoutTop of 0 always keeps the
        // full header.
        if (scrollY >= layoutTop && layoutTop != 0) {
            downLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            downLayout.setVisibility(View.VISIBLE);
            upLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the title's space, so the bar does not shift when
            // it reappears.
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created as a field of the activity, so it runs on the main thread's looper. The network
     * callbacks send messages here, and bindData runs on the thread that owns the views.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_FINISH:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    bindData();
                    break;
                case LOAD_ERROR:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                default:
                    break;
            }
        }
    };

    /**
     * Builds the "introduce/info" request and keeps the handle in requestCallback. initData, the
     * error retry, release() and onResume all call it, and each successful reply ends in a full
     * bindData.
     */
    private void loadTeacherInfo() {
        BaseNetParams params = new BaseNetParams("introduce/info");
        // The nodeId body parameter depends on StoragePaths.courseLevel. Only 0, 1 and 2 add
        // one; any other value sends the request without a nodeId.
        switch (StoragePaths.courseLevel) {
            case 0:
                params.addBodyParameter("nodeId", "ddacc_app_cy_teacher");
                break;
            case 1:
                params.addBodyParameter("nodeId", "ddacc_app_zj_teacher");
                break;
            case 2:
                params.addBodyParameter("nodeId", "ddacc_app_cj_teacher");
                break;
            default:
                break;
        }
        // teacherId is added after the nodeId switch; the request carries it in every branch.
        params.addBodyParameter("teacherId", teacherId);
        L.e("teachernetParams =%s", params.toString());
        requestCallback = x.http().post(params, new NetCommonCallBack<TeacherInfoResponse>() {
            @Override
            public void onSuccess(TeacherInfoResponse result) {
                L.e("TeachersOrInstitutions:%s", result);
                // teacherInfo is assigned before the message is sent, so bindData always reads the
                // reply that triggered it.
                teacherInfo = result;
                messageHandler.sendEmptyMessage(LOAD_FINISH);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error state is requested first, and then the base callback's own error
                // handling runs.
                messageHandler.sendEmptyMessage(LOAD_ERROR);
                super.onError(ex, isOnCallback);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void release() {
        if(packageDetails != null)
            finish();
        else {
            purchased = true;
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            loadTeacherInfo();
        }
    }

    /**
     * Replaced with a new dialog on each share click.
     */
    private ShareDialog shareDialog;

    /**
     * This expects teacherInfo to hold a finished response. It rebuilds the course cards, the
     * recommendation card and courseCardCount on every call.
     */
    public void bindData() {
        // The name goes to both the full header and the compact title shown after scrolling.
        studioOrderTitle.setText(teacherInfo.teacher.name);
        titleText.setText(teacherInfo.teacher.name);
        descText.setText(teacherInfo.teacher.summary);
        x.image().bind(orderIcon, teacherInfo.teacher.photoUrl, imageOptions);
        // Both counts fill format strings from resources, so their wording and placeholders are
        // set there.
        studentCountText.setText(String.format(getString(R.string.teacher_or_institution_student), teacherInfo.teacher.stuCount));
        classTimeText.setText(String.format(getString(R.string.teacher_or_institution_classtime), teacherInfo.classCount));

        // Boolean.valueOf yields true only for a true value; for a string, that means "true"
        // ignoring case, and anything else, null included, reads as not followed.
        followed = Boolean.valueOf(teacherInfo.ista);
        initiallyFollowed = Boolean.valueOf(teacherInfo.ista);
        if (followed) {
            focusImage.setImageResource(R.drawable.cancle_focus);
        } else {
            focusImage.setImageResource(R.drawable.focus_button_bg);
        }

        // Teacher mode shows the subscription state and the teacher's price; package mode shows
        // purchase state and the package price.
        if(packageDetails == null) {
            updateSubscribeButtons();
            showTeacherPrice();
        }else {
            if (purchased) {
                orderButton.setText("已购买");
                orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                orderButton.setBackgroundResource(R.drawable.button_play_ordered);

                orderNowButton.setText("已购买");
                orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

                orderButton.setEnabled(false);
                orderNowButton.setEnabled(false);
            } else
                updatePurchaseButtons();

            showPackagePrice();
        }

        //custom view
        courseContentLayout.removeAllViews();
        classTypes.clear();
        courseCardCount = 0;
        if (teacherInfo.teachTypeList.size() > 0) {
            CourseCardView courseCardView;
            for (int i = 0; i < teacherInfo.teachTypeList.size(); i++) {
                // Types with no children get no card and no classTypes entry, so a classTypes
                // position can differ from the teachTypeList index.
                if (teacherInfo.teachTypeList.get(i).children.size() <= 0) {
                    continue;
                }
                ClassTypeModel classTypeModel = new ClassTypeModel();
                classTypeModel.teachtype = teacherInfo.teachTypeList.get(i).teachtype;
                classTypeModel.teachtypeId = teacherInfo.teachTypeList.get(i).teachtypeId;
                classTypeModel.teachername = teacherInfo.teacher.name;
                classTypes.add(classTypeModel);
                // Holds the teachTypeList index, not the classTypes position, because both
                // listeners look up children and teachtypeId in teachTypeList.
                final int typeIndex = i;
                // The "her classes" title shows as soon as one type has children.
                herClassTitleLayout.setVisibility(View.VISIBLE);
                courseCardView = new CourseCardView(this);
                courseCardView.setCourseTitle(teacherInfo.teachTypeList.get(i).teachtype);
                // toMainItems passes at most two children, so an adapter position of 0 or 1 points
                // at the same child in teachTypeList below.
                CourseCardAdapter2 adapter = new CourseCardAdapter2(toMainItems(teacherInfo.teachTypeList.get(i).children), this, new CourseCardView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, int id) {
                        // A click on an item missing an image or a nodeid is ignored, and no
                        // statistics event is logged.
                        if (!StringUtils.isNullOrEmpty(teacherInfo.teachTypeList.get(typeIndex).children.get(position).image)
                                && !StringUtils.isNullOrEmpty(teacherInfo.teachTypeList.get(typeIndex).children.get(position).nodeid)) {

                            // In package mode the player also receives packageDetails.
                            if (packageDetails == null)
                                AppConfig.jumper.gotoVDVideoPlay(
                                        teacherInfo.teachTypeList.get(typeIndex).children.get(position).nodeid,
                                        teacherInfo.teachTypeList.get(typeIndex).children.get(position).image,
                                        "0", 1, teacherId)
                                        .startActivity(TeachersOrInstitutionsDescActivity.this);
                            else
                                AppConfig.jumper.gotoVDVideoPlay(
                                        teacherInfo.teachTypeList.get(typeIndex).children.get(position).nodeid,
                                        teacherInfo.teachTypeList.get(typeIndex).children.get(position).image,
                                        "0", 1, teacherId, packageDetails)
                                        .startActivity(TeachersOrInstitutionsDescActivity.this);

                            StatisticsHelper.onEventWithLabel(TeachersOrInstitutionsDescActivity.this,"B_video_click","pass");
                        }
                    }
                });
                // Two columns fit the two items toMainItems produces in one row.
                courseCardView.setGradViewColumns(2);
                courseCardView.setCourseTitleSize(13);
                courseCardView.setContentPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp15));
                courseCardView.setSpandView(false);
                courseCardView.setTopSpandLine(false);
                courseCardView.setButtomspandView(false);
                courseCardView.setCourseListAdapter(adapter);
                // "More" opens the full class list for this type, carrying the package only in
                // package mode.
                courseCardView.setIMoreClick(new CourseCardView.OnMoreClickListener() {
                    @Override
                    public void onMoreClick(View view) {
                        if (packageDetails != null) {
                            AppConfig.jumper.gotoTeacherMoreClass(teacherId, classTypes
                                    , teacherInfo.teachTypeList.get(typeIndex).teachtypeId, packageDetails)
                                    .startActivity(TeachersOrInstitutionsDescActivity.this);
                        } else {
                            AppConfig.jumper.gotoTeacherMoreClass(teacherId, classTypes
                                    , teacherInfo.teachTypeList.get(typeIndex).teachtypeId)
                                    .startActivity(TeachersOrInstitutionsDescActivity.this);
                        }
                    }
                });
                courseContentLayout.addView(courseCardView);
                courseCardCount++;
            }
        }


        /*******************处理她的推荐************************/
        LevelTeacherRecommendModel recommendModel = teacherInfo.recommend.recommendInfo;
        // The recommendation card is added only when the recommendation has children, and it is
        // counted like a course card.
        if (recommendModel.children.size() > 0) {
            recommendCard = new CourseCardView(this);
            final ArrayList<MainItemModel> recommendList = new ArrayList<>();
            MainItemModel mainItemModel;
            // Shows at most two items, the same cap as toMainItems. Example: 5 children give 2
            // items, 1 child gives 1.
            int showCount = recommendModel.children.size() >=2?2:recommendModel.children.size();
            for (int j = 0; j < showCount ; j++, mainItemModel = null) {
                mainItemModel = new MainItemModel();
                // classCount is turned into text by concatenation because the item model stores
                // class counts as strings.
                mainItemModel.classcount = recommendModel.children.get(j).classCount+"";
                mainItemModel.image = recommendModel.children.get(j).image;
                mainItemModel.stucount = recommendModel.children.get(j).stucount;
                mainItemModel.title = recommendModel.children.get(j).title;
                mainItemModel.referid = recommendModel.children.get(j).referid;
                mainItemModel.summary = recommendModel.children.get(j).summary;
                mainItemModel.price = recommendModel.children.get(j).price;
                recommendList.add(mainItemModel);
            }
            // Recommended items open a class package by referid and image, unlike course items,
            // which open the video player by nodeid.
            recommendAdapter = new PackageCardAdapter(recommendList, this, new CourseCardView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, int id) {
                    AppConfig.jumper.gotoClassPackage( recommendList.get(position).referid, recommendList.get(position).image).startActivity(TeachersOrInstitutionsDescActivity.this);
                }
            });
            recommendCard.setCourseTitle("他的推荐");
            recommendCard.setCourseTitleSize(13);
            recommendCard.setGradViewColumns(2);
            // The recommendation card has no "more" link.
            recommendCard.setMoreTitleShow(false);
            recommendCard.setCourseListAdapter(recommendAdapter);
            courseContentLayout.addView(recommendCard);
            courseCardCount++;
        }
        // With no course card and no recommendation card, the no-class layout replaces the list
        // and its title.
        if (courseCardCount < 1) {
            noClassLayout.setVisibility(View.VISIBLE);
            courseContentLayout.setVisibility(View.GONE);
            herClassTitleLayout.setVisibility(View.GONE);
        }

        // teacherInfo is now set, so the share and focus handlers can read it.
        setFocusEnabled(true);
    }

    /**
     * Used only in package mode. The monthly labels are made INVISIBLE and keep their space, so
     * the price rows do not shift.
     */
    private void showPackagePrice() {
        priceText.setText(packageDetails.price);
        priceUpText.setText(packageDetails.price);

        monthText.setVisibility(View.INVISIBLE);
        toolbarMonthText.setVisibility(View.INVISIBLE);
    }

    /**
     * Used only in teacher mode. The price is turned into text by concatenation, and both monthly
     * labels are shown.
     */
    private void showTeacherPrice() {
        priceText.setText(teacherInfo.teacher.price+"");
        priceUpText.setText(teacherInfo.teacher.price+"");
        monthText.setVisibility(View.VISIBLE);
        toolbarMonthText.setVisibility(View.VISIBLE);
    }

    /**
     * Used only in package mode. Both order buttons always get the same state: grey and disabled
     * when paid, active otherwise.
     */
    private  void updatePurchaseButtons() {

        if (packageDetails.ispaid) {
            orderButton.setText("已购买");
            orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderNowButton.setText("已购买");
            orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderButton.setEnabled(false);
            orderNowButton.setEnabled(false);
        } else {
            orderButton.setText("立即购买");
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setTextColor(getResources().getColor(R.color.white));

            orderNowButton.setText("立即购买");
            orderNowButton.setBackgroundResource(R.drawable.button_play_order);
            orderNowButton.setTextColor(getResources().getColor(R.color.white));

            orderButton.setEnabled(true);
            orderNowButton.setEnabled(true);
        }
    }

    /**
     * Teacher-mode version of the same two-button update, driven by teacherInfo.ispaid; only a
     * true value marks the teacher as subscribed.
     */
    private void updateSubscribeButtons() {

        if (Boolean.valueOf(teacherInfo.ispaid)) {
            orderButton.setText("已订阅");
            orderButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderNowButton.setText("已订阅");
            orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
            orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);

            orderButton.setEnabled(false);
            orderNowButton.setEnabled(false);
        } else {
            orderButton.setText("立即订阅");
            orderButton.setBackgroundResource(R.drawable.button_play_order);
            orderButton.setTextColor(getResources().getColor(R.color.white));

            orderNowButton.setText("立即订阅");
            orderNowButton.setBackgroundResource(R.drawable.button_play_order);
            orderNowButton.setTextColor(getResources().getColor(R.color.white));

            orderButton.setEnabled(true);
            orderNowButton.setEnabled(true);
        }
    }

    /**
     * Rebuilt by bindData whenever the recommendation has children; clearing courseContentLayout
     * removes the previous card.
     */
    private CourseCardView recommendCard;
    PackageCardAdapter recommendAdapter;

    /**
     * Copies at most the first two source items into card models. Example: 3 items give 2, and an
     * empty list gives an empty result. The nodeid is copied so clicks can open the video player.
     */
    public ArrayList<MainItemModel> toMainItems(ArrayList<TeachtypelistModel.TeachtypeModel> sourceItems) {
        ArrayList<MainItemModel> mainItems = new ArrayList<>();
        MainItemModel mainItemModel;
        int count = (sourceItems.size() > 2 ? 2 : sourceItems.size());
        for (int j = 0; j < count; j++, mainItemModel = null) {
            mainItemModel = new MainItemModel();
            TeachtypelistModel.TeachtypeModel item = sourceItems.get(j);
            mainItemModel.classcount = item.classcount;
            mainItemModel.title = item.title;
            mainItemModel.image = item.image;
            mainItemModel.stucount = item.stucount;
            mainItemModel.summary = item.summary;
            mainItemModel.nodeid = item.nodeid;
            mainItemModel.price = item.price;
            mainItems.add(mainItemModel);
        }
        return mainItems;
    }

    /**
     * 关注老师
     */

    public void followTeacher() {

        // The icon stays disabled until a reply or an error arrives, and both handlers enable it
        // again.
        focusImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("ta/addta");
        params.addBodyParameter("targetId", teacherId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse result) {
                focusImage.setEnabled(true);
                // Only status 0 counts as success. Any other status keeps followed false and
                // resets the icon to the follow image.
                if (result.status == 0) {
                    ToastUtil.showMessage("关注成功");
                    followed = true;
                    focusImage.setImageResource(R.drawable.cancle_focus);
                } else{
                    focusImage.setImageResource(R.drawable.focus_button_bg);
                    ToastUtil.showMessage("关注失败");
                }
                // Example: loaded as not followed, a successful follow posts true; a later
                // successful unfollow brings followed back to the baseline, so it posts nothing.
                if (initiallyFollowed != followed) {
                    EventBus.getDefault().post(new FollowChangedEvent(followed));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error leaves followed unchanged, so the change check in onSuccess does
                // not run here.
                focusImage.setEnabled(true);
                focusImage.setImageResource(R.drawable.focus_button_bg);
                ToastUtil.showMessage("关注失败");
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 取关老师
     */
    public void unfollowTeacher() {

        // Mirror of followTeacher: the icon is disabled for the duration of the request.
        focusImage.setEnabled(false);
        BaseNetParams params = new BaseNetParams("ta/delta");
        params.addBodyParameter("targetId", teacherId);
        x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse result) {
                focusImage.setEnabled(true);
                // Only status 0 clears followed. Any other status restores the unfollow icon, so
                // the icon keeps matching followed.
                if (result.status == 0) {
                    followed = false;
                    focusImage.setImageResource(R.drawable.focus_button_bg);
                    ToastUtil.showMessage("取消关注成功");
                } else {
                    ToastUtil.showMessage("取消关注失败");
                    focusImage.setImageResource(R.drawable.cancle_focus);
                }
                // The event is posted only when the result differs from the state loaded by
                // bindData, as in followTeacher.
                if (initiallyFollowed != followed) {
                    EventBus.getDefault().post(new FollowChangedEvent(followed));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                focusImage.setEnabled(true);
                ToastUtil.showMessage("取消关注失败");
                focusImage.setImageResource(R.drawable.cancle_focus);
                super.onError(ex, isOnCallback);
            }
        });
    }

    private ArrayList recommendItems = new ArrayList<>();

    /**
     * Last login state seen by this screen. Focus clicks and onResume update it.
     */
    private boolean isLogin;

    @Override
    protected void onResume() {
        super.onResume();
       L.e("isLogin =%s", (isLogin + "   "+ AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()));
        if(isLogin != AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin())
        {
            isLogin = AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin();
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            loadTeacherInfo();
        }

    }
}
