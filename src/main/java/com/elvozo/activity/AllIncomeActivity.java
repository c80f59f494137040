/*
 * Lists the user's income records in pages of 10 with pull-to-refresh and load-more. loadData
 * checks connectivity and resets the offset on a first load; requestIncome then fetches one page
 * from rebate/lst starting at offset, and the response both fills the adapter and advances offset.
 * refreshHelper.loading and isLoadingMore keep refresh and load-more from overlapping, and
 * updateLoadState decides whether the footer and load-more stay on. Screen states are switched by
 * posting message codes to handler, and leaving the screen posts an AccountDataChangedEvent.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.IncomeAdapter2;
import com.elvozo.app.AppContext;
import com.elvozo.been.AllIncomeBean;
import com.elvozo.event.AccountDataChangedEvent;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 总收入
 */
public class AllIncomeActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView statusView;

    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;

    private RecycleViewRefreshHelper refreshHelper;

    private IncomeAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Holds only the most recent page: requestIncome clears it before each request, so its size is
     * the last page's item count.
     */
    private ArrayList<AllIncomeBean> incomeList = new ArrayList<>();

    /**
     * Maps message codes to screen states: 256 shows content, 261 shows the empty view, and 257
     * shows the error view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:

                    statusView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;

                case 261:

                    statusView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                case 257:

                    statusView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is set again on every error message; tapping it shows
                    // loading and restarts from the first page.
                    statusView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            statusView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;

            }
        }

        ;
    };


    @Override
    protected int initTitleBar() {
        return R.layout.activity_cached;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("总收入");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        initRecycler();
        loadData(HttpLoadNum.LOADFIRST);
    }

    /**
     * True while a pull-to-refresh is in flight, which makes onLoadMore skip fetching another
     * page.
     */
    private boolean isLoadingMore = false;
    /**
     * Start index for the next request. 0 means nothing has been loaded in this round, which is
     * why offline and failed requests only switch to the error view when it is 0.
     */
    private int offset = 0;

    private void initRecycler() {
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set first so load-more stays blocked during the refresh; if a load
                // is already running, the refresh is dropped and the spinner closed.
                isLoadingMore = true;
                if (!refreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    isLoadingMore = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // incomeList holds just the last page, so fewer than 10 items means a short page
                // came back and nothing more is fetched; load-more is turned off instead.
                if (incomeList.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;
                } else {
                    if (!isLoadingMore) {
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

        adapter = new IncomeAdapter2(incomeList, context);
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, Object data, int position) {

            }
        });
        refreshHelper.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }

    private void loadData(HttpLoadNum num) {
        // When offline, the loading flag is cleared and the spinner closed so the next pull can
        // start; the error view only replaces a list that has nothing loaded.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            refreshHelper.loading = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (offset == 0)
                handler.sendEmptyMessage(257);
        } else {
            if (num == HttpLoadNum.LOADFIRST) {
                // A first load restarts at index 0 and marks the next response as the first page
                // for updateLoadState; a load-more keeps the current offset.
                offset = 0;
                if (!firstPage) {
                    firstPage = true;
                }
            } else if (num == HttpLoadNum.LOADMORE) {

            }
            requestIncome();


        }

    }

    private void requestIncome() {
        // Cleared before sending, so the success handler sees only the new page in incomeList.
        incomeList.clear();
        BaseNetParams baseNetParams = new BaseNetParams("rebate/lst");
        baseNetParams.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        // start is the running offset and len is fixed at 10, the page size that onLoadMore and
        // updateLoadState compare against.
        baseNetParams.addBodyParameter("start", String.valueOf(offset));
        baseNetParams.addBodyParameter("len", String.valueOf(10));
        x.http().get(baseNetParams, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Each callback resets refreshHelper.loading and isLoadingMore; without that, both
                // refresh and load-more would stay blocked.
                refreshHelper.loading = false;
                isLoadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                L.e("cacheSuccess:%s", s);
                if (s == null) {
                    L.e("cacheNull:%s", "null");
                    handler.sendEmptyMessage(257);
                } else {
                    try {
                        ArrayList<AllIncomeBean> list = JsonUtil.parseList(s, AllIncomeBean.class);
                        incomeList.addAll(list);
                        // An empty page means the empty view on a first load; on later loads it
                        // only means the end of the list was reached.
                        if (list.size() == 0) {
                            if (offset == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                refreshHelper.setLoadMoreEnabled(false);
                                adapter.setHasMore(false);
                            }
                        } else {
                            if (offset == 0) {
                                // The first page replaces the adapter's data; later pages are
                                // appended.
                                adapter.setData(list);
                                L.e("cacheNotify:%s", "notify");
                            } else {
                                adapter.addData(list);
                            }
                            // incomeList is this page alone, so offset grows by the page size: a
                            // first page of 10 items gives offset 10, and the next request asks
                            // for start=10.
                            offset += incomeList.size();

                            updateLoadState(incomeList);
                            L.e("cacheMore:%s", "more");
                            // The visible state follows the adapter's total data, not only this
                            // page.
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
            public void onError(Throwable throwable, boolean b) {
                refreshHelper.loading = false;
                isLoadingMore = false;
                // A failed later page leaves the loaded rows in place; only a failed first load
                // shows the error view.
                if (offset == 0) {
                    handler.sendEmptyMessage(257);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success or error as well, so the flags and spinner end
                // up reset on every finished request.
                refreshHelper.loading = false;
                isLoadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                super.onCancelled(e);
                refreshHelper.loading = false;
                isLoadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });

    }

    //判定第一页是否全部加载完，防止第一页也要加载更多
    private boolean firstPage = true;

    //根据本页条数设置是否可以加载更多
    private void updateLoadState(List list) {


        // A first page under 10 items ends paging at once and hides the footer. Any other page
        // turns load-more and the footer on, even a short later page; the next onLoadMore then
        // sees fewer than 10 items in incomeList and switches it off.
        if (firstPage && list.size() < 10) {
            firstPage = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMore(false);
            adapter.setFooterVisible(false);
            return;
        } else {
            if (firstPage) {
                firstPage = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
            adapter.setFooterVisible(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells EventBus subscribers that account data may have changed once this screen closes.
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
    }
}
