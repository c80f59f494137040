/*
 * Shows a list of questions filled with twenty locally built placeholder entries rather than
 * fetched data. initData fills the shared list before initView hands it to the adapter, so all
 * twenty are present on first bind. Pull-to-refresh is turned off, while load-more and the error
 * view's retry both go through loadData. loadData sends no request; it only shows the error state
 * when offline or moves the page counter. Tapping any row opens the answer screen whichever
 * question it holds.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.QuestionListAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.modle.QuestionData;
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

/**
 * 问本的Fragment
 */
@ContentView(R.layout.question_list_layout)
public class QuestionListFragment extends BaseFragment {

    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;

    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private QuestionListAdapter adapter;

    /**
     * Page counter for loadData. A first load sets it to 1 and each load-more adds one, so two
     * load-mores after a first load give 3.
     */
    private int offset = 0;
    private int pageSize = 20;

    List<QuestionData> questions= Lists.newArrayList();

    /**
     * Runs after initData from onViewCreated. The error view's retry link is wired once here and
     * switches to the loading state before calling loadData.
     */
    private void initView(){
        stateView= (MultiStateView) getView().findViewById(R.id.multiStateView);
        View errorView = stateView.getView(MultiStateView.ViewState.ERROR);
        View textView = errorView.findViewById(R.id.textView);
        textView.setOnClickListener(new View.OnClickListener() {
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
            public void onLoadMore(int position) {
                // Marks the footer as having more before each load-more; nothing in this class
                // turns it off again.
                adapter.setHasMore(true);
                loadData(HttpLoadNum.LOADMORE);
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        adapter = new QuestionListAdapter(questions, getActivity());
        refreshHelper.setAdapter(adapter);
        adapter.setFooterVisible(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The clicked data and position are ignored, so every row leads to the same
                // screen.
                AppConfig.jumper.gotoAnswer().startActivity(getActivity());
            }
        });
    }

    /**
     * Each entry gets only its name set, so its other fields keep their defaults.
     */
    private void initData(){
        for(int i=0;i<20;i++){
            QuestionData data =new QuestionData();
            data.name="demo_user";
            questions.add(data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    /**
     * When offline, shows the error view; when online, only updates offset, without sending a
     * request or changing the list or the view state.
     */
    private void loadData(HttpLoadNum loadNum){
        if(!AppContext.getInstance().getNetworkManager().isConnected(getActivity())){
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        } else {
            if(loadNum == HttpLoadNum.LOADFIRST){
                offset = 1;
            }else if(loadNum == HttpLoadNum.LOADMORE){
                offset++;
            }

        }

    }

}
