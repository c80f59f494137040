/*
 * Shows a live-course "more" page: a horizontal strip of category tabs above a list of lessons,
 * both filled from a single "live/class" POST. initData wires the list, the refresh helper, the
 * tab strip and the retry button, then calls loadData. loadData checks connectivity and goes
 * through requestClassList and sendRequest, and handleResponse fills both adapters from the reply.
 * The selected tab's nodeid is kept in selectedNodeId, which starts at "0" for the today tab. It
 * is sent as "t1", shapes how the tab list is rebuilt, and decides what a lesson tap opens.
 */
package com.elvozo.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.elvozo.R;
import com.elvozo.adapter.FocusAdapter;
import com.elvozo.adapter.TitleAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.modle.AllClassTitleModel;
import com.elvozo.modle.MainItemModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.MoreLiveResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播课---更多
 * 只有直播预告和 直播回放
 */
public class MorePlayBackandTrailerActivity extends BaseActivity {

    /**
     * Covers the whole page, tabs plus list: it turns ERROR when there is no connection and EMPTY
     * when no categories come back.
     */
    @ViewInject(R.id.multiStateView)
    MultiStateView mainStateView; //页面状态
    /**
     * Covers only the lesson list, so a failed or empty category still leaves the tab strip
     * visible.
     */
    @ViewInject(R.id.inner_multiStateView)
    MultiStateView innerStateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh recycleViewRefresh;
    @ViewInject(R.id.type_hlist)
    private HorizontalListView typeHorizontalList;

    private TitleAdapter typeAdapter; //分类类型列表适配器
    private FocusAdapter itemAdapter; //课程列表适配器
    /**
     * Backing list handed to FocusAdapter when the adapter is constructed.
     */
    List<MainItemModel> items = Lists.newArrayList();
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    /**
     * Built only when the "0" tab returns lessons, then reinserted at the head of each later
     * category list.
     */
    private AllClassTitleModel todayTitle; // 今日直播的标题
    /**
     * Handle of the last POST; sendRequest cancels it before sending the next, so an earlier slow
     * reply cannot overwrite the list for a newly chosen tab.
     */
    private Callback.Cancelable loadCancelable;
    /**
     * "0" means the today tab; any other value is a category nodeid taken from the tab list.
     */
    private String selectedNodeId = "0"; //选中分类的id

    @Override
    protected int initTitleBar() {
        L.e("TAG :%s", this.getClass().getSimpleName());
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_living;
    }

    @Override
    protected void initView() {
        setLeftImageVisible(true);
        setMiddleTitle("直播课");
    }

