/*
 * Shows the user's paid orders, fetched with state 1 from order/lstOrder, in a list whose rows
 * open the purchased goods. initData wires the error view's retry, sets up the refresh helper with
 * pull-to-refresh turned off, starts the first request and creates the adapter. requestOrders
 * appends each response to the adapter and switches the state view between content, empty with a
 * message, and error. loadData is called from the refresh listener. It checks connectivity and
 * clears the adapter before a LOADFIRST request.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.OrderPayAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.modle.OrderModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.OrderListResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderPaymentActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshLayout;
    private RecyclerView recyclerView;
    /** 刷新帮助类 */
    private RecycleViewRefreshHelper refreshHelper;
    /** 订单列表适配器 */
    private OrderPayAdapter orderAdapter;
    /**
     * Cleared at the start of each request; it is also the list passed to the adapter's
     * constructor.
     */
    private ArrayList<OrderModel> orders = new ArrayList<>();
    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 260:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
                case 7:
                    ((TextView) stateView.getView(MultiStateView.ViewState.EMPTY)
                            .findViewById(R.id.empty_message))
                            .setText("您还没有相关订单");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setTransparent(this);
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        setMiddleTitle("已支付");
        setLeftImageVisible(true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Retry goes straight to requestOrders after showing the loading view. It skips loadData's
        // connectivity check and its clearing of the adapter data.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stateView.setViewState(MultiStateView.ViewState.LOADING);
                        requestOrders();
                    }
                });
        refreshHelper = new RecycleViewRefreshHelper(
                refreshLayout,
                new LinearLayoutManager(this),
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Load-more is turned off before the refresh reloads the whole list.
                        refreshHelper.setLoadMoreEnabled(false);
                        loadData(HttpLoadNum.LOADFIRST);
                    }
                }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset) {
                orderAdapter.setHasMore(true);
                loadData(HttpLoadNum.LOADMORE);
            }
        });
        //初始化刷新帮助类
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        //获得RecyclerView
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        //获取数据
        requestOrders();
        //设置适配器
        orderAdapter = new OrderPayAdapter(orders, context);
        // The adapter is created after requestOrders has been sent, and onSuccess uses
        // orderAdapter. The code therefore relies on the response arriving after this assignment.
        recyclerView.setAdapter(orderAdapter);
        refreshHelper.setAdapter(orderAdapter);
        // The footer is hidden from the start; nothing in this class shows it again.
        orderAdapter.setFooterVisible(false);
        orderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                navigateToGoods(o);
            }
        });
    }

    /**
     * 按商品类型跳转到相应页面
     */
    private void navigateToGoods(Object goods) {
        // goodsType is a string code. 1 opens a class package and 2 opens video playback, both
        // with goodsId and image. 3 opens the studio purchase page and 4 the teacher or
        // institution description, both with goodsId only. Any other non-null value does nothing,
        // and a null goodsType throws NullPointerException in the switch.
        switch (((OrderModel) goods).goodsType) {
            case "1":
                jumper.gotoClassPackage(((OrderModel) goods).goodsId, ((OrderModel) goods).image).startActivity(this);
                break;
            case "2":
                jumper.gotoVDVideoPlay(((OrderModel) goods).goodsId, ((OrderModel) goods).image).startActivity(this);
                break;
            case "3":
                jumper.gotoStudioBuy(((OrderModel) goods).goodsId).startActivity(this);
                break;
            case "4":
                jumper.gotoTeachersOrInstitutionsDesc(((OrderModel) goods).goodsId).startActivity(this);
                break;
        }
    }

    /**
     * 请求订单列表数据
     */
    private void requestOrders() {
        orders.clear();

        // Requests orders with state 1 by POST; the body is parsed as OrderListResponse.
        BaseNetParams params = new BaseNetParams("order/lstOrder");
        params.addBodyParameter("state", "1");
        requestCallback = x.http().post(params, new NetCommonCallBack<OrderListResponse>() {
            @Override
            public void onSuccess(OrderListResponse result) {
                // addData appends, so a reload needs the adapter cleared first, as loadData does
                // for LOADFIRST. An adapter that is still empty afterwards gets the empty view
                // with its message.
                orderAdapter.addData(result.lstClass);

                //列表为空提示
                if (orderAdapter.getData().size() < 1) {
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    ((TextView) stateView.getView(MultiStateView.ViewState.EMPTY)
                            .findViewById(R.id.empty_message))
                            .setText("您还没有相关订单");
                } else {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                stateView.setViewState(MultiStateView.ViewState.ERROR);
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onError(throwable, b);
            }
        });
    }

    /**
     * 加载数据(参数：LOADFIRST : 第一条或刷新，LOADMORE：加载更多)
     */
    private void loadData(HttpLoadNum status) {
        // Offline, only the error view is shown and nothing is sent. LOADFIRST clears the
        // adapter's list first because onSuccess appends. For LOADMORE neither branch applies, so
        // no request is sent.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        } else if (status == HttpLoadNum.LOADFIRST) {
            orderAdapter.getData().clear();
            requestOrders();
        }
    }
}
