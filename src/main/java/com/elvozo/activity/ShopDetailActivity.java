/*
 * Lists shops from "/user/lstShop" on the configured host in a RecyclerView managed by
 * RecycleViewRefreshHelper, with pull-to-refresh, load-more and a MultiStateView. loadPage decides
 * whether to send a request and resets paging on a first load. requestShops fetches ten items from
 * offset, and its callbacks update the adapter, the paging controls and the view state through
 * handler. loadingMore and pageHelper.loading are shared between the two listeners and every
 * request callback, which clear them so that later pulls and load-more calls are accepted. The
 * activity registers with EventBus in initData, unregisters in onDestroy, and reloads when an
 * AccountDataChangedEvent arrives.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.ShopListAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.ShopBean;
import com.elvozo.config.AppConfig;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.JsonUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 详细店铺
 */
public class ShopDetailActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    private ShopListAdapter shopAdapter;
    private RecycleViewRefreshHelper pageHelper;
    private RecyclerView recyclerView;
    private ArrayList<ShopBean> shopList = new ArrayList<>();
    /**
     * Maps posted codes to view states: 256 is content, 257 is error, 261 is empty. The handler
     * runs on the Looper of the thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257://error;
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // Reattaches the retry tap each time the error view is shown. A tap shows the
                    // loading view and reloads from offset 0.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadPage(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by a pull refresh and cleared by every request callback. While it is true, onLoadMore
     * refuses to start a request.
     */
    private boolean loadingMore = false;
    private int offset = 0;
    /**
     * Reset to true by each first load and read only by updateLoadState.
     */
    private boolean hasMore = true;
    private String cursor = "0";

    @Override
    protected int initTitleBar() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initView() {
        setMiddleTitle("店铺详情");
    }

    @Override
    protected void initData() {
        // The isRegistered check keeps the activity from being registered twice if initData runs
        // again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setupRecyclerView();
        loadPage(HttpLoadNum.LOADFIRST);
    }

    /**
     * EventBus calls this on the main thread when an AccountDataChangedEvent is posted (a screen that changes
     * account data closed). It shows the loading view and reloads from the first page.
     */
    public void onEventMainThread(AccountDataChangedEvent event) {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadPage(HttpLoadNum.LOADFIRST);
    }

    private void setupRecyclerView() {
        pageHelper = new RecycleViewRefreshHelper(
                refreshView,
                new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // loadingMore is set before loading so that a load-more arriving during
                        // this refresh is refused. If the helper is already loading, the flag is
                        // undone and only the pull indicator stops.
                        loadingMore = true;
                        if (!pageHelper.loading) {
                            loadPage(HttpLoadNum.LOADFIRST);
                        } else {
                            loadingMore = false;
                            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                        }
                    }
                },
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(int page) {
                        // The page argument is not used, and paging follows offset. A last page
                        // under 10 items means the end, so load-more and the footer's more state are
                        // switched off.
                        if (shopList.size() < 10) {
                            pageHelper.setLoadMoreEnabled(false);
                            shopAdapter.setHasMore(false);
                            pageHelper.loading = false;
                        } else {
                            if (!loadingMore) {
                                loadPage(HttpLoadNum.LOADMORE);
                            } else {
                                pageHelper.loading = false;
                            }
                        }

                    }
                }
        );
        pageHelper.init();
        pageHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = pageHelper.getRecyclerView();
        // With nested scrolling off, the list does not pass nested scroll events to its parents.
        recyclerView.setNestedScrollingEnabled(false);

        shopAdapter = new ShopListAdapter(shopList, this, true, false);
        shopAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View v, Object event, int position) {
                // The item event carries the ShopBean itself, which is cast here. Its userId opens
                // the shop screen, with false passed as the second argument.
                final ShopBean shopBean = (ShopBean) event;
                AppConfig.jumper.gotoMyShopActivity(shopBean.userId, false).startActivity(ShopDetailActivity.this);
            }
        });
        // The same adapter is given to both the helper and the RecyclerView.
        pageHelper.setAdapter(shopAdapter);
        recyclerView.setAdapter(shopAdapter);
    }

    private void loadPage(HttpLoadNum loadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            // When offline, no request is sent; the error view shows only while no page is loaded.
            pageHelper.loading = false;
            loadingMore = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (offset == 0)
                handler.sendEmptyMessage(257);
        } else {
            // A first load restarts paging at offset 0 with hasMore true. A LOADMORE changes
            // nothing here and keeps the current offset.
            if (loadNum == HttpLoadNum.LOADFIRST) {
                offset = 0;
                if (!hasMore) {
                    hasMore = true;
                }
            } else if (loadNum == HttpLoadNum.LOADMORE) {

            }
            requestShops();
        }
    }


    private void requestShops() {
        // Cleared before the response, so after parsing shopList holds only this page. onLoadMore
        // and updateLoadState read its size as the last page's size.
        shopList.clear();
        // The full URL is built from the configured host, and only start and len are sent.
        RequestParams params = new RequestParams(AppContext.getInstance().getAppConfig().getHostUrl() + "/user/lstShop");
        params.addBodyParameter("start", String.valueOf(offset));
        params.addBodyParameter("len", String.valueOf(10));

        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                L.e("shopdetailactivity: %s", "" + result);
                // The flags and the indicator are cleared before parsing, so refresh and load-more
                // can run again even if parsing throws.
                pageHelper.loading = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                if (result == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    try {
                        ArrayList<ShopBean> tempList = JsonUtil.parseList(result, ShopBean.class);
                        shopList.addAll(tempList);
                        // An empty first page shows the empty view. An empty later page keeps the
                        // current view and turns off load-more and the adapter's more state.
                        if (tempList.size() == 0) {
                            if (offset == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                pageHelper.setLoadMoreEnabled(false);
                                shopAdapter.setHasMore(false);
                            }
                        } else {
                            if (offset == 0) {
                                shopAdapter.setData(tempList);
                            } else {
                                shopAdapter.addData(tempList);
                            }
                            // Because shopList was cleared at the start of the request, its size
                            // equals this page's size. Example: two full pages move offset from 0
                            // to 10 to 20.
                            offset = offset + shopList.size();
                            //更新下拉刷新和分页控件
                            updateLoadState(shopList);
                            if (shopAdapter.getData().size() < 1) {
                                handler.sendEmptyMessage(261);
                            } else {
                                handler.sendEmptyMessage(256);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(257);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                pageHelper.loading = false;
                loadingMore = false;
                // A failed later page keeps the items already shown. The error view replaces the
                // list only when nothing has been loaded.
                if (offset == 0) {
                    handler.sendEmptyMessage(257);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                pageHelper.loading = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onFinished();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled request also clears both flags and stops the indicator, so later
                // pulls and load-more calls are accepted.
                super.onCancelled(cex);
                pageHelper.loading = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * 更新刷新和分页控制
     *
     * @param products
     */
    private void updateLoadState(List<ShopBean> products) {
        // On a first load hasMore is true. A page of 10 takes the first branch, sets hasMore to
        // false and keeps load-more enabled; a page of 3 takes the second branch and turns paging
        // off. Once hasMore is false, every later page takes the first branch whatever its size.
        // The end is then detected by the size check in onLoadMore or by an empty page in
        // requestShops.
        if (!hasMore || products.size() >= 10) {
            if (hasMore) {
                hasMore = false;
            }
            pageHelper.setLoadMoreEnabled(true);
            shopAdapter.setHasMore(true);
            shopAdapter.setFooterVisible(true);
        } else {
            hasMore = false;
            pageHelper.setLoadMoreEnabled(false);
            shopAdapter.setHasMore(false);
            shopAdapter.setFooterVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, matching the conditional registration in initData.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
