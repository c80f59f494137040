/*
 * Shows the user's favorites as a pull-to-refresh list that is paged 10 items at a time from
 * "favorite/lstft". loadData checks connectivity and resets offset on a first load, and
 * requestFavorites posts start and len. The callback merges the combo, course and unit groups into
 * favorites, then replaces the adapter data on the first page or appends on later ones. Paging
 * state lives in offset, hasMore, loadingMore and the helper's loading flag, and every callback
 * path clears the last two. Page-level states go through statusHandler by message code. The
 * activity reloads on each CollectionChangedEvent and posts AccountDataChangedEvent when
 * destroyed.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.FavoriteAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.CollectionChangedEvent;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.modle.FavoriteModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.FavoriteListResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的收藏列表
 */
public class MyCollectionActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;

    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshLayout;

    FavoriteAdapter favoriteAdapter;
    private RecycleViewRefreshHelper collectionRefreshHelper;
    private RecyclerView recyclerView;
    /**
     * A separate list for the first page, so the adapter is given a list that the
     * favorites.clear() at the next request does not touch.
     */
    private ArrayList<FavoriteModel> snapshotList;

    /**
     * Holds only the most recent page; it is cleared at the start of each request and then used
     * for the offset step and the short-page check.
     */
    private ArrayList<FavoriteModel> favorites = new ArrayList<>();
    /**
     * 加载的分页数据
     */
    private int offset = 0;
    /**
     * 加载的分页数据
     */
    private int loadedCount = 0;


    private int selectedPosition = -1;
    /**
     * Reset to true on a first load and updated after each successful page by updateLoadMoreState.
     */
    private boolean hasMore = true;
    /**
     * Set while a refresh is pending so that a load-more fired at the same time is skipped instead
     * of sending a second request.
     */
    private boolean loadingMore = false;

    /**
     * Message codes: 0 shows content; 1, 3, 4 and 5 show the error view; 8 shows empty; any other
     * code is ignored. The retry listener is attached each time the error view is shown, and retry
     * reloads from the first page.
     */
    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 内容/成功
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    // 错误
                    break;
                case 8:
                    // 空
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setMiddleTitle(getString(R.string.mine_collection));
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        collectionRefreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the helper is already loading, the refresh is dropped, the flag is restored
                // and the spinner is stopped, so two requests never overlap.
                loadingMore = true;
                if (!collectionRefreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // favorites holds only the last page, so fewer than 10 items there means the end
                // was reached. For example, a first page of 7 turns load-more off without sending
                // a request.
                loadedCount = favorites.size();
                if (loadedCount < 10) {
                    collectionRefreshHelper.setLoadMoreEnabled(false);
                    favoriteAdapter.setHasMore(false);
                    collectionRefreshHelper.loading = false;
                } else if (!loadingMore) {
                    loadData(HttpLoadNum.LOADMORE);
                } else {
                    collectionRefreshHelper.loading = false;
                }
            }
        });
        collectionRefreshHelper.init();
        collectionRefreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = collectionRefreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        favoriteAdapter = new FavoriteAdapter(favorites, context);
        favoriteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                selectedPosition = position;
                ArrayList<FavoriteModel> items = (ArrayList<FavoriteModel>) favoriteAdapter.getData();
                // nodetype is parsed as an integer, so a non-numeric value throws. 3 opens the
                // video player, 9 opens the class package, and other types open nothing.
                if (Integer.valueOf(items.get(position).nodetype) == 3) {
                    AppConfig.jumper.gotoVDVideoPlay(items.get(position).nodeid, items.get(position).image, "0").startActivity(MyCollectionActivity.this);
                } else if (Integer.valueOf(items.get(position).nodetype) == 9) {
                    AppConfig.jumper.gotoClassPackage(items.get(position).nodeid, items.get(position).image).startActivity(MyCollectionActivity.this);
                }

            }
        });
        recyclerView.setAdapter(favoriteAdapter);
        collectionRefreshHelper.setAdapter(favoriteAdapter);
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadData(HttpLoadNum.LOADFIRST);
    }

    private void loadData(final HttpLoadNum httpLoadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            statusHandler.sendEmptyMessage(1);
        } else {
            // Stops the pull spinner before the request goes out; each callback also stops it
            // again.
            refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (httpLoadNum == HttpLoadNum.LOADFIRST) {
                //初始加载
                offset = 0;
                // A first load re-enables paging state that an earlier short page had turned off.
                if (!hasMore) {
                    hasMore = true;
                }
            }
            requestFavorites();
        }
    }

    /**
     * 请求收藏列表
     */
    private void requestFavorites() {
        // Cleared before posting so that favorites holds only this page's items when the callback
        // counts them.
        favorites.clear();
        BaseNetParams params = new BaseNetParams("favorite/lstft");
        params.addBodyParameter("start", String.valueOf(offset));
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<FavoriteListResponse>() {

            // A new callback is created per request, so these counts start at 0, and a null group
            // leaves its count at 0.
            private int comboCount;
            private int unitCount;
            private int courseCount;

            @Override
            public void onSuccess(FavoriteListResponse result) {
                collectionRefreshHelper.loading = false;
                loadingMore = false;
                if (result.checkSuccess()) {
                    if (result != null) {
                        if (result.favorite.course != null)
                            courseCount = result.favorite.course.size();
                        if (result.favorite.unit != null)
                            unitCount = result.favorite.unit.size();
                        if (result.favorite.combo != null)
                            comboCount = result.favorite.combo.size();
                    }
                    // No items at all: on the first page the empty state is shown; on a later page
                    // it only marks the end of the list.
                    boolean empty = (comboCount == 0 && unitCount == 0 && courseCount == 0);
                    if (empty) {
                        if (offset == 0) {
                            statusHandler.sendEmptyMessage(8);
                        } else {
                            favoriteAdapter.setHasMore(false);
                            collectionRefreshHelper.setLoadMoreEnabled(false);
                        }
                    } else {
                        appendFavorites(result);
                        // offset 0 means the list is replaced with a snapshot copy; otherwise the
                        // page is appended to what the adapter already holds.
                        if (offset == 0) {
                            snapshotList = new ArrayList<>();
                            snapshotList.addAll(favorites);
                            favoriteAdapter.setData(snapshotList);
                        } else {
                            favoriteAdapter.addData(favorites);
                        }
                        // offset advances by the merged page size. For example, a first page of 10
                        // makes the next request send start=10.
                        offset += favorites.size();
                        updateLoadMoreState(favorites);
                        // Falls back to the empty state if the adapter still holds nothing after
                        // the merge.
                        if (favoriteAdapter.getData().size() < 1) {
                            statusHandler.sendEmptyMessage(8);
                        } else {
                            statusHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    statusHandler.sendEmptyMessage(1);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                collectionRefreshHelper.loading = false;
                loadingMore = false;
                // A failed first page shows the error view. A failed later page keeps the loaded
                // items and only stops paging.
                if (offset == 0) {
                    statusHandler.sendEmptyMessage(1);
                } else {
                    favoriteAdapter.setHasMore(false);
                    collectionRefreshHelper.setLoadMoreEnabled(false);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // onFinished also clears both flags and the spinner, so they are released
                // whichever of success, error or cancel ran.
                collectionRefreshHelper.loading = false;
                loadingMore = false;
                super.onFinished();
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                collectionRefreshHelper.loading = false;
                loadingMore = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * 更新分页状态
     */
    private void updateLoadMoreState(ArrayList<FavoriteModel> lstList) {
        // A merged page shorter than 10 (for example 6) turns off load-more and hides the footer;
        // a full page turns both on.
        if (hasMore && lstList.size() < 10) {
            hasMore = false;
            collectionRefreshHelper.setLoadMoreEnabled(false);
            favoriteAdapter.setHasMore(false);
            favoriteAdapter.setFooterVisible(false);
        } else {
            if (hasMore) {
                hasMore = false;
            }
            collectionRefreshHelper.setLoadMoreEnabled(true);
            favoriteAdapter.setHasMore(true);
            favoriteAdapter.setFooterVisible(true);
        }
    }

    /**
     * 合并收藏列表
     */
    public void appendFavorites(FavoriteListResponse result) {

        // Items are appended in a fixed order: combo, then course, then unit. A page is therefore
        // grouped by type, and any missing group is skipped.
        if (result.favorite.combo != null) {
            favorites.addAll(result.favorite.combo);
        }
        if (result.favorite.course != null) {
            favorites.addAll(result.favorite.course);
        }
        if (result.favorite.unit != null) {
            favorites.addAll(result.favorite.unit);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before posting keeps this activity from receiving its own AccountDataChangedEvent
        // event.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; any
     * CollectionChangedEvent reloads the list from the first page.
     */
    public void onEventMainThread(CollectionChangedEvent event) {
        loadData(HttpLoadNum.LOADFIRST);
    }
}
