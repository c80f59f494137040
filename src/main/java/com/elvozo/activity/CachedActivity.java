/*
 * A paged pull-to-refresh list backed by the cashed/lst endpoint, fetched ten rows at a time with
 * the account token. initData builds the refresh helper and adapter, then loads the first page.
 * The refresh and load-more listeners route back through loadData, which checks connectivity and
 * resets offset for a first load before requestCacheList sends the request. Network callbacks post
 * message codes to the handler, which switches the MultiStateView. Every callback clears
 * refreshHelper.loading and loadingMore so the next gesture can start a load, and destroying the
 * screen posts AccountDataChangedEvent.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.CacheAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.CacheBean;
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

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CachedActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    private RecycleViewRefreshHelper refreshHelper;//刷新控件辅助类

    private CacheAdapter adapter;
    private RecyclerView recyclerView;

    private ArrayList<CacheBean> cacheBeans = new ArrayList<>();
    /**
     * Maps message codes to view states: 256 shows the content, 261 the empty view and 257 the
     * error view. The error view's retry text reloads from the first page.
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
                    // A new listener replaces the previous one each time the error state is shown.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                default:
                    break;

            }

        }
    };

    /**
     * True while a pull-to-refresh is running, so onLoadMore skips loading in parallel. Every
     * request callback and the offline path clear it.
     */
    private boolean loadingMore = false;
    /**
     * Sent as the start parameter. At 0, errors and empty results replace the whole list with the
     * error or empty view.
     */
    private int offset = 0;
    private boolean hasMore = true;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_cached;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("已提现");
        setLeftImageVisible(true);

    }

    @Override
    protected void initData() {

        initRefresh();

        loadData(HttpLoadNum.LOADFIRST);


    }


    private void initRefresh() {

        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {

            @Override
            public void onRefresh() {

                // The flag is raised before the check, so a load-more that fires during the
                // refresh is ignored. If a load is already running, the refresh is ended at once
                // instead.
                loadingMore = true;
                if (!refreshHelper.loading) {

                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }

        }, new OnLoadMoreListener() {

            @Override
            public void onLoadMore(int startPosition) {

                // Fewer than 10 rows in cacheBeans means the last response was a short page, so
                // load-more is switched off without a network call. Example: 7 rows disables the
                // footer.
                if (cacheBeans.size() < 10) {

                    //不足一页数据，设为已无更多数据，不加载
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;

                } else {
                    if (!loadingMore) {

                        loadData(HttpLoadNum.LOADMORE);
                    } else {

                        // During a refresh the load-more is dropped and the helper's loading flag
                        // is released so later scrolls can trigger it.
                        refreshHelper.loading = false;
                    }
                }
            }
        });
        refreshHelper.init();

        refreshHelper.getRefreshView().setPullToRefreshEnabled(true); // true表示可以刷新,false表示不刷新
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // cacheBeans is passed in here. requestCacheList later clears and refills that same list
        // before also calling setData or addData.
        adapter = new CacheAdapter(cacheBeans, context);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                // 条目点击无操作
            }
        });

        refreshHelper.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新数据
     *
     * @param num LOADFIRST: 刷新    LOADMORE：加载更多
     */
    private void loadData(HttpLoadNum num) {

        // Offline, all loading flags are cleared and the spinner is stopped. The error view
        // appears only while offset is 0, so a failed load-more keeps the rows already shown.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            refreshHelper.loading = false;
            loadingMore = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (offset == 0)
                handler.sendEmptyMessage(257);
        } else {
            // A first load restarts at offset 0 and sets hasMore back to true. LOADMORE keeps the
            // current offset.
            if (num == HttpLoadNum.LOADFIRST) {
                offset = 0;
                if (!hasMore)
                    hasMore = true;
            } else if (num == HttpLoadNum.LOADMORE) {

            }
            requestCacheList();
        }
    }

    private void requestCacheList() {
        // Cleared before every request, so after a response it holds only that response's rows.
        // The offset update and onLoadMore's size check depend on this.
        cacheBeans.clear();
        BaseNetParams params = new BaseNetParams("cashed/lst");
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("start", String.valueOf(offset));
        // The page length of 10 matches the thresholds in onLoadMore and updateFooterState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {

                refreshHelper.loading = false;
                loadingMore = false;

                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                L.e("cacheSuccess:%s", result);
                // A null body shows the error view whatever the offset.
                if (result == null) {
                    L.e("cacheNull:%s", "null");
                    handler.sendEmptyMessage(257);

                } else {
                    try {
                        final ArrayList<CacheBean> result_ = JsonUtil.parseList(result, CacheBean.class);
                        cacheBeans.addAll(result_);
                        //没有任何数据
                        if (result_.size() == 0) {
                            // An empty first page shows the empty view. An empty later page only
                            // turns off load-more and keeps the existing rows.
                            if (offset == 0) {//第一页就为空
                                handler.sendEmptyMessage(261);
                            } else {
                                //没有更多数据了
                                refreshHelper.setLoadMoreEnabled(false);
                                adapter.setHasMore(false);

                            }
                        }
                        //还有更多数据
                        else {

                            if (offset == 0)
                            {
                                // At offset 0 the adapter's data is replaced. Later pages are
                                // appended.
                                adapter.setData(result_);
                                L.e("cacheNotify:%s","notify");
                            }

                            else
                                adapter.addData(result_);

                            // Advances by this response's row count. Example: a first page of 10
                            // rows moves offset from 0 to 10, so the next LOADMORE asks for start
                            // 10.
                            offset += cacheBeans.size();

                            updateFooterState(cacheBeans);

                            L.e("cacheMore:%s","more");
                            // Chooses the content or empty view from all of the adapter's data,
                            // not just this page.
                            if(adapter.getData().size()<1){

                                handler.sendEmptyMessage(261);
                            }else {

                                handler.sendEmptyMessage(256);
                            }

                        }
                    } catch (Exception e) {
                        // Any parse or update failure shows the error view, even on a later page.
                        e.printStackTrace();
                        handler.sendEmptyMessage(257);

                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loading = false;
                loadingMore = false;

                // A network error replaces the list with the error view only on the first page. A
                // failed load-more keeps the rows and just stops the spinner.
                if(offset==0){
                    handler.sendEmptyMessage(257);
                }

                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Clears the same flags as the other callbacks, so the loading state is reset
                // however the request ends.
                refreshHelper.loading = false;
                loadingMore = false;

                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;

                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * 根据返回的数据量来更新FOOT的状态
     */
    private void updateFooterState(List datas) {

        // Example: with hasMore true, a 4-row page disables load-more and hides the footer, while
        // a 10-row page enables both. Either branch leaves hasMore false until the next first load
        // resets it in loadData.
        if (hasMore == true && datas.size() < 10) {

            hasMore=false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMore(false);

            adapter.setFooterVisible(false);
        }else{

            if(hasMore)
                hasMore=false;

            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
            adapter.setFooterVisible(true);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts AccountDataChangedEvent with a null payload on the default EventBus when this
        // screen is destroyed.
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
    }
}
