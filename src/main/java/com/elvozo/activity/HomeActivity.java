/*
 * Builds the home screen inside a pull-to-refresh scroll view: a banner, a title row, a fixed grid
 * of course categories and a hot-goods section, added in that order to cardContainer. initData
 * fills the category beans, builds the views, shows any cached HomeBean and then requests fresh
 * data. Each non-null response is filtered, shown and written back to the cache. The loading and
 * hasCache flags are shared by the request path, the refresh listener and stateHandler, which use
 * them to skip a refresh, show a toast or switch to the retry error page. A second back press
 * within two seconds leaves the app and stops downloads.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.CourseCardAdapter;
import com.elvozo.adapter.HomeHorizontalAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AccountApplication;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.ShowShopTabEvent;
import com.elvozo.been.HomeBannerBean;
import com.elvozo.been.HomeBean;
import com.elvozo.been.HomeHorizontalBean;
import com.elvozo.download.DownloadService;
import com.elvozo.download.DownloadManager2;
import com.elvozo.modle.BannerImageEntity;
import com.elvozo.modle.HomeCachePrimary;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.StringUtils;
import com.elvozo.utils.AppInfoUtils;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.BannerView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {
    /**
     * Starts at zero, so the first back press always differs by more than 2000 ms and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        setMiddleTitle("首页");
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. Presses at 10000 and 11500 exit. Presses at 10000
        // and 12500 show the toast again, and the second press becomes the new reference time.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtil.showMessage("再按一次返回键退出");
            lastBackPressTime = currentTime;
        } else {
            // Before this activity finishes, clears the activity stack through finishDefault,
            // pauses downloads in DownloadManager2 and stops DownloadService.
            ActivityStack.getInstance().finishDefault();
            DownloadManager2.getInstance().pauseAll();
            getApplicationContext().stopService(new Intent(HomeActivity.this, DownloadService.class));
            finish();
        }
    }

    private ArrayList<HomeBean> homeBeans = new ArrayList<>();
    private ArrayList<HomeBannerBean> bannerBeans = new ArrayList<>();
    /**
     * Category items built once by fillClassBeans and handed to the category grid adapter.
     */
    private ArrayList<HomeHorizontalBean> horizontalBeans = new ArrayList<>();
    /**
     * The data the views show; it starts as a fresh HomeBean and is replaced by the cache or by
     * each non-null response.
     */
    private HomeBean homeBean = new HomeBean();
    /**
     * Copy of homeBean.remen without its first item, used as the card grid's data.
     */
    private ArrayList<HomeBean.RemenBean> remenBeans = new ArrayList<>();

    @Override
    protected void initData() {
        // Order matters. The category beans must exist before addClassGrid gives them to its
        // adapter. buildLayout must create the views that updateViews writes to. loadCache must
        // set hasCache before the request chooses between a toast and the error page.
        fillClassBeans();
        buildLayout();
        loadCache();
        requestHomeData();
    }

    /**
     * True while a home request is in flight; the pull-to-refresh listener reads it so it does not
     * start a second request. The offline branch never sets it.
     */
    private boolean loading = false;

    /**
     * 是否加载过缓存
     */
    private boolean hasCache = false;

    /**
     * 加载本地缓存
     */
    private void loadCache() {
        // A stored entry counts only if its response is non-null. In that case the cached HomeBean
        // is shown at once, and hasCache makes later failures show a toast instead of the error
        // page.
        if (HOME_STORAGE.get() != null && HOME_STORAGE.get().response != null) {
            hasCache = true;
            homeBean = HOME_STORAGE.get().response;
            updateViews();
        } else {
            hasCache = false;
        }
    }

    /**
     * 首页请求
     */
    private void requestHomeData() {
        // Offline with a cache, the stale data stays and a toast appears. Offline without a cache,
        // message 257 switches to the error page. In both cases the refresh indicator is
        // completed.
        if (!AppContext.getInstance().getNetworkManager().isConnected(HomeActivity.this)) {
            if (hasCache) {
                ToastUtil.showMessage(getString(R.string.no_net));
            } else {
                stateHandler.sendEmptyMessage(257);
            }
            refreshScrollView.onRefreshComplete();
        } else {
            // Set before the call and cleared in both onSuccess and onError.
            loading = true;
            BaseNetParams params = new BaseNetParams("home");
            x.http().get(params, new NetCommonCallBack<HomeBean>() {
                @Override
                public void onSuccess(HomeBean result) {
                    L.e("HomeActivity :%s", result != null ? result.usercount : null);
                    loading = false;
                    refreshScrollView.onRefreshComplete();
                    // A null result is handled the same way as a failed request.
                    if (result == null) {
                        if (hasCache) {
                            ToastUtil.showMessage(getString(R.string.no_net));
                        } else {
                            stateHandler.sendEmptyMessage(257);
                        }
                    } else {
                        // Invalid items are removed before the bean is shown and cached, so
                        // neither the views nor the stored copy keep them.
                        removeInvalidItems(result);
                        homeBean = result;
                        updateViews();
                        saveCache(result);
                        hasCache = true;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Same toast-or-error-page choice as the offline branch; clearing loading lets
                    // a later pull request again.
                    if (hasCache) {
                        ToastUtil.showMessage(getString(R.string.no_net));
                    } else {
                        stateHandler.sendEmptyMessage(257);
                    }
                    loading = false;
                    refreshScrollView.onRefreshComplete();
                }
            });
        }
    }

    private void removeInvalidItems(HomeBean result) {
        // Collects, in ascending order, the indexes of hot items whose url is null or empty, then
        // removes those items.
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < result.remen.size(); i++) {
            if (StringUtils.isNullOrEmpty(result.remen.get(i).url)) {
                indexes.add(i);
            }
        }
        int loops = 0;
        // Each earlier removal shifts later items left by one, so index i is reduced by the number
        // already removed. With indexes 1 and 3, remove(1) and then remove(2) drop the original
        // items 1 and 3. The loop variable is an int, so List.remove(int) removes by position, not
        // by value.
        for (int i : indexes) {
            result.remen.remove(i - loops);
            L.e("homeactivity: %s", i);
            loops++;
        }
    }

    private void saveCache(HomeBean result) {
        // Deleting first leaves only the newest response in storage.
        HOME_STORAGE.delete();
        HOME_STORAGE.save(new HomeCachePrimary(result));
    }

    /**
     * 更新本地数据
     */
    private void updateViews() {
        prepareUpdate();
        bannerView.setData(homeBean.banner);
        // The styled range passed to buildStyledText runs from the first space to the last space
        // of the formatted text, so it covers whatever the format string places between those two
        // spaces.
        String countText = String.format(getString(R.string.shop_student_count), homeBean.usercount);
        homeLeftText.setText(AppInfoUtils.buildStyledText(countText, countText.indexOf(" "), countText.lastIndexOf(" "), getResources().getColor(R.color.color_ff7e00), 15, false));
        homeRightText.setText("快速申请兼职");
        // The first hot item fills the featured block; with an empty list the block keeps its
        // previous image and text.
        if (!homeBean.remen.isEmpty()) {
            x.image().bind(goodsClassImage, homeBean.remen.get(0).image);
            goodsClassText.setText(homeBean.remen.get(0).title);
        }

        // The card grid gets remen without its first item, because that item is already in the
        // featured block; with a single item the grid gets an empty list.
        remenBeans.clear();
        remenBeans.addAll(homeBean.remen);
        if (!remenBeans.isEmpty()) {
            remenBeans.remove(0);
        }
        cardAdapter.setData(remenBeans);

        // Reached from both loadCache and a successful response, so cached data also replaces the
        // loading or error state.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);

    }

    private void prepareUpdate() {
    }

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView refreshScrollView;

    @ViewInject(R.id.mLin_card_shell)
    LinearLayout cardContainer;
    private BannerView bannerView;

    private void buildLayout() {
        // Clearing first makes the children, in order: banner, title row, divider, category grid,
        // divider, goods section.
        cardContainer.removeAllViews();
        addBanner();
        addTitleSection();
        addClassGrid();
        addGoodsClassSection();
        setRefreshListener();
    }

    /**
     * Inflated only on the first call and reused after that. Re-adding works because buildLayout
     * empties cardContainer first; a view still attached to a parent cannot be added again.
     */
    private View goodsClassView;

    /**
     * 添加热门商品区域
     */
    private void addGoodsClassSection() {
        addDivider();
        if (goodsClassView == null) {
            goodsClassView = View.inflate(context, R.layout.home_activity_goods_class, null);
            goodsClassImage = (ImageView) goodsClassView.findViewById(R.id.home_activity_goods_class_img);
            goodsClassText = (TextView) goodsClassView.findViewById(R.id.home_activity_goods_class_tv);
            goodsClassList = (RecyclerView) goodsClassView.findViewById(R.id.home_activity_goods_class_rv);
            goodsClassLayout = goodsClassView.findViewById(R.id.home_activity_goods_class_rl);
        }
        goodsClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads homeBean when clicked, so it always opens the current first remen item, if any.
                if (!homeBean.remen.isEmpty()) {
                    AppConfig.jumper.gotoGoodsDetailActivity(homeBean.remen.get(0), true).startActivity(HomeActivity.this);
                }
            }
        });
        goodsClassList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        goodsClassList.setNestedScrollingEnabled(false);
        goodsClassList.setHasFixedSize(true);
        // The adapter starts with homeBean.remen; updateViews later replaces its data with
        // remenBeans, which skips the first item.
        cardAdapter = new CourseCardAdapter(homeBean.remen, context, new CourseCardView.OnItemClickListener() {
            // Grid position 0 maps to homeBean.remen index 1 because remenBeans dropped the first
            // item; the lookup reads homeBean at click time.
            @Override
            public void onItemClick(View v, int position, int tag) {
                // 列表从第二个热门商品开始
                AppConfig.jumper.gotoGoodsDetailActivity(homeBean.remen.get(position + 1), true).startActivity(HomeActivity.this);
            }
        });


        goodsClassList.setLayoutManager(new GridLayoutManager2(HomeActivity.this, 2, 1, false));
        goodsClassList.setAdapter(cardAdapter);
        cardContainer.addView(goodsClassView);
    }

    private ImageView goodsClassImage;
    private View goodsClassLayout;
    private TextView goodsClassText;
    private RecyclerView goodsClassList;
    private CourseCardAdapter cardAdapter;
    /**
     * 课程类别列表
     */
    public String[] classNames = AccountApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.home_class_names);
    /**
     * classNames, classDatas and classImageIds are parallel arrays read when the activity is
     * constructed. A grid position indexes all three, so both string arrays need at least as many
     * entries as the eight image ids.
     */
    public String[] classDatas = AccountApplication.getInstance().getApplicationContext().getResources().getStringArray(R.array.home_class_datas);
    public int[] classImageIds = new int[]{R.mipmap.account, R.mipmap.teacher, R.mipmap.computer, R.mipmap.yanjiusheng, R.mipmap.zhuanshengben, R.mipmap.youxue, R.mipmap.jiuye, R.mipmap.chaungye};

    private RecyclerView classRecyclerView;
    private HomeHorizontalAdapter classGridAdapter;

    private void addClassGrid() {
        addDivider();
        // The grid is wrapped in a white LinearLayout whose dp15 bottom padding leaves space under
        // the last row.
        classRecyclerView = new RecyclerView(HomeActivity.this);
        classRecyclerView.setBackgroundColor(Color.WHITE);
        classRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        classRecyclerView.setNestedScrollingEnabled(false);
        classRecyclerView.setHasFixedSize(true);
        classGridAdapter = new HomeHorizontalAdapter(horizontalBeans, HomeActivity.this, new CourseCardView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int tag) {
                // Position 4 opens gotoGoodsActivity and every other category opens
                // gotoGoodsLstActivity, both with the name and data at the same index.
                switch (position){
                    case 4:
                        AppConfig.jumper.gotoGoodsActivity(classNames[position], classDatas[position]).startActivity(HomeActivity.this);
                        break;
                    default:
                        AppConfig.jumper.gotoGoodsLstActivity(classNames[position], classDatas[position]).startActivity(HomeActivity.this);
                }
            }
        });
        classRecyclerView.setLayoutManager(new GridLayoutManager2(HomeActivity.this, 4, 1, false));
        classRecyclerView.setAdapter(classGridAdapter);
        LinearLayout view = new LinearLayout(HomeActivity.this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp15));
        view.setBackgroundColor(Color.WHITE);
        view.addView(classRecyclerView, p);
        cardContainer.addView(view, p);
    }

    private void addDivider() {
        // Full-width line of split_line_height in color_ececec with a dp10 gap above it; it comes
        // before the category grid and before the goods section.
        View view = new View(HomeActivity.this);
        view.setBackgroundColor(getResources().getColor(R.color.color_ececec));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.split_line_height));
        param.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        cardContainer.addView(view, param);
    }

    private TextView homeLeftText;
    private TextView homeRightText;

    private void addTitleSection() {
        // The title row holds the two texts that updateViews fills, and its left and right halves
        // take the clicks.
        View titleView = View.inflate(this, R.layout.item_home_title, null);
        homeLeftText = (TextView) titleView.findViewById(R.id.home_left_tv);
        homeRightText = (TextView) titleView.findViewById(R.id.home_right_tv);
        final View leftView = titleView.findViewById(R.id.ll_title_left);
        final View rightView = titleView.findViewById(R.id.ll_title_right);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        cardContainer.addView(titleView, params);

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts ShowShopTabEvent on the default EventBus; any reaction belongs to its
                // subscribers.
                EventBus.getDefault().post(new ShowShopTabEvent());
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login instead of the propaganda screen.
                if(!AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()){
                    AppConfig.jumper.gotoLogin(-1,false).startActivity(HomeActivity.this);
                }else{
                    AppConfig.jumper.gotoPropagandaActivity().startActivity(HomeActivity.this);
                }
            }
        });
    }

    private void setRefreshListener() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // While a request is running, a pull only closes the refresh indicator instead of
                // requesting again.
                if (HomeActivity.this.loading) {
                    refreshScrollView.onRefreshComplete();
                } else {
                    requestHomeData();
                }
            }
        });
    }

    /**
     * banner视图构造
     */
    private void addBanner() {
        // The banner first gets the banner list of the current homeBean; updateViews sets it again
        // once cached or fresh data arrives.
        bannerView = new BannerView(HomeActivity.this);
        bannerView.setData(homeBean.banner);
        bannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position, BannerImageEntity url, View view) {
                AppConfig.jumper.gotoBanner(url.getUrl(), url.getTitle()).startActivity(HomeActivity.this);
            }
        });
        cardContainer.addView(bannerView.getView());
        // Called right after the banner is added to the emptied container, so child 0 is the
        // banner view, and it is the one that gets focus.
        focusFirstChild();
    }

    private void focusFirstChild() {
        if (cardContainer.getChildAt(0) != null) {
            cardContainer.getChildAt(0).setFocusable(true);
            cardContainer.getChildAt(0).setFocusableInTouchMode(true);
            cardContainer.getChildAt(0).requestFocus();
        }
    }

    /**
     * 类别数据填充
     */
    private void fillClassBeans() {
        // Loops over classImageIds, so its eight entries fix how many categories appear.
        for (int i = 0; i < classImageIds.length; i++) {
            HomeHorizontalBean horizontalBean = new HomeHorizontalBean();
            horizontalBean.name = classNames[i];
            horizontalBean.imageId = classImageIds[i];
            horizontalBeans.add(horizontalBean);
        }
    }

/**
 * Created without a Looper, so it is bound to the thread that constructs the activity and handles
 * messages there; 257 is the only code this activity sends.
 */
Handler stateHandler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        // The retry listener is set each time the error page appears. A click switches to the
        // loading view and requests again, and another failure shows this page once more.
        switch (msg.what){
            // 加载失败，显示错误页并允许点击重试
            case 257:
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        requestHomeData();
                    }
                });
                break;
        }
    }
};
}
