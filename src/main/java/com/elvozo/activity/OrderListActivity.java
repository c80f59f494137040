/*
 * Shows the user's orders as a pull-to-refresh list fetched from order/lst in pages of 10, with
 * pageOffset tracking the position. loadData checks connectivity and, for a first load or refresh,
 * rewinds pageOffset to 0. requestOrders then fetches one page, replacing the adapter's data at
 * offset 0 and appending otherwise. The refreshing flag and refreshHelper.loading keep a
 * pull-to-refresh and a load-more from running together, and the request callbacks clear both.
 * Screen states are switched by posting message codes to stateHandler, and tapping a row records
 * the position that release later marks.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.OrderGoodsAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.OrderListBean;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.JsonUtil;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderListActivity extends BaseActivity implements Releasable {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshLayout;
    /** RecyclerView控件 */
    private RecyclerView recyclerView;
    /** 刷新帮助类 */
    private RecycleViewRefreshHelper refreshHelper;
    /** 订单列表适配器 */
    private OrderGoodsAdapter orderAdapter;
    /**
     * Adapter position of the last row whose item or pay button was tapped; release updates that
     * row.
     */
    private int currentPosition;
    /**
     * Holds only the page from the latest response, because requestOrders clears it before each
     * request. Its size feeds both the offset advance and the load-more checks.
     */
    private ArrayList<OrderListBean> orders = new ArrayList<>();

    private HashMap<String, Integer> countMap = new HashMap<>();
    /**
     * Codes: 256 shows content; 257 shows the error view and wires its retry text to a fresh
     * LOADFIRST behind the loading view; 261 shows the empty view. Other codes are ignored.
     * Because the messages are posted, the view changes run after the current callback returns.
     */
    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    stateView.setViewState(MultiStateView.ViewState.LOADING);
                                    loadData(HttpLoadNum.LOADFIRST);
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
     * True from the start of a pull-to-refresh until a request callback clears it; while it is
     * true, load-more requests are skipped.
     */
    private boolean refreshing = false;
    /**
     * Start index sent to the server. LOADFIRST resets it to 0 and each non-empty page advances it
     * by its size, so 0 also means no page has been shown since the last reset.
     */
    private int pageOffset = 0;
    /**
     * Reset to true by LOADFIRST; updateLoadState clears it in both of its branches.
     */
    private boolean hasMore = true;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_cached;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setTransparent(this);
        setMiddleTitle("我的订单");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        initRecyclerView();
        loadData(HttpLoadNum.LOADFIRST);
    }

    /**
     * 初始化RecyclerView属性
     * 1、初始化控件
     * 2、添加监听
     * 3、添加适配器
     */
    private void initRecyclerView() {
        refreshHelper = new RecycleViewRefreshHelper(
                refreshLayout,
                new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh that arrives while refreshHelper.loading is set is dropped:
                        // the flag is cleared again and the spinner stopped, so a refresh and a
                        // load-more never overlap.
                        refreshing = true;
                        if (!refreshHelper.loading) {
                            loadData(HttpLoadNum.LOADFIRST);
                        } else {
                            refreshing = false;
                            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                        }
                    }
                }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset) {
                // A latest page shorter than 10 means nothing further is expected, so load-more is
                // switched off and its footer hidden instead of sending a request; for example, a
                // first page of 7 orders stops here. During a refresh the load-more is skipped and
                // loading is cleared so the helper can trigger it again.
                if (orders.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    orderAdapter.setFooterVisible(false);
                    refreshHelper.loading = false;
                } else {
                    if (!refreshing) {
                        loadData(HttpLoadNum.LOADMORE);
                    } else {
                        refreshHelper.loading = false;
                    }
                }
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        //获得RecyclerView
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        orderAdapter = new OrderGoodsAdapter(orders, context);

        // The pay button and the row lead to the same place: goodsType 2 opens the order detail
        // screen, and any other type opens the order screen with its second argument true.
        orderAdapter.setPayClickListener(new OrderGoodsAdapter.OnPayClickListener() {
            @Override
            public void onPayClick(int position) {
                currentPosition = position;
                OrderListBean orderModel = (OrderListBean) orderAdapter.getData().get(position);
                if (orderModel.goodsType == 2){
                    AppConfig.jumper.gotoGoodsOrderDetailActivity(orderModel.orderId).startActivity(OrderListActivity.this);
                }else {
                    AppConfig.jumper.gotoGoodsOrderActivity(orderModel.orderId, true)
                            .startActivity(OrderListActivity.this);
                }
            }
        });

        orderAdapter.setItemClickListener(new OrderGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, OrderListBean item) {
                // Recorded before navigating so release can later find this row.
                currentPosition = position;
                OrderListBean orderModel = (OrderListBean) orderAdapter.getData().get(position);
                if (orderModel.goodsType == 2){
                    AppConfig.jumper.gotoGoodsOrderDetailActivity(orderModel.orderId).startActivity(OrderListActivity.this);
                }else {
                    AppConfig.jumper.gotoGoodsOrderActivity(orderModel.orderId, true)
                            .startActivity(OrderListActivity.this);
                }
            }
        });
        refreshHelper.setAdapter(orderAdapter);
        recyclerView.setAdapter(orderAdapter);
    }

    /**
     * 加载数据(参数：LOADFIRST : 第一条或刷新，LOADMORE：加载更多)
     */
    private void loadData(HttpLoadNum status) {
        // Offline sends no request and leaves pageOffset unchanged; the error view shows only while
        // no page is loaded.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            refreshHelper.loading = false;
            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (pageOffset == 0)
                stateHandler.sendEmptyMessage(257);
        } else {
            if (status == HttpLoadNum.LOADFIRST) {
                // Offset 0 makes the response replace the adapter's data rather than append, and
                // lets an empty first page show the empty view.
                pageOffset = 0;
                if (!hasMore) {
                    hasMore = true;
                }
            } else if (status == HttpLoadNum.LOADMORE) {
            }
            // For LOADMORE, pageOffset is left as is; it already points past the rows received so
            // far.
            requestOrders();
        }
    }

    private void requestOrders() {
        orders.clear();

        // Asks for up to 10 orders from index pageOffset; this 10 matches the page-size checks in
        // onLoadMore and updateLoadState.
        BaseNetParams params = new BaseNetParams("order/lst");
        params.addBodyParameter("start", String.valueOf(pageOffset));
        params.addBodyParameter("len", String.valueOf(10));
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                refreshHelper.loading = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                L.e("cacheSuccess:%s", s);
                // A null body is handled like a failed request and shows the error view whatever
                // the offset.
                if (s == null) {
                    //null就是数据获取失败
                    L.e("cacheNull:%s", "null");
                    stateHandler.sendEmptyMessage(257);
                } else {
                    try {
                        ArrayList<OrderListBean> lstClass = JsonUtil.parseList(s, OrderListBean.class);
                        orders.addAll(lstClass);
                        // An empty page at offset 0 means there are no orders at all. At a later
                        // offset it means the end was reached, so only load-more is turned off and
                        // the rows already shown stay.
                        if (lstClass.size() == 0) {
                            //如果第一页就没有数据
                            if (pageOffset == 0) {
                                stateHandler.sendEmptyMessage(261);
                            } else {
                                refreshHelper.setLoadMoreEnabled(false);
                                orderAdapter.setFooterVisible(false);
                            }
                        } else {
                            if (pageOffset == 0) {
                                orderAdapter.setData(lstClass);
                                L.e("cacheNotify:%s", "notify");
                            } else {
                                orderAdapter.addData(lstClass);
                            }
                            // Advances by the rows just received: from 0 a page of 10 gives 10,
                            // and a following page of 4 gives 14.
                            pageOffset = pageOffset + orders.size();
                            updateLoadState(orders);
                            L.e("cacheMore:%s", "more");
                            // Content shows whenever the adapter ends up with at least one row,
                            // otherwise the empty view.
                            if (orderAdapter.getData().size() < 1) {
                                stateHandler.sendEmptyMessage(261);
                            } else {
                                stateHandler.sendEmptyMessage(256);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or updating the adapter shows the error view
                        // with its retry.
                        e.printStackTrace();
                        stateHandler.sendEmptyMessage(257);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                refreshHelper.loading = false;
                refreshing = false;
                // A failed first page shows the error view; a failed later page keeps the rows
                // already shown.
                if (pageOffset == 0) {
                    stateHandler.sendEmptyMessage(257);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success or error too, so the flags and spinner are
                // also reset here on those outcomes.
                refreshHelper.loading = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                super.onCancelled(e);
                refreshHelper.loading = false;
                refreshing = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    private void updateLoadState(List<OrderListBean> mdata) {
        // While hasMore is still true, a page under 10 rows ends paging: 4 rows hide the footer,
        // disable load-more and tell the adapter there is no more. In the other case load-more,
        // the footer and the adapter's has-more flag are switched on.
        if (hasMore && mdata.size() < 10) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            orderAdapter.setFooterVisible(false);
            orderAdapter.setHasMore(false);
        } else {
            if (hasMore) {
                hasMore = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            orderAdapter.setFooterVisible(true);
            orderAdapter.setHasMore(true);
        }
    }

    @Override
    public void release() {
        ((OrderListBean) orderAdapter.getData().get(currentPosition)).state = 1;
        orderAdapter.notifyDataSetChanged();
    }
}
