/*
 * Shows one class package: a sticky header with cover, price, validity and action buttons above a
 * three-tab pager for catalog, description and comments. The catalog fragment loads the details
 * and reports back through the DetailCallback methods, which post codes to stateHandler to switch
 * the MultiStateView between content and error. Collecting, un-collecting and ordering are xUtils
 * HTTP posts whose callbacks restore the button state they disabled. A StickyNavLayout listener
 * swaps the header buttons for a toolbar order bar once half the top view has scrolled away.
 * onResume and release() reload through the catalog fragment, but only after a first result has
 * arrived.
 */
package com.elvozo.activity;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.callback.DetailCallback;
import com.elvozo.callback.Refreshable;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.event.CollectionChangedEvent;
import com.elvozo.event.PackageDetailsHolder;
import com.elvozo.fragment.ClassPackageCatalogFragment;
import com.elvozo.fragment.CommentFragment2;
import com.elvozo.fragment.DescriptionFragment;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.AddCollectionResponse;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.utils.UiUtils;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.StickyNavLayout;
import com.elvozo.widget.smarttablayout.IFragmentPagerItems;
import com.elvozo.widget.smarttablayout.TabPagerAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassPackageActivity extends BaseAppCompatActivity implements Releasable, DetailCallback {
    @ViewInject(R.id.snl_class_package_activity)
    private StickyNavLayout stickyNavLayout;
    @ViewInject(R.id.toolbar_title)
    TextView toolbarTitleText;
    @ViewInject(R.id.rl_root_title)
    private View rootTitleView;
    @ViewInject(R.id.view_title_error)
    private View errorTitleView;
    @ViewInject(R.id.id_stickynavlayout_topview)
    private LinearLayout stickyTopView;
    @ViewInject(R.id.studio_order_title)
    TextView orderTitleText;
    /**
     * priceText and bottomPriceText are both bound to R.id.price, so they refer to the same view
     * and whichever is written last sets its text.
     */
    @ViewInject(R.id.price)
    TextView priceText;
    @ViewInject(R.id.price)
    TextView bottomPriceText;
    @ViewInject(R.id.order_now)
    private TextView orderNowButton;
    @ViewInject(R.id.toolbar_order_now)
    private TextView toolbarOrderNowButton;
    @ViewInject(R.id.table_limit)
    private TextView tableLimitText;
    @ViewInject(R.id.titleprice)
    private TextView titlePriceText;
    @ViewInject(R.id.old_price)
    private TextView oldPriceText;
    @ViewInject(R.id.tv_now_price_title)
    private TextView nowPriceTitleText;
    @ViewInject(R.id.studio_order_status_limit)
    TextView limitText;
    @ViewInject(R.id.studio_order_status_left)
    TextView leftText;
    public String title;
    /**
     * Height of the sticky top view, captured on the first scroll or fling event; it is the
     * divisor for the scroll ratio and the base of the fling threshold.
     */
    private int topViewHeight;
    /**
     * Window y of the top view when the first scroll or fling was seen; later positions are
     * measured against it.
     */
    private int startScrollLocation;
    @ViewInject(R.id.toolbar_order_layout)
    RelativeLayout toolbarOrderLayout;

    private ClassPackageCatalogFragment catalogFragment;
    private DescriptionFragment descriptionFragment;

    private CommentFragment2 commentFragment;

    /**
     * Set to the catalog fragment in initData; retryLoad refreshes through it.
     */
    private Refreshable dataLoader;

    private String packageId;

    /**
     * Current collected state; set from the server in onResult and changed afterwards only when an
     * add or remove request succeeds.
     */
    private boolean collected;
    private boolean favorite;
    /**
     * Login state as of the last order attempt or resume; onResume reloads the details when the
     * live state differs from it.
     */
    private boolean wasLoggedIn;
    private LoadingDialog loadingDialog;

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;
    private PackageDetailsReaponse packageDetails;
    private ImageOptions imageOptions;
    @ViewInject(R.id.fragment_studio_order_icon)
    private ImageView coverImage;


    /**
     * collectButton and collectButtonSecondary are both bound to R.id.toolbar_collect, so they
     * refer to the same view.
     */
    @ViewInject(R.id.toolbar_collect)
    private ImageView collectButton;
    @ViewInject(R.id.toolbar_share)
    private ImageView shareButton;
    @ViewInject(R.id.toolbar_collect)
    private ImageView collectButtonSecondary;
    @ViewInject(R.id.id_stickynavlayout_indicator)
    private SmartTabLayout tabLayout;
    @ViewInject(R.id.id_stickynavlayout_viewpager)
    private ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    /**
     * Called with false in initData and with true in onResult, so share, collect and order stay
     * inert until packageDetails exists; submitOrder reads packageDetails.licence and relies on
     * this.
     */
    private void setActionsEnabled(boolean enabled) {
        shareButton.setEnabled(enabled);
        collectButtonSecondary.setEnabled(enabled);
        orderNowButton.setEnabled(enabled);
        toolbarOrderNowButton.setEnabled(enabled);
    }

    /**
     * True until the first scroll or fling callback, which records the baseline height and
     * position.
     */
    private boolean firstScroll = true;

    /**
     * For collect, the icon is switched before the request is sent, and the request callbacks put
     * it back if the server refuses. A logged-out user is sent to login instead.
     */
    @Event({R.id.toolbar_left_image, R.id.toolbar_collect, R.id.toolbar_share, R.id.order_now, R.id.toolbar_order_now})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_image:
                onBackPressed();
                break;
            case R.id.toolbar_collect:
                if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                    if (collected) {
                        collectButton.setImageResource(R.drawable.btn_collect);
                        cancelCollection();
                    } else {
                        collectButton.setImageResource(R.mipmap.delete_collection);
                        addCollection();
                    }
                } else {
                    AppConfig.jumper.gotoLogin(-1, false).startActivity(this);
                }
                break;
            case R.id.toolbar_share:
                // The share image is set only when details have loaded; otherwise the dialog opens
                // without it.
                ShareDialog shareDialog = new ShareDialog(this);
                if (packageDetails != null) {
                    shareDialog.setShareImageUrl(packageDetails.image);
                }
                shareDialog.showShareDialog();
                break;
            case R.id.order_now:
            case R.id.toolbar_order_now:
                checkEnableCreatePayOrder(null);
                break;
        }
    }

    /**
     * The view parameter is an extra control to lock during the request; the click handler passes
     * null. Both order buttons are made unclickable so repeated taps cannot create duplicate
     * orders, and submitOrder unlocks them on every outcome.
     */
    public void checkEnableCreatePayOrder(View view){
        StatisticsHelper.onEventWithLabel(this, "Order_Now", "pass");
        if (!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            // Recording false here means that on returning from a successful login, onResume sees
            // a changed state and reloads the details.
            wasLoggedIn = false;
            AppConfig.jumper.gotoLogin(-1, false).startActivity(this);
            return;
        }
        wasLoggedIn = true;
        loadingDialog.show();
        if (view != null) {
            view.setClickable(false);
        }
        orderNowButton.setClickable(false);
        toolbarOrderNowButton.setClickable(false);
        submitOrder(view);
    }

    /**
     * Without a connection, the dialog and buttons are restored at once and no request is sent.
     * Otherwise it posts order/add with the account token, the package id and the licence from the
     * loaded details.
     */
    private void submitOrder(View view) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            ToastUtil.showMessage(getResources().getString(R.string.no_net));
            loadingDialog.dismiss();
            orderNowButton.setClickable(true);
            toolbarOrderNowButton.setClickable(true);
            if (view != null) {
                view.setClickable(true);
            }
        } else {
            BaseNetParams params = new BaseNetParams("order/add");
            params.addBodyParameter("token", AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken());
            params.addBodyParameter("goodsId", packageId);
            params.addBodyParameter("licence", packageDetails.licence);
            x.http().post(params, new NetCommonCallBack<PayOrderResponse>() {
                @Override
                public void onSuccess(PayOrderResponse result) {
                    // Navigation to payment happens only when the response carries a goods id; any
                    // other success response is reported as a data error.
                    if (result != null && result.getGoodsinfo().getGoodsId() != null) {
                        AppConfig.jumper.gotoSelectPayWay(result, packageDetails.description).startActivity(context);
                    } else {
                        ToastUtil.showMessage(getResources().getString(R.string.text_data_error));
                    }
                    loadingDialog.dismiss();
                    orderNowButton.setClickable(true);
                    toolbarOrderNowButton.setClickable(true);
                    if (view != null) {
                        view.setClickable(true);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    loadingDialog.dismiss();
                    orderNowButton.setClickable(true);
                    toolbarOrderNowButton.setClickable(true);
                    if (view != null) {
                        view.setClickable(true);
                    }
                    ToastUtil.showMessage(getResources().getString(R.string.create_order_fail));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        StatusBarUtil.setStatusBar(this);
        loadingDialog = new LoadingDialog(this);
        return R.layout.activity_calss_package;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        setActionsEnabled(false);
        // Cover images are cropped to a 70dp square with a radius of 10, fall back to a
        // placeholder drawable on failure, and use the memory cache; they are bound in onResult.
        imageOptions = new ImageOptions.Builder().setCrop(true).setRadius(10).setSize(DensityUtil.dip2px(70), DensityUtil.dip2px(70)).setFailureDrawableId(R.drawable.teacher_null).setUseMemCache(true).build();
        orderNowButton.setText("立即购买");
        toolbarOrderNowButton.setText("立即购买");
        tableLimitText.setText("");
        // The package id comes from the "message_data" extra. The same value is handed to the
        // catalog and comment fragments as "targetId", while the description fragment gets no
        // arguments.
        packageId = getIntent().getStringExtra("message_data");
        Bundle bundle = new Bundle();
        bundle.putString("targetId", getIntent().getStringExtra("message_data"));
        catalogFragment = ClassPackageCatalogFragment.newInstance(bundle);
        descriptionFragment = DescriptionFragment.newInstance(null);
        commentFragment = CommentFragment2.newInstance(bundle);
        dataLoader = catalogFragment;
        pagerAdapter =new TabPagerAdapter((getSupportFragmentManager()), IFragmentPagerItems.with(this)
                .add(getString(R.string.package_catalog), catalogFragment)
                .add(getString(R.string.package_desc), descriptionFragment)
                .add(getString(R.string.package_comment), commentFragment).create());
        // With three pages, a limit of 3 keeps every tab's fragment alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        stickyNavLayout.setOnTopViewScrollingListener(new StickyNavLayout.TopViewScrollListener() {
            @Override
            public void onTopViewScrolling() {
                L.e("onScroll:%s", "onTopViewScrolling");
                // The baseline is taken lazily because height and window position are only
                // meaningful once the layout has been measured, which is certain by the time the
                // user scrolls.
                if (firstScroll) {
                    topViewHeight = getTopViewHeight();
                    startScrollLocation = getTopViewWindowY();
                    firstScroll = false;
                }

                int currentLocation = getTopViewWindowY();
                L.e("TopViewScrollLocation:%s", "startLocation:" + startScrollLocation + "====currentLocation:" + currentLocation + "===sub:" + (startScrollLocation - currentLocation) + "===topheight" + topViewHeight);
                // Fraction of the top view scrolled away. For example, a start of 200, a current
                // position of 50 and a height of 300 give 150/300 = 0.5, which switches to the
                // toolbar order bar with the title fully opaque.
                float scrollRatio = (float) (Math.abs(startScrollLocation - currentLocation) * 1.0 / topViewHeight);
                if (scrollRatio >= 0.5) {
                    UiUtils.setViewsVisible(false, orderNowButton, shareButton, collectButtonSecondary);
                    toolbarOrderLayout.setVisibility(View.VISIBLE);
                    rootTitleView.setAlpha(1.0f);
                } else if (scrollRatio < 0.5) {

                    UiUtils.setViewsVisible(true, orderNowButton, shareButton, collectButtonSecondary);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitleView.setAlpha(0f);
                } else {
                    UiUtils.setViewsVisible(true, orderNowButton, shareButton, collectButtonSecondary);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitleView.setAlpha(scrollRatio);
                }
            }

            @Override
            public void onFling(float velocity, boolean isUpward) {
                L.e("onScroll:%s", "onFling");
                if (firstScroll) {
                    topViewHeight = getTopViewHeight();
                    startScrollLocation = getTopViewWindowY();
                    firstScroll = false;
                }

                // An upward fling at or above half the top view height (for a height of 400, a
                // velocity of 200) switches to toolbar mode. A downward fling below that threshold
                // restores the header buttons. Any other combination leaves the layout unchanged.
                if (isUpward && velocity >= topViewHeight * 0.5) {
                    UiUtils.setViewsVisible(false, orderNowButton, shareButton, collectButtonSecondary);
                    toolbarOrderLayout.setVisibility(View.VISIBLE);
                    rootTitleView.setAlpha(1.0f);
                } else if (!isUpward && velocity < topViewHeight * 0.5) {
                    UiUtils.setViewsVisible(true, orderNowButton, collectButtonSecondary, shareButton);
                    toolbarOrderLayout.setVisibility(View.GONE);
                    rootTitleView.setAlpha(0f);
                }
            }
        });
        // The first tab is coloured as selected and every tab is set to 14sp; both rely on the tab
        // views that setViewPager creates.
        tabLayout.setViewPager(viewPager);
        resetTabs(0);
        setTabTextSize(14);
    }

    /**
     * Window y coordinate of the top view; it falls as the view scrolls up, so its difference from
     * startScrollLocation gives the distance scrolled.
     */
    private int getTopViewWindowY() {
        int[] toppos = new int[2];
        stickyTopView.getLocationInWindow(toppos);
        int pos = toppos[1];
        return pos;
    }

    private int getTopViewHeight() {
        return stickyTopView.getHeight();
    }


    /**
     * The collect button is disabled while the request runs so toggles cannot overlap. On success
     * the flag is set and a CollectionChangedEvent is broadcast. An explicit failure status
     * reverts the icon. Any other status changes neither the icon nor the flag.
     */
    public void addCollection() {
        collectButton.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/addft");
        params.addBodyParameter("targetId", packageId);
        pendingRequest = x.http().post(params,
                new NetCommonCallBack<AddCollectionResponse>() {
                    @Override
                    public void onSuccess(AddCollectionResponse result) {
                        collectButton.setEnabled(true);
                        if (result.checkSuccess()) {
                            ToastUtil.showMessage("收藏成功");
                            collected = true;
                            EventBus.getDefault().post(new CollectionChangedEvent(collected));
                        } else if (result.status == AddCollectionResponse.ADD_COLLECTION_FAIL) {
                            collectButton.setImageResource(R.drawable.btn_collect);
                            ToastUtil.showMessage("收藏失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        collectButton.setEnabled(true);
                        collectButton.setImageResource(R.drawable.btn_collect);
                        ToastUtil.showMessage("收藏失败");
                        super.onError(ex, isOnCallback);
                    }
                });
    }


    /**
     * Only the REMOVE_COLLECTION_SUCCESS status clears the flag and broadcasts the change. Any
     * other status, or a network error, restores the collected icon so it matches the unchanged
     * flag.
     */
    public void cancelCollection() {
        collectButton.setEnabled(false);
        BaseNetParams params = new BaseNetParams("favorite/delft");
        params.addBodyParameter("targetId", packageId);
        pendingRequest = x.http().post(params, new NetCommonCallBack<AddCollectionResponse>() {
            @Override
            public void onSuccess(AddCollectionResponse result) {
                collectButton.setEnabled(true);
                if (result.status == AddCollectionResponse.REMOVE_COLLECTION_SUCCESS) {
                    collected = false;
                    EventBus.getDefault().post(new CollectionChangedEvent(collected));
                    ToastUtil.showMessage("取消收藏成功");
                } else {
                    collectButton.setImageResource(R.mipmap.delete_collection);
                    ToastUtil.showMessage("取消收藏失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                collectButton.setEnabled(true);
                collectButton.setImageResource(R.mipmap.delete_collection);
                ToastUtil.showMessage("取消收藏失败");
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onResult(Object data) {
        loading = false;
        packageDetails = (PackageDetailsReaponse) data;
        // Comments count as purchased when the package is paid or its price parses to 0. Because
        // of short-circuiting, the price is parsed only for unpaid packages, and Integer.valueOf
        // throws NumberFormatException for a price such as "9.9".
        commentFragment.setPurchased(Boolean.valueOf(packageDetails.ispaid) || (Integer.valueOf(packageDetails.price) == 0));
        L.e("mPackageCommentFragment ispaid=%s", packageDetails.ispaid);
        if (packageDetails != null) {
            setActionsEnabled(true);
            // The collected state and icon are taken from the server on every load, replacing any
            // earlier local toggle.
            if (packageDetails.isfavorite) {
                collected = true;
                favorite = true;
                collectButton.setImageResource(R.mipmap.delete_collection);
            } else {
                collected = false;
                favorite = false;
                collectButton.setImageResource(R.drawable.btn_collect);
            }
            String classTimeText = String.format(getResources().getString(R.string
                    .teacher_or_institution_classtime), packageDetails.classcount);
            limitText.setText(classTimeText);
            // A licence of "30" shows a 30-day validity; an empty or null licence hides the line.
            if (!StringUtils.isNullOrEmpty(packageDetails.licence)) {
                leftText.setText("有效期" + packageDetails.licence + "天");
            } else {
                leftText.setVisibility(View.GONE);
            }
            title = packageDetails.title;
            // Paid packages get both order buttons disabled, relabelled and greyed. Unpaid
            // packages are re-enabled with the buy label.
            if (packageDetails.ispaid) {
                UiUtils.setViewsEnabled(false, new View[]{orderNowButton, toolbarOrderNowButton});
                orderNowButton.setText("已购买");
                toolbarOrderNowButton.setText("已购买");
                toolbarOrderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                orderNowButton.setTextColor(getResources().getColor(R.color.color_text_999999));
                toolbarOrderNowButton.setBackgroundResource(R.drawable.button_play_ordered);
                orderNowButton.setBackgroundResource(R.drawable.button_play_ordered);
            } else {
                UiUtils.setViewsEnabled(true, new View[]{orderNowButton, toolbarOrderNowButton});
                orderNowButton.setText("立即购买");
                toolbarOrderNowButton.setText("立即购买");
            }
            titlePriceText.setText(packageDetails.price);
            toolbarTitleText.setText(title);
            orderTitleText.setText(packageDetails.title);
            priceText.setText(packageDetails.price);
            x.image().bind(coverImage, packageDetails.image, imageOptions);
            bottomPriceText.setText(packageDetails.price);

            // Post the loaded details to subscribers after a short delay
            x.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new PackageDetailsHolder(packageDetails));
                }
            }, 500);
            // The old price is shown only when it is non-empty and not "0" after trimming, so " 0
            // " also hides it. The styled span runs from the first space of the formatted text to
            // its end, and the whole text is struck through.
            if (!StringUtils.isNullOrEmpty(packageDetails.oldprice) && !"0".equals(packageDetails.oldprice.trim())) {
                oldPriceText.setVisibility(View.VISIBLE);
                nowPriceTitleText.setText("现价: ");
                String oldPriceString = String.format(getString(R.string.old_price), packageDetails.oldprice);
                oldPriceText.setText(AppInfoUtils.buildStyledText(oldPriceString, oldPriceString.indexOf(" "),
                        oldPriceString.length(), getResources().getColor(R.color.color_f04d39), 18f, false));
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPriceText.setVisibility(View.GONE);
                nowPriceTitleText.setText("价格: ");
            }
            // Code 0 makes stateHandler hide the error title view and show the content.
            stateHandler.sendEmptyMessage(0);
        } else {
            stateHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onLoading() {
        stateHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFailure() {
        stateHandler.sendEmptyMessage(5);
    }

    /**
     * True until the first result arrives; release() and onResume skip reloading while it is set.
     */
    private boolean loading = true;

    private void retryLoad() {
        if (dataLoader != null) {
            dataLoader.refresh();
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the UI
     * thread. Code 0 shows the content. Codes 1, 3, 4 and 5 show the error view and attach a retry
     * listener.
     */
    public Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    errorTitleView.setVisibility(View.GONE);
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying switches to the loading state before asking the
                                    // catalog fragment to refresh; the outcome arrives through
                                    // onResult or onFailure.
                                    multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                                    retryLoad();
                                }
                            });
                    break;
            }
        }
    };


    /**
     * Assumes the tab strip's first child is a LinearLayout of TextView tabs. Every tab is reset
     * to the normal colour, then the one at the given position is turned orange.
     */
    public void highlightTab(int position) {
        LinearLayout tabLayout1 = (LinearLayout) tabLayout.getChildAt(0);

        for (int i = 0; i < tabLayout1.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout1.getChildAt(i);
            tabView.setTextColor(getResources().getColor(R.color.color_text_333333));
            if (i == position) {
                tabView.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    /**
     * TextView.setTextSize(float) interprets the value as sp.
     */
    public void setTabTextSize(float textSizeSP) {
        LinearLayout tabLayout1 = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout1.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout1.getChildAt(i);
            tabView.setTextSize(textSizeSP);
        }
    }

    /**
     * Clears bold and resets the typeface on every tab, but colours only the tab at the given
     * position; the other tabs keep whatever colour they had.
     */
    public void resetTabs(int position) {
        LinearLayout tabLayout1 = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout1.getChildCount(); i++) {
            TextView tabView = (TextView) tabLayout1.getChildAt(i);
            tabView.getPaint().setFakeBoldText(false);
            tabView.setTypeface(Typeface.DEFAULT);

            if (i == position) {
                tabView.setTextColor(getResources().getColor(R.color.color_fb7e23));
            }
        }
    }

    /**
     * Returns null only before initData has created the fragment.
     */
    public ClassPackageCatalogFragment getCatalogFragment() {
        if (catalogFragment != null) {
            return catalogFragment;
        }
        return null;
    }

    @Override
    public void release() {
        if (!loading) {
            errorTitleView.setVisibility(View.VISIBLE);
            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
            catalogFragment.loadData(HttpLoadNum.LOADFIRST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasLoggedIn != AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            wasLoggedIn = AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin();
            if (!loading) {
                errorTitleView.setVisibility(View.VISIBLE);
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                catalogFragment.loadData(HttpLoadNum.LOADFIRST);
            }
        }
    }
}
