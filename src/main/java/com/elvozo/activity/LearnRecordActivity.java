/*
 * Shows the user's learning history as a paged pull-to-refresh list and lets the user delete all
 * of it. initData wires a retry button, a refresh helper whose refresh and load-more callbacks
 * call requestRecords, and an adapter that opens a video or class package on click, then loads the
 * first page. requestRecords checks the network and resets the offset for a first load, and
 * fetchRecordPage posts history/lstsh with start and len 10, merges the unit, combo and live lists
 * into a page buffer and hands it to the adapter. The loading, loadingMore and hasMore flags are
 * shared between these callbacks and cleared when each request ends.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.LearnRecordAdapter;
import com.elvozo.event.LearnRecordChangedEvent;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.modle.LearnRecordModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.BaseResponse;
import com.elvozo.network.response.LearnRecordResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.utils.UiUtils;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 学习记录
 */

public class LearnRecordActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;

    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private LearnRecordAdapter adapter;
    private CustomDialog deleteDialog;
    /**
     * Copy of the first page handed to the adapter, so clearing records at the next fetch does not
     * empty what is shown.
     */
    private ArrayList<LearnRecordModel> snapshot;
    /**
     * Buffer for the latest page only: fetchRecordPage clears it before each request, and
     * onLoadMore reads its size to tell whether that page was full.
     */
    private ArrayList<LearnRecordModel> records = new ArrayList<>();
    /**
     * Start offset of the next page; grows by each page's size, so two full pages of 10 make it
     * 20. A value of 0 also means nothing is loaded yet, which is when errors show the error page.
     */
    private int pageOffset = 0;
    /**
     * Reset to true on each first load; updateRefreshState reads it to end load-more after a short
     * first page.
     */
    private boolean hasMore = true;

    /**
     * True while a pull-to-refresh is starting, so onLoadMore does not send a second request
     * alongside it.
     */
    private boolean loadingMore = false;


    /**
     * 256 shows content, 7 shows the empty page with its own text, 258 shows loading, and 257, 259
     * and 260 show the error page. 257 is sent when there is no network and no page is loaded yet.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 7:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    // The empty layout's message text is set each time this state is shown.
                    TextView tvEmpty = (TextView) stateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message);
                    tvEmpty.setText("学无止境,上点心学习吧");
                    break;
                case 258:
                    stateView.setViewState(MultiStateView.ViewState.LOADING);
                    break;
                case 257:
                case 259:
                case 260:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;

            }
        }
    };

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_learn_record;
    }

    @Override
    protected void initView() {
        setMiddleTitle("学习记录");
        setLeftImageVisible(true);
        setRightText("删除");
        // The delete action stays hidden until a page containing records arrives.
        setRightVisible(false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted with a null payload every time this screen is destroyed.
        EventBus.getDefault().post(new AccountDataChangedEvent(null));
    }

    @Override
    protected void onTitleBarClick(View view) {
        // The confirm dialog appears only when the adapter holds records; it is built on first
        // use, reused afterwards, and its right button calls confirmDelete. With no records a
        // notice toast is shown instead.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            if (deleteDialog == null) {
                deleteDialog = new CustomDialog(this, 2);
                deleteDialog.setLeftButtonText("取消");
                deleteDialog.setRightButtonText("确定");
                deleteDialog.setMessage("确认删除学习记录吗?");
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                        switch (type) {
                            case LEFT:
                                deleteDialog.dismiss();
                                break;
                            case RIGHT:
                                confirmDelete();
                                deleteDialog.dismiss();
                                break;
                        }
                    }
                });
            }
            deleteDialog.show();
        } else {
            ToastUtil.showMessage(getResources().getString(R.string.can_not_delete_notice));
        }
    }

    private void confirmDelete() {
        deleteAllRecords();
    }

    @Override
    protected void initData() {
        // The error page's text acts as a retry: it shows the loading state and reloads from the
        // first page.
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiHandler.sendEmptyMessage(258);
                requestRecords(HttpLoadNum.LOADFIRST);
            }
        });
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the check so a load-more fired during the refresh is skipped; if the
                // helper is already loading, the refresh is dropped and its indicator closed.
                loadingMore = true;
                if (!refreshHelper.loading) {
                    requestRecords(HttpLoadNum.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // records holds only the last page, so fewer than 10 there means no further page;
                // load-more is turned off instead of sending a request.
                if (records.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;
                } else if (!loadingMore) {
                    requestRecords(HttpLoadNum.LOADMORE);
                } else {
                    refreshHelper.loading = false;
                }


            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts out on records itself; the first successful load replaces that with
        // the snapshot copy.
        adapter = new LearnRecordAdapter(records, context);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // nodetype must be a numeric string or parseInt throws; 3 opens the video player
                // and 9 the class package, each with the record's node id and image, and other
                // types are ignored.
                switch (Integer.parseInt(((LearnRecordModel) o).nodetype)) {
                    case 3:
                        AppConfig.jumper.gotoVDVideoPlay(((LearnRecordModel) o).nodeid, ((LearnRecordModel) o).image, "0").startActivity(context);

                        break;
                    case 9:
                        AppConfig.jumper.gotoClassPackage(((LearnRecordModel) o).nodeid, ((LearnRecordModel) o).image).startActivity(context);
                        break;

                }
            }
        });
        refreshHelper.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
        requestRecords(HttpLoadNum.LOADFIRST);
    }

    private void requestRecords(HttpLoadNum loadNum) {
        // Offline, the busy flags and the refresh indicator are cleared; the error page appears
        // only when nothing has been loaded (offset 0), so an offline load-more keeps the list on
        // screen.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            refreshHelper.loading = false;
            loadingMore = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            if (pageOffset == 0)
                uiHandler.sendEmptyMessage(257);
            return;
        }
        if (loadNum == HttpLoadNum.LOADFIRST) { // 第一次加载
            // A first load restarts paging from 0 and re-arms hasMore; a load-more keeps the
            // current offset.
            pageOffset = 0;
            if (!hasMore) {
                hasMore = true;
            }
        } else if (loadNum == HttpLoadNum.LOADMORE) {//加载更多

        }
        fetchRecordPage();
    }

    private void fetchRecordPage() {
        // Emptied before each request so the buffer holds only the page that answers it.
        records.clear();
        BaseNetParams baseParams = new BaseNetParams("history/lstsh");
        baseParams.addBodyParameter("start", String.valueOf(pageOffset));
        // Pages are 10 records; onLoadMore and updateRefreshState compare against the same 10 to
        // detect the last page.
        baseParams.addBodyParameter("len", String.valueOf(10));
        x.http().post(baseParams, new NetCommonCallBack<LearnRecordResponse>() {
            @Override
            public void onSuccess(LearnRecordResponse result) {
                refreshHelper.loading = false;
                loadingMore = false;
                if (result.checkSuccess()) {
                    // All three lists empty: on the first page this shows the empty state; on a
                    // later page it marks the end, so load-more and the footer are turned off.
                    if (result.type.unit.size() == 0 && result.type.combo.size() == 0 && result.type.live.size() == 0) {
                        if (pageOffset == 0) {
                            uiHandler.sendEmptyMessage(7);
                        } else {
                            setRightVisible(true);
                            refreshHelper.setLoadMoreEnabled(false);
                            adapter.setHasMore(false);

                        }
                    } else {
                        setRightVisible(true);
                        appendRecords(result);

                        // The first page replaces the adapter data with a copy; later pages are
                        // appended to it.
                        if (pageOffset == 0) {
                            snapshot = new ArrayList<>();
                            snapshot.addAll(records);
                            adapter.setData(snapshot);
                        } else {
                            adapter.addData(records);
                        }
                        // The offset advances by the merged page size, so 10 records at offset 0
                        // make the next start 10.
                        pageOffset += records.size();
                        updateRefreshState(records);
                        if (adapter.getData().size() < 1) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                    }
                } else {
                    // A failed result shows the error page only when no page was loaded; later
                    // failures leave the list as it is.
                    if (pageOffset == 0)
                        uiHandler.sendEmptyMessage(259);
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshHelper.loading = false;
                loadingMore = false;
                if (pageOffset == 0)
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the flags and
                // indicator are reset here in each of those cases.
                refreshHelper.loading = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                super.onFinished();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;
                loadingMore = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    private void updateRefreshState(List list) {
        // A short first page, for example 6 records, turns off load-more and hides the footer;
        // otherwise load-more stays enabled and hasMore is cleared.
        if (hasMore && list.size() < 10) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMore(false);
            adapter.setFooterVisible(false);
        } else {
            if (hasMore) {
                hasMore = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
            adapter.setFooterVisible(true);
        }
    }

    public void appendRecords(LearnRecordResponse response) {
        // Each list is added only when present, in the order unit, combo, live, which is the order
        // they appear within a page.
        if (response.type.unit != null) {
            records.addAll(response.type.unit);
        }
        if (response.type.combo != null) {
            records.addAll(response.type.combo);
        }
        if (response.type.live != null) {
            records.addAll(response.type.live);
        }
    }

    /**
     * Needs a non-empty login token; without one only a toast is shown. On success the local list
     * is cleared, the empty page is shown, the delete action is hidden, and LearnRecordChangedEvent(2) is
     * posted.
     */
    public void deleteAllRecords() {
        if (!StringUtils.isNullOrEmpty(AppContext.getInstance().getAccountManager().getAccount().getToken())) {
            BaseNetParams baseParams = new BaseNetParams("history/delsh");
            x.http().post(baseParams, new NetCommonCallBack<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse result) {
                    if (result.checkSuccess()) {
                        // The local list is cleared only when the adapter still shows records, so
                        // the empty page and the change event are skipped when nothing was listed.
                        if (adapter != null && adapter.getData().size() > 0) {
                            adapter.clear();
                            uiHandler.sendEmptyMessage(7);
                            setRightVisible(false);
                            EventBus.getDefault().post(new LearnRecordChangedEvent(2));
                        }
                    } else {
                        ToastUtil.showMessage(getResources().getString(R.string.delete_learn_record_fail));
                    }
                }
            });
        } else {
            UiUtils.showToast(this, getResources().getString(R.string.login_status_error));
        }
    }


}
