/*
 * Shows a list of goods fetched from the server, with the path segment and the title taken from
 * the launching intent. initView reads the extras, and initData then builds the pull-to-refresh
 * list and sends the first load. Each request clears remenList, fetches the whole list in one GET
 * and parses it into beans. The result is passed to the adapter, and a message is posted to the
 * handler, which switches the MultiStateView between content, empty and error. The refreshing and
 * loading flags are shared with the refresh helper and reset on every way a request can end.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.GoodsListAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.HomeBean;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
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
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsLstActivity extends BaseActivity implements Releasable {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    private String goodsName;
    private GoodsListAdapter adapter;
    private String goodsData;
    private ArrayList<HomeBean.RemenBean> remenList = new ArrayList<>();
    /**
     * Maps message codes to view states: 256 shows the list, 261 the empty view, and 257 the error
     * view. The error view's text is wired to retry with a fresh first load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                case 257:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    View textView = stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadGoods(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Set by the pull-to-refresh listener and cleared by every request callback.
     */
    private boolean refreshing = false;//是否正在刷新
    /**
     * Count of items already shown; 0 means nothing is on screen yet, and several branches use it
     * to choose between the full-screen empty or error view and an in-list update.
     */
    private int offset = 0; //列表的起始位置
    private boolean needReload = true; //是否需要全部重新加载

    @Override
    protected int initTitleBar() {
        return R.layout.activity_goods_lst;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        readIntentExtras();
        setMiddleTitle(goodsName);
        setLeftImageVisible(true);
    }

    /**
     * Both fields stay null when there are no extras; a missing key gives an empty string.
     * goodsData becomes the last path segment of the request URL.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            goodsName = getIntent().getExtras().getString("goods_name", "");//商品名
            goodsData = getIntent().getExtras().getString("goods_data", "");
        }
    }

    @Override
    protected void initData() {
        // The recycler must be built first, because loadGoods uses refreshHelper and refreshView.
        initRecyclerView();
        loadGoods(HttpLoadNum.LOADFIRST);
    }

    private void initRecyclerView() {
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                // If a load is already running, the pull indicator is closed at once instead of
                // starting a second request.
                if (!refreshHelper.loading) {
                    loadGoods(HttpLoadNum.LOADFIRST);
                } else {
                    refreshing = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int level) {

            }
        });
        // Load-more is turned off below and no footer is shown, so each request replaces the whole
        // list.
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new GoodsListAdapter(remenList, context);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // The row's own goods, as the adapter shows it; remenList is emptied while a
                // request is under way.
                AppConfig.jumper.gotoGoodsDetailActivity((HomeBean.RemenBean) item, false).startActivity(GoodsLstActivity.this);
            }
        });
        refreshHelper.setAdapter(adapter);
        refreshHelper.setLoadMoreEnabled(false);
        adapter.setHasMore(false);
        adapter.setFooterVisible(false);
        recyclerView.setAdapter(adapter);
    }

    private void loadGoods(HttpLoadNum mode) {
        // When offline, no request is sent, and the error view with retry shows only while no page
        // is loaded.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            refreshHelper.loading = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (offset == 0)
                handler.sendEmptyMessage(257);
            return;
        } else {
            // LOADFIRST resets offset to 0, so the response replaces the adapter data through
            // setData instead of appending.
            if (mode == HttpLoadNum.LOADFIRST) {
                offset = 0;
                if (!needReload) {
                    needReload = true;
                }
            } else if (mode == HttpLoadNum.LOADMORE) {

            }
            requestGoodsList();
        }
    }

    private void requestGoodsList() {
        remenList.clear();
        // Builds "goods/lst/" followed by the goods_data extra; a null goodsData would appear
        // literally as "null".
        final BaseNetParams netParams = new BaseNetParams("goods/lst/" + goodsData);
        L.e("goodslsturl: %s", netParams.toString());
        x.http().get(netParams, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                refreshHelper.loading = false;
                refreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                if (result == null) {
                    handler.sendEmptyMessage(257);
                } else {
                    try {
                        ArrayList<HomeBean.RemenBean> data = JsonUtil.parseList(result, HomeBean.RemenBean.class);
                        remenList.addAll(data);
                        // An empty page shows the empty view only when nothing was on screen
                        // before; otherwise it just marks that there is no more data.
                        if (data.size() == 0) {
                            if (offset == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                refreshHelper.setLoadMoreEnabled(false);
                                adapter.setHasMore(false); //暂无更多
                            }
                        } else {
                            if (offset == 0) {
                                adapter.setData(data);
                            } else {
                                adapter.addData(data);
                            }
                            // remenList was cleared when the request started, so it holds only
                            // this page. For example, a first load of 12 items moves offset from 0
                            // to 12.
                            offset = offset + remenList.size();
                            // The empty view is also used if the adapter ends up with no rows
                            // after setData or addData.
                            if (adapter.getData().size() < 1) {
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
                refreshHelper.loading = false;
                refreshing = false;
                // offset is 0 after every LOADFIRST call, so a failed pull-to-refresh also
                // replaces the list with the error view and its retry.
                if (offset == 0) {
                    handler.sendEmptyMessage(257);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // The reset is repeated in every end callback, so the pull indicator stops
                // whichever way the request finishes.
                refreshHelper.loading = false;
                refreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onFinished();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;
                refreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    @Override
    public void release() {

    }
}
