package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.ShopListAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.been.ShopBean;
import com.elvozo.been.ShopDataBean;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.JsonUtil;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Shows a shop's profile and its paged list of child shops for the user id passed in the intent.
 * initData registers for account events, reads the intent, builds the list, then requests the shop
 * profile and the first page of children. Pull-to-refresh and load-more both go through loadData
 * and loadChildren, and the shared fields offset, isFirstLoad, isRefreshing and
 * refreshHelper.loading coordinate them. Results switch the state view through messages sent to
 * handler, and tapping a child opens the same screen for that child in read-only mode.
 */
public class MyShopActivity extends BaseActivity {

    /**
     * True only when the intent says this is the user's own shop; it controls the edit icon and
     * the avatar shortcut.
     */
    private boolean isMine;

    private ImageOptions avatarOptions;

    /**
     * Total user count used as the base for the ranking percentages; it stays 0 unless the home
     * data supplies one.
     */
    private int userCount;

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    @ViewInject(R.id.avatar)
    ImageView avatarView;
    @ViewInject(R.id.shop_name)
    TextView shopNameView;
    @ViewInject(R.id.update_shop_data)
    ImageView updateShopDataView;
    @ViewInject(R.id.school)
    TextView schoolView;
    @ViewInject(R.id.income)
    TextView incomeView;
    @ViewInject(R.id.income_beyond)
    TextView incomeBeyondView;
    @ViewInject(R.id.child_shop)
    TextView childShopView;
    @ViewInject(R.id.shop_beyond)
    TextView shopBeyondView;

    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    private ShopListAdapter shopAdapter;

    private String userId;

    /**
     * Bound through xUtils annotations to the back icon, avatar and edit icon; the avatar and edit
     * icon open personal settings only on the user's own shop.
     */
    @Event(value = {R.id.toolbar_left_image, R.id.avatar, R.id.update_shop_data})
    private void click(View view){
        switch (view.getId()){
            case R.id.toolbar_left_image:
                finish();
                break;
            case R.id.avatar:
            case R.id.update_shop_data:
                if(isMine){
                    AppConfig.jumper.gotoSetPersonal().startActivity(this);
                }
                break;
            default:
                break;
        }
    }

    // 256: content, 257: error, 261: empty
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                    //加载失败；
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 261:
                    //数据加载为空；
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set while a pull-to-refresh is in flight so that load-more is ignored until the request
     * ends.
     */
    private boolean isRefreshing = false;

    /**
     * Start index sent with the next children request; a first load resets it to 0 and each
     * non-empty page moves it forward by that page's row count.
     */
    private int offset = 0;
    /**
     * Set back to true on every first load so updateLoadState can close load-more when the first
     * page is short.
     */
    private boolean isFirstLoad = true;
    private ArrayList<ShopBean> shopList = new ArrayList<>();

