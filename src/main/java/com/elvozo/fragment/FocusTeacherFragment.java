/*
 * Loads the followed-teacher list page by page and shows it in a four-column grid under a
 * pull-to-refresh view wrapped in a MultiStateView. initViews builds the refresh helper and
 * adapter and starts the first load. loadData checks the network and resets paging, and
 * requestFocusList posts the request. Its callback updates the adapter, the offset and the
 * load-more state, then posts a code to handler, which picks the content, error or empty view. Two
 * flags, loading here and refreshHelper.loading in the helper, keep a pull refresh and a load-more
 * from overlapping, and each callback path clears both.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.FocusTeacherAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.FollowChangedEvent;
import com.elvozo.modle.FoucsModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.FoucsResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Grid of followed teachers, fetched from student/lstta 10 at a time using start and len. A
 * FollowChangedEvent reloads it from the start.
 */
@ContentView(R.layout.fragment_my_focus_teacher)
public class FocusTeacherFragment extends BaseFragment {

    private FocusTeacherAdapter adapter;

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;

    private ArrayList<FoucsModel> focusModels;
    /**
     * Holds only the most recent successful page, not the whole list; onLoadMore reads its size to
     * tell whether the last page was full.
     */
    List<FoucsModel> items = Lists.newArrayList();
    /**
     * Start index for the next request: reset to 0 by a first load and advanced by the number of
     * rows each page returns, so pages of 10 and 10 give 20.
     */
    private int offset = 0;
    private int loadCount = 0;
    private int selectedPosition = -1;
    private boolean hasMore = true;
    /**
     * Set while a pull refresh is pending; onLoadMore skips its request while it is set.
     */
    private boolean loading = false;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 shows content; 1, 3, 4 and 5 show the error view; 8 shows the empty view.
            // Other codes are ignored.
            switch (msg.what) {
                case 0:                   //加载成功
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is set each time the error view is shown; tapping it
                    // shows the loading view and reloads from the first page.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 8:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;

            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void initViews() {

        // Guarded so that a second onViewCreated on the same instance does not register twice;
        // registration is what lets onEventMainThread receive FollowChangedEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);



        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while the helper is loading more is dropped and its
                // spinner stopped, so the first page and a later page never race on offset.
                loading = true;
                if(!refreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                }else{
                    loading = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }

            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // A last page under 10 rows means no more data, so load-more is turned off without
                // a request. The helper's loading flag is cleared because no request will finish
                // and clear it.
                if(items.size()< 10){
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;
                }else{
                    if(!loading){
                        loadData(HttpLoadNum.LOADMORE);
                    }else{
                        refreshHelper.loading = false;
                    }
                }

            }
        });

        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        adapter = new FocusTeacherAdapter(items, getActivity());
        refreshHelper.setAdapter(adapter);
        adapter.setLoadingMore(false);
        recyclerView.setAdapter(adapter);
        // Set after setAdapter, so the four-column grid replaces the linear manager passed to the
        // helper.
        recyclerView.setLayoutManager(new GridLayoutManager2(getActivity(), 4));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                selectedPosition = position;
                // Reads the teacher id from the adapter's own data, which holds every loaded page,
                // not from items, which holds only the last one.
                List<FoucsModel> tiems = (ArrayList<FoucsModel>) adapter.getData();
                AppConfig.jumper.gotoTeachersOrInstitutionsDesc(tiems.get(position).teacherId).startActivity(getActivity());
            }
        });

        loadData(HttpLoadNum.LOADFIRST);

    }


    private void loadData(HttpLoadNum ldNum) {
        // Without a connection, the error view is shown even for a load-more, and no request is
        // sent.
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            handler.sendEmptyMessage(1);
        } else {
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (ldNum == HttpLoadNum.LOADFIRST) {
                // A first load restarts at offset 0, which makes the success callback replace the
                // adapter data rather than append to it.
                offset = 0;
                if (!hasMore) {
                    hasMore = true;
                }
                requestFocusList();
            } else if (ldNum == HttpLoadNum.LOADMORE) {
                requestFocusList();
            }
        }
    }

    private void requestFocusList() {
        BaseNetParams params = new BaseNetParams("student/lstta");
        params.addBodyParameter("start", String.valueOf(offset));
        // Page size is fixed at 10, the same threshold used in onLoadMore and updateMoreState.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<FoucsResponse>() {
            @Override
            public void onSuccess(FoucsResponse FocResp) {
                refreshHelper.loading = false;
                loading = false;
                // Only status "0" counts as success; any other status, or a null response, shows
                // the error view.
                if (FocResp != null && FocResp.status.equals("0")) {
                    // Emptied so that items holds this page only; the short-page checks rely on
                    // this, and a failed request leaves the page before it.
                    items.clear();
                    if (FocResp.lstta.size() == 0) {
                        // An empty page at offset 0 means nothing is followed; at a later offset
                        // it only means the end was reached.
                        if (offset == 0) {
                            handler.sendEmptyMessage(8);
                        } else {
                            refreshHelper.setLoadMoreEnabled(false);
                            adapter.setHasMore(false);
                        }
                    } else {
                        items.addAll(FocResp.lstta);
                        if (offset == 0) {
                            // A fresh list is handed to the adapter, so earlier pages are dropped
                            // on refresh.
                            focusModels = new ArrayList<>();
                            focusModels.addAll(items);
                            adapter.setData(focusModels);
                        } else {
                            adapter.addData(items);
                        }
                        // Advances by the rows actually returned: pages of 10 and then 7 give
                        // offsets 10 and then 17.
                        offset += items.size();
                        updateMoreState(items);
                        if (adapter.getData().size() < 1)       //当已收藏数据为空的时候
                            handler.sendEmptyMessage(8);
                        else handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loading = false;
                loading = false;
                // A failed later page keeps the rows already shown; only a failed first page
                // switches to the error view.
                if (offset == 0) {
                    handler.sendEmptyMessage(1);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // Both flags are cleared here too, so the next refresh or load-more can proceed
                // whichever path ended the request.
                refreshHelper.loading = false;
                loading = false;
                super.onFinished();

                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;
                loading = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    private void updateMoreState(List<FoucsModel> items) {
        // After LOADFIRST sets hasMore, a first page under 10 rows disables load-more, and any
        // other page clears hasMore and enables load-more. For example, 10 rows and then 4 rows
        // leaves load-more enabled; the next onLoadMore sees 4 cached rows and turns it off
        // without a request.
        if (hasMore && items.size() < 10) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMore(false);
        } else {
            if (hasMore) {
                hasMore = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
        }
    }

    public void onEventMainThread(FollowChangedEvent event) {
        // Shows the loading view and reloads from offset 0.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(HttpLoadNum.LOADFIRST);
    }
}