    @Override
    protected void initData() {
        // The inner error view's retry button returns the list to LOADING and refetches for the
        // currently selected tab.
        innerStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                innerStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData(HttpLoadNum.LOADFIRST);
            }
        });

        //下拉刷新
        refreshHelper = new RecycleViewRefreshHelper(recycleViewRefresh, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(HttpLoadNum.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // No page number is sent with the request, so a load-more fetch repeats the same
                // request for the current tab, and handleResponse replaces the list rather than
                // appending to it.
                itemAdapter.setLoadingMore(true);
                loadData(HttpLoadNum.LOADMORE);
            }
        });
        refreshHelper.init();
        // The pull gesture is switched off, so reloads come from tab taps, the retry button and
        // load-more.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();

        //列表
        itemAdapter = new FocusAdapter(items, this);
        recyclerView.setAdapter(itemAdapter);
        refreshHelper.setAdapter(itemAdapter);
        itemAdapter.setHasMore(true);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Taps with no data or an empty nodeid are only logged and open nothing.
                if (data == null || StringUtils.isNullOrEmpty(((MainItemModel) data).nodeid)) {
                    //如果当前直播课的课程id为空
                    L.e("Live_error", "live class node id is NULL");
                } else {
                    // On a category tab the lesson's own nodeid is used. liveStatus 1 opens the
                    // buy page with flag 1, and only when roomid is empty. Status 2 does nothing.
                    // Any other status opens the lesson unless the lesson is full.
                    if (!"0".equals(selectedNodeId)) {
                        switch (((MainItemModel) data).liveStatus) {
                            case 1:
                                if (StringUtils.isNullOrEmpty(((MainItemModel) data).roomid)) {
                                    AppConfig.jumper.gotoStudioBuy(((MainItemModel) data).nodeid, 1).startActivity(MorePlayBackandTrailerActivity.this);
                                }
                                break;
                            case 2:
                                break;
                            default:
                                // Fullness is a string comparison, so limit "30" with stucount
                                // "30" shows the full message, while "30" against "030" counts as
                                // not full.
                                if (!StringUtils.isNullOrEmpty(((MainItemModel) data).limit) && !StringUtils.isNullOrEmpty(((MainItemModel) data).stucount) && ((MainItemModel) data).limit.equals(((MainItemModel) data).stucount)) {
                                    ToastUtil.showMessage("课程人数已达上限.不可进入!");
                                } else
                                    AppConfig.jumper.gotoStudioBuy(((MainItemModel) data).nodeid).startActivity(MorePlayBackandTrailerActivity.this);
                                break;
                        }
                    } else {
                        //如果是 今日直播的课程
                        if (((MainItemModel) data).ispaid) {
                            //点击课程的时候判断是否购买过该课程,如果购买过,就可以直接进行相关的操作
                            switch (((MainItemModel) data).liveStatus) {
                                // On the today tab a paid lesson with liveStatus 1 opens nothing.
                                // Every other case, paid or not, opens the parent course by
                                // parentid rather than the lesson's nodeid.
                                case 1:
                                    break;
                                case 2:
                                    AppConfig.jumper.gotoStudioBuy(((MainItemModel) data).parentid).startActivity(MorePlayBackandTrailerActivity.this);
                                    break;
                                default:
                                    AppConfig.jumper.gotoStudioBuy(((MainItemModel) data).parentid).startActivity(MorePlayBackandTrailerActivity.this);
                                    break;
                            }
                        } else {
                            //如果没有购买,直接购买课程
                            AppConfig.jumper.gotoStudioBuy(((MainItemModel) data).parentid).startActivity(MorePlayBackandTrailerActivity.this);
                        }
                    }
                }
            }
        });

        // 分类类型展示
        typeAdapter = new TitleAdapter();
        typeHorizontalList.setAdapter(typeAdapter);
        typeHorizontalList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tints the tapped cell directly; this is separate from the selected index
                        // kept in the adapter.
                        view.setBackgroundColor(getResources().getColor(R.color.color_catalog_eaeced));
                        //当选择类型的时候
                        innerStateView.setViewState(MultiStateView.ViewState.LOADING);
                        typeAdapter.setSelectedIndex(position);
                        typeAdapter.notifyDataSetChanged();
                        // selectedNodeId changes before loadData, so the request's "t1" and later
                        // lesson taps both use the new category.
                        selectedNodeId = typeAdapter.getItem(position).nodeid;
                        loadData(HttpLoadNum.LOADFIRST);
                    }
                }
        );
        // The first load runs with selectedNodeId "0", the today tab.
        loadData(HttpLoadNum.LOADFIRST);
    }

    private void loadData(final HttpLoadNum httpLoadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            //如果没有网络连接
            mainStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            if (httpLoadNum == HttpLoadNum.LOADFIRST || httpLoadNum != HttpLoadNum.LOADMORE) {
            }
            requestClassList();
        }
    }

    /**
     * 获取分类列表
     */
    private void requestClassList() {
        // Connectivity is checked again here because handleResponse calls requestClassList
        // directly, bypassing loadData.
        if (AppContext.getInstance().getNetworkManager().isConnected(context)) {
            sendRequest(buildClassParams());
        } else {
            mainStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 发送网络请求
     */
    private void sendRequest(BaseNetParams params) {
        if (loadCancelable != null) {
            loadCancelable.cancel();
        }
        //每次请求最细分类类型的时候,最细分类
        params.addBodyParameter("t1", selectedNodeId);
        //请求
        loadCancelable = x.http().post(params, new NetCommonCallBack<MoreLiveResponse>() {

            @Override
            public void onSuccess(MoreLiveResponse response) {
                L.e("Result :%s", response);
                handleResponse(response);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The page is kept at CONTENT so the tab strip stays usable, and the failure shows
                // only in the list area with its retry button.
                mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
                innerStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }

    /**
     * 获取响应数据
     */
    private void handleResponse(MoreLiveResponse response) {
        // The "今日直播" title is built only while on tab "0" with lessons present. Once built, it is
        // put at the front of every later folder1s list of a real category, so the tab stays after
        // switching categories.
        if (response != null && response.datas != null && response.datas.size() != 0 && "0".equals(selectedNodeId)) {
            todayTitle = new AllClassTitleModel();
            todayTitle.nodeid = "0";
            todayTitle.title = "今日直播";
            response.folder1s.add(0, todayTitle);
        } else if (todayTitle != null && !"0".equals(selectedNodeId)) {
            response.folder1s.add(0, todayTitle);
        }

        //是否有分类列表
        if (response != null && response.folder1s != null && response.folder1s.size() != 0) {
            // The tab list is replaced wholesale on every reply, and setSelection(0) scrolls the
            // strip back to its start.
            typeAdapter.clear();
            typeAdapter.setData(response.folder1s);
            typeHorizontalList.setVisibility(View.VISIBLE);
            typeHorizontalList.setSelection(0);
            mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
            // Outer test: datas is non-null and either has lessons or a real category is selected.
            // The inner test then leaves EMPTY only for a category with no lessons. For example,
            // "12" with zero lessons gives EMPTY, and "0" with zero lessons drops to the fallback
            // below.
            if (response.datas != null && (response.datas.size() != 0 || !"0".equals(selectedNodeId))) {
                //设置播放状态
                response.setPLayStatus();
                if (response.datas != null && (response.datas.size() != 0 || "0".equals(selectedNodeId))) {
                    itemAdapter.clear();
                    // The server's systemTime is handed to the adapter before the lessons.
                    itemAdapter.setSystemTime(response.systemTime);
                    itemAdapter.setData(response.datas);
                    innerStateView.setViewState(MultiStateView.ViewState.CONTENT);
                } else {
                    innerStateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            } else {
                //今日无直播时改为请求第一个分类
                selectedNodeId = typeAdapter.getItem(0).nodeid;
                requestClassList();
            }
        } else {
            // With no categories the whole page shows EMPTY, even if the reply carried lessons.
            mainStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }

    }

    private BaseNetParams buildClassParams() {
        // Params are built fresh for each request; sendRequest adds "t1" after classType is set
        // here.
        BaseNetParams params = new BaseNetParams("live/class");
        // Picks classType from StoragePaths.courseLevel: 0 gives "cy", 1 gives "zj", and any
        // other value gives "cj".
        switch (StoragePaths.courseLevel) {
            case 0:
                params.addBodyParameter("classType", "cy");
                break;
            case 1:
                params.addBodyParameter("classType", "zj");
                break;
            default:
                params.addBodyParameter("classType", "cj");
                break;
        }
        return params;
    }
}
