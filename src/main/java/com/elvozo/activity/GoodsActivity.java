/*
 * Lists goods in a two-column, pull-to-refresh RecyclerView driven by a GoodsListPresenter.
 * initData reads the optional "goods_name" and "goods_data" extras into the presenter, builds the
 * list on the presenter's goods list, and requests the first page. The presenter answers through
 * the GoodsListView callbacks. These replace or append adapter data, toggle the refresh spinner
 * and load-more, and switch the MultiStateView between content, empty, error and loading. Tapping
 * an item opens the detail screen for its id, and the error view's text retries the first load.
 */
package com.elvozo.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.GoodsAdapter;
import com.elvozo.app.AccountApplication;
import com.elvozo.been.GoodsBean;
import com.elvozo.config.AppConfig;
import com.elvozo.mvp.base.BasePresenter;
import com.elvozo.mvp.presenter.GoodsListPresenter;
import com.elvozo.view.callback.GoodsListView;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.GridDividerDecoration;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.WrapGridLayoutManager;
import com.elvozo.widget.recycleviewrefresh.adapter.BaseRecyclerAdapter;
import com.elvozo.widget.recycleviewrefresh.holder.BaseViewHolder;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class GoodsActivity extends MVPBaseActivity implements GoodsListView {

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;

    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;
    private String goodsData;
    private String goodsName;


    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply a GoodsListPresenter subtype. The
        // casts to GoodsListPresenter elsewhere depend on this.
        return newPresenter();
    }

    protected GoodsListPresenter newPresenter() {
        return new GoodsListPresenter();
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_goods;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle("商品");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // Arguments reach the presenter before the views are built and before loadGoods, so the
        // first request already carries them.
        readGoodsArguments();
        initViews();
        ((GoodsListPresenter) presenter).loadGoods(HttpLoadNum.LOADFIRST);
    }

    private void readGoodsArguments() {
        // Extras are read only when present and non-empty. Otherwise setArgs is never called. A
        // missing key becomes an empty string.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            Bundle bundle = getIntent().getExtras();
            goodsName = bundle.getString("goods_name", "");
            goodsData = bundle.getString("goods_data", "");
            ((GoodsListPresenter) presenter).setArgs(goodsName, goodsData);
        }
    }

    private void initViews() {
        setupRecyclerView();
    }


    private void setupRecyclerView() {
        // Pulling to refresh reloads from the first page, while the load-more callback only logs
        // the page number.
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((GoodsListPresenter) presenter).loadGoods(HttpLoadNum.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                L.e("GoodsActivityLoadMore: %s", page + "");
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // Builds the adapter from the presenter's goods list.
        goodsAdapter = new GoodsAdapter(((GoodsListPresenter) presenter).getGoodsList(), context);
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {//为条目注册点击事件
            @Override
            public void onItemClick(View view, Object item, int position) {
                // Casts the clicked item to GoodsBean and opens the detail screen with its id.
                AppConfig.jumper.gotoGoodsInfoActivity(((GoodsBean)item).id).startActivity(GoodsActivity.this);
            }
        });

        refreshHelper.setAdapter(goodsAdapter);
        refreshHelper.setRefreshing(false);
        // Load-more and its footer start off. showLoadMore turns load-more on later when the
        // presenter reports more data.
        goodsAdapter.setHasMore(false);//第一次进来不能上拉加载

        goodsAdapter.setFooterVisible(false);

        recyclerView.addItemDecoration(new GridDividerDecoration(
                AccountApplication.getGlobalContext()));
        // This two-column WrapGridLayoutManager replaces the LinearLayoutManager given to the
        // helper, so items are laid out as a two-column grid.
        recyclerView.setLayoutManager(new WrapGridLayoutManager(context, 2));
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void reloadGoods() {
        // Only ends the pull-refresh animation; the new data arrives through showGoods or
        // showMoreGoods.
        refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
    }

    @Override
    public void showGoods(ArrayList<GoodsBean> list) {
        goodsAdapter.setData(list);
    }

    @Override
    public void showMoreGoods(ArrayList<GoodsBean> list) {
        goodsAdapter.addData(list);
    }

    @Override
    public BaseRecyclerAdapter<GoodsBean> getRecyclerAdapter() {
        return goodsAdapter;
    }

    @Override
    public void showLoading(boolean isLoading) {
        // This overload drives the pull-refresh spinner, while the no-argument showLoading
        // switches the whole screen to its loading state.
        refreshHelper.setRefreshing(isLoading);
    }

    @Override
    public void showLoadMore(boolean loadMore) {
        goodsAdapter.setHasMore(loadMore);
    }

    @Override
    public void showContent() {
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    public void showError() {
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        // Attaches the retry listener each time showError runs. Tapping switches to loading and
        // requests the first page again.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                ((GoodsListPresenter) presenter).loadGoods(HttpLoadNum.LOADFIRST);
            }
        });
    }

    @Override
    public void showEmpty() {
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    @Override
    public void showLoading() {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
    }
}
