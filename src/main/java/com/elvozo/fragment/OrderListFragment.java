/*
 * Shows an order list through FocusAdapter inside a MultiStateView, with pull-to-refresh turned
 * off and load-more left on. initViews runs from onViewCreated once the view exists and wires the
 * error view's retry text, the refresh helper and the item click. loadData only checks the network
 * and moves the page index; items is not changed in this class.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.FocusAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.question_list_layout)
public class OrderListFragment extends BaseFragment {

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private FocusAdapter adapter;
    private int pageIndex = 0;
    private int pageSize = 20;
    List<Object> items = Lists.newArrayList();

    private void initViews() {
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        // Retry shows the loading view and restarts from the first page.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData(HttpLoadNum.LOADFIRST);
            }
        });
        refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(HttpLoadNum.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Marks the adapter as loading before the page index moves.
                adapter.setLoadingMore(true);
                loadData(HttpLoadNum.LOADMORE);
            }
        });

        refreshHelper.init();
        // Pull-to-refresh is disabled, which leaves the retry text and load-more as the ways to
        // load.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        // items is typed as List<Object>, so it is passed as a raw List to satisfy the adapter's
        // constructor.
        adapter = new FocusAdapter((List) items, getActivity());
        refreshHelper.setAdapter(adapter);
        // Starts with load-more available; nothing in this class turns it off.
        adapter.setHasMore(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Every row opens the same studio order screen; the position and model are not
                // used.
                AppConfig.jumper.gotoStudioOrder().startActivity(getActivity());
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }



    private void loadData(HttpLoadNum ldNum) {
        // When offline, the error view is shown and pageIndex stays unchanged.
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
        if (ldNum == HttpLoadNum.LOADFIRST) {
            // Page numbers start at 1: a first load sets 1, and each load-more adds one, giving 1,
            // 2, 3.
            pageIndex = 1;

        } else if (ldNum == HttpLoadNum.LOADMORE) {
            pageIndex++;
        }
    }

}