    @Override
    protected int initTitleBar() {
        return R.layout.activity_my_shop;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.color_82a7ce);
        hideTitleBar();
    }

    @Override
    protected void initData() {
        // Checking first avoids registering the activity with EventBus twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initImageOptions();
        // The intent must be read before initRefresh and the two requests, since they use isMine
        // and userId.
        parseIntentData();
        initRefresh();
        loadShopInfo();
        loadData(HttpLoadNum.LOADFIRST);
    }

    private void parseIntentData(){
        // When the intent has no extras, userId stays null and isMine stays false.
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0){
            userId = getIntent().getExtras().getString("user_id", "");
            isMine = getIntent().getExtras().getBoolean("is_mine_to_shop_child", false);
        }
    }

    /**
     * EventBus calls this on the main thread for each AccountDataChangedEvent, reloading the
     * profile so edited details appear.
     */
    public void onEventMainThread(AccountDataChangedEvent event){
        loadShopInfo();
    }

    private void initRefresh(){
        if(!isMine){
            updateShopDataView.setVisibility(View.GONE);
        }
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                // If the helper is already loading, the refresh is ended at once instead of
                // starting a second request.
                if (!refreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    isRefreshing = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // A page of fewer than 10 rows means the server has no more, so load-more is
                // closed and the footer hidden without a request.
                if (shopList.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    shopAdapter.setFooterVisible(false);
                    refreshHelper.loading = false;
                } else {
                    if (!isRefreshing) {
                        loadData(HttpLoadNum.LOADMORE);
                    } else {
                        refreshHelper.loading = false;
                    }
                }
            }
        });

        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter is given shopList, the same list that loadChildren refills with each page.
        shopAdapter = new ShopListAdapter(shopList, context, false, false);
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                ShopBean bean = (ShopBean) item;
                // The child shop's screen is opened with is-mine false, so it shows no edit icon.
                AppConfig.jumper.gotoMyShopActivity(bean.userId, false).startActivity(MyShopActivity.this);
            }
        });
        refreshHelper.setAdapter(shopAdapter);
        recyclerView.setAdapter(shopAdapter);
    }

    private void loadData(HttpLoadNum num){
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            // With no connection the error view is shown, whatever kind of load was asked for.
            handler.sendEmptyMessage(257);
        } else {
            if (num == HttpLoadNum.LOADFIRST) {
                // LOADMORE leaves offset alone because loadChildren already moved it past the rows
                // received.
                offset = 0;
                if (!isFirstLoad) {
                    isFirstLoad = true;
                }
            } else if (num == HttpLoadNum.LOADMORE) {
            }
            loadChildren();
        }
    }

    private void loadShopInfo(){
        // The profile request sends the shop owner's id and shows a no-network toast both for a
        // null result and for any error.
        RequestParams params = new RequestParams(AppContext.getInstance().getAppConfig().getHostUrl() + "/user/shop");
        params.addBodyParameter("id", userId);
        L.e("url : %s", params.toString());
        x.http().get(params, new NetCommonCallBack<ShopDataBean>() {
            @Override
            public void onSuccess(ShopDataBean result) {
                L.e("shopdataresult: %s", result + "");
                if (result == null) {
                    ToastUtil.showMessage(getString(R.string.no_net));
                } else {
                    showShopData(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showMessage(getString(R.string.no_net));
            }
        });
    }

    private void showShopData(ShopDataBean bean){
        // The user count comes from the home data in HOME_STORAGE and must be numeric text for
        // Integer.valueOf.
        if(HOME_STORAGE.get() != null && HOME_STORAGE.get().response != null){
            userCount = Integer.valueOf(HOME_STORAGE.get().response.usercount);
        }

        int incomeBe = 0;
        int shopBe = 0;
        if(userCount != 0) {
            // The percentage of users this shop ranks above: with userCount 200 and incomeOrder
            // 50, (200 - 50) / 200 * 100 gives 75. With userCount 0 both values stay 0 and no
            // division happens.
            incomeBe = (int)((((double)userCount - bean.incomeOrder) / (double)userCount) * 100);
            shopBe = (int)((((double)userCount - bean.childrenCountOrder) / (double)userCount) * 100);
        }

        // A rank larger than the user count gives a negative result, such as 250 of 200 giving
        // -25, so both values are clamped to 0.
        if(incomeBe < 0){
            incomeBe = 0;
        }
        if(shopBe < 0){
            shopBe = 0;
        }

        L.e("childrenCount: %s", bean.childrenCount);
        L.e("incomeOrder: %s", bean.incomeOrder);
        L.e("childrenCountOrder: %s", bean.childrenCountOrder);
        L.e("incomeBe: %s", incomeBe);
        L.e("shopBe: %s", shopBe);

        // The logo path from the server is appended to the host URL before loading.
        x.image().bind(avatarView, AccountAppProxy.getInstance().getAppConfig().getHostUrl() + bean.logourl, avatarOptions);
        shopNameView.setText(bean.nickname);
        schoolView.setText(bean.school);
        // income is divided by 100 and shown with two decimals, so 12345 is shown as 123.45.
        incomeView.setText("店铺收入" + String.format("%.2f", Double.valueOf(bean.income / 100.0)).toString() + "元");
        incomeBeyondView.setText("超越全国" + incomeBe + "%的同学");
        childShopView.setText("分店" + bean.childrenCount + "家");
        shopBeyondView.setText("超越全国" + shopBe + "%的同学");
    }

    private void initImageOptions(){
        // Avatars are cropped into a circle, with the default head image shown while loading and
        // on failure.
        avatarOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.student_mine_head)
                .setFailureDrawableId(R.mipmap.student_mine_head)
                .setCircular(true)
                .build();
    }

    private void loadChildren() {
        RequestParams params = new RequestParams(AppContext.getInstance().getAppConfig().getHostUrl() + "/user/lstChildren");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("start", String.valueOf(offset));
        // Children are requested 10 at a time from offset, which is why the checks against 10
        // elsewhere decide whether more pages exist.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading and refreshing flags are cleared and the pull indicator closed in every
                // callback, so the list accepts new gestures whatever the outcome.
                refreshHelper.loading = false;
                isRefreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

                if (result == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    try {
                        ArrayList<ShopBean> shopBeans = JsonUtil.parseList(result, ShopBean.class);
                        // Holds only the latest page received, so shopList.size() below equals
                        // its rows, and a failed request leaves the page before it.
                        shopList.clear();
                        shopList.addAll(shopBeans);

                        // An empty first page shows the empty view; an empty later page only
                        // closes load-more and keeps the rows already shown.
                        if(shopBeans.size() == 0){
                            if (offset == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                refreshHelper.setLoadMoreEnabled(false);
                                shopAdapter.setFooterVisible(false);
                            }
                        } else {
                            if (offset == 0) {
                                // The first page replaces the adapter's rows, while later pages
                                // are appended.
                                shopAdapter.setData(shopBeans);
                            } else {
                                shopAdapter.addData(shopBeans);
                            }
                            // Example: a first page of 10 moves offset from 0 to 10 and keeps
                            // load-more open; a next page of 4 moves it to 14, and the following
                            // load-more sees 4 rows and stops.
                            offset += shopList.size();
                            updateLoadState(shopList);
                            // The state view follows the adapter's accumulated rows, not only the
                            // latest page.
                            if (shopAdapter.getData().size() < 1) {
                                handler.sendEmptyMessage(261);
                            } else {
                                handler.sendEmptyMessage(256);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure shows the error view with its retry.
                        e.printStackTrace();
                        handler.sendEmptyMessage(257);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loading = false;
                isRefreshing = false;
                // A failed load-more leaves the list and its state as they are; only a failed
                // first load (offset 0) shows the error view.
                if (offset == 0) {
                    handler.sendEmptyMessage(257);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                refreshHelper.loading = false;
                isRefreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;
                isRefreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * 控制刷新控件还可以显示更多（true）和不可显示更多（false）
     * @param list
     */
    private void updateLoadState(List list) {
        // Only the first page after a first load can close load-more here; later pages always
        // reopen it, and onLoadMore then closes it for a short page.
        if (isFirstLoad && list.size() < 10) {
            isFirstLoad = false;
            refreshHelper.setLoadMoreEnabled(false);
            shopAdapter.setFooterVisible(false);
            shopAdapter.setHasMore(false);

        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            shopAdapter.setFooterVisible(true);
            shopAdapter.setHasMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering account events to the destroyed
        // activity.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
