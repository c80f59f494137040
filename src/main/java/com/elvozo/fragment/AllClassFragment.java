/*
 * Shows a course list filtered by two levels of categories: a horizontal strip of first-level
 * categories, a grid of second-level chips under it, and a refreshable list of courses. loadPage
 * clears the list and calls requestList, which posts the current nodeId and subNodeId pair to an
 * endpoint picked by course level. onSuccess stores the titles and items, showLoadedContent draws
 * the categories, and onDataLoaded fills the list. Answers are cached per category pair in
 * datasByKey and titlesByNode, so a tap on a cached pair redraws from the cache instead of asking
 * again. Node ids come from the host activity on each resume, and a level-change event wipes every
 * cache and reloads.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.AllClassAdapter;
import com.elvozo.adapter.QuestionTypeAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.config.StoragePaths;
import com.elvozo.event.LevelChangedEvent;
import com.elvozo.modle.AllClassDatasModel;
import com.elvozo.modle.AllClassTitleModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.AllClassResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.MutiLineLayout;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 全部课程列表
 */

@ContentView(R.layout.allclass_list_layout)
public class AllClassFragment extends BaseFragment {

    @ViewInject(R.id.multiStateView)
    private MultiStateView mainStateView;
    @ViewInject(R.id.multiStateView1)
    private MultiStateView titleStateView;
    @ViewInject(R.id.multiStateView2)
    private MultiStateView contentStateView;

    private AllClassAdapter datasAdapter;
    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshLayout;
    private RecyclerView recyclerView;
    private QuestionTypeAdapter typeAdapter;
    @ViewInject(R.id.type_hlist)
    private HorizontalListView typeHorizontalList;
    @ViewInject(R.id.type_grid)
    private MutiLineLayout typeGridLayout;

    private boolean fromTitleSelection  = false;
    private RecycleViewRefreshHelper refreshController;
    private int pageNumber = 0;
    private int pageSize = 20;
    private boolean firstLoad = true;
    List<AllClassDatasModel> datas = Lists.newArrayList();
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    private boolean useMainState = true;
    private boolean pendingLoad = false;
    /**
     * Value sent as the start parameter; updateOffset sets it to 0 or to the number of items
     * already in the adapter.
     */
    private int startOffset = 0;

    /**
     * Selected first-level category id. "0" names no specific category, and onDataLoaded replaces
     * it with the t1 the server answers with; subNodeId works the same way for t2.
     */
    private String nodeId = "0";
    private String subNodeId = "0";
    /**
     * Read from the host's NodeIdProvider. When non-null, onResume makes it the selected category;
     * when null or empty, initView does the first load itself.
     */
    private String activityNodeId;
    ArrayList<AllClassTitleModel> firstLevelTitles;
    public ArrayList<AllClassTitleModel> secondLevelTitles;
    /**
     * Records, per pair key, whether the last answer for that pair filled the 10-item request.
     */
    private Map<String, Boolean> fetchFlags = new HashMap<>();
    /**
     * Per pair key, true from the moment a request is sent for it; onSuccess clears it for the
     * pair the server answered, onError for the pair selected at that moment.
     */
    private Map<String, Boolean> loadingFlags = new HashMap<>();

    /**
     * Second-level titles per first-level id, filled only by the first answer for that id.
     */
    private Map<String, List<AllClassTitleModel>> titlesByNode = new HashMap<>();
    /**
     * Items per key made by joining the two ids as strings, e.g. "12" and "5" give "125"; getDatas
     * tells a key never answered from one that was.
     */
    private Map<String, List<AllClassDatasModel>> datasByKey = new HashMap<>();
    private boolean needRefresh = true;

    /**
     * Wires the three error views, the list and both category widgets, then loads once if the host
     * gave no node id. Runs from initialize after the views are injected; the getView call below
     * needs the fragment's view to exist.
     */
    private void initView() {

        activityNodeId = ((NodeIdProvider) getActivity()).getNodeId();
        // The retry control on each of the three error views puts the main state view into loading
        // and reloads the first page.
        mainStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadPage(HttpLoadNum.LOADFIRST);
            }
        });
        titleStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadPage(HttpLoadNum.LOADFIRST);
            }
        });
        contentStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadPage(HttpLoadNum.LOADFIRST);
            }
        });
        refreshLayout = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);

            refreshController = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadPage(HttpLoadNum.LOADFIRST);
                }
            }, new OnLoadMoreListener() {
                @Override
                public void onLoadMore(int page) {
                }
            });

        refreshController.init();

        //直接取消下拉
        refreshController.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshController.getRecyclerView();
        datasAdapter = new AllClassAdapter(datas, getActivity());
        refreshController.setAdapter(datasAdapter);
        // Loading and has-more start off; resetLoadState puts them back to this after each list
        // update.
        datasAdapter.setLoadState(false, false);
        datasAdapter.setHasMore(false);
        recyclerView.setAdapter(datasAdapter);


        datasAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The cast needs getData to return an ArrayList instance; any other List type
                // throws ClassCastException. The tapped item's nodeid and image open the video
                // player.
                List<AllClassDatasModel> objectList = datasAdapter.getData();
                ArrayList<AllClassDatasModel> datas = (ArrayList<AllClassDatasModel> )objectList;

                AppConfig.jumper.gotoVDVideoPlay(datas.get(position).nodeid, datas.get(position).image, "0").startActivity(getActivity());
            }
        });

        typeAdapter = new QuestionTypeAdapter();
        typeHorizontalList.setAdapter(typeAdapter);
        typeHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A first-level tap empties the list, marks the tapped row, takes the first cached
                // second-level id of that category (or "0" when none is cached), then shows cached
                // items or requests them.
                datasAdapter.clear();
                datas.clear();
                fromTitleSelection = false;
                //手动高亮
                view.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
                contentStateView.setViewState(MultiStateView.ViewState.LOADING);
                typeAdapter.setSelected(position);
                typeAdapter.notifyDataSetChanged();
                nodeId = typeAdapter.getItem(position).nodeid;
                subNodeId = TextUtils.isEmpty(getTitleNodeId(nodeId, 0)) ? "0" : getTitleNodeId(nodeId, 0);
                // Chip taps stay off until showLoadedContent turns them back on after an answer
                // arrives.
                typeGridLayout.setSubViewClickEnable(false);
                // No cached titles: request, unless a request for this pair is already out.
                // Example: a first tap on category "3" with nothing cached sets subNodeId to "0",
                // flags key "30" as loading and sends t1=3, t2=0.
                if (titlesByNode.get(nodeId) == null || titlesByNode.get(nodeId).isEmpty()) {
                    if (!hasFetchFlag(nodeId, subNodeId)) {
                        putLoadFlag(nodeId, subNodeId, true);
                        loadPage(HttpLoadNum.LOADFIRST);
                    }
                } else {
                    // Titles and items both cached: redraw the chips, select the first one and
                    // show the items without a request.
                    if (getDatas(nodeId, subNodeId) != null) {
                        renderTitles(titlesByNode.get(nodeId));
                        typeGridLayout.setSelection(0);
                        datasAdapter.setData(getDatas(nodeId, subNodeId));
                        contentStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        needRefresh = true; resetLoadState();
                    } else {
                        if (!hasFetchFlag(nodeId, subNodeId)) {
                            putLoadFlag(nodeId, subNodeId, true);
                            loadPage(HttpLoadNum.LOADFIRST);
                        }
                    }
                }
            }
        });

        startOffset = 0;
        // Without an id from the host, the first load starts here; with one, onResume starts it.
        if(StringUtils.isNullOrEmpty(activityNodeId)){
            loadPage(HttpLoadNum.LOADFIRST);
        }
    }

    /**
     * Rebuilds the chip grid with one TextView per title and ends with all three state views in
     * content state. Each chip's handler looks its title up by the index captured when the chip
     * was made.
     */
    private void renderTitles(List<AllClassTitleModel> titles) {

        typeGridLayout.removeAllViews();
        typeGridLayout.reset();
        for (int i = 0; i < titles.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setPadding(DensityUtil.dip2px(10), DensityUtil.dip2px(5), DensityUtil.dip2px(10), DensityUtil.dip2px(5));
            textView.setTextColor(getResources().getColor(R.color.color_text_999999));
            textView.setTextSize(14f);
            textView.setText(titles.get(i).title);
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip tap sets subNodeId. An answered pair then shows its items, or the
                    // empty view if it has none; an unanswered pair is requested unless a request
                    // for it is already out.
                    fromTitleSelection = true;
                    typeGridLayout.setSelection(v);
                    datasAdapter.clear();
                    subNodeId = titles.get(index).nodeid;

                    //显示加载动画
                    contentStateView.setViewState(MultiStateView.ViewState.LOADING);
                    datas.clear();

                    // This local shadows the datas field, which was just cleared.
                    List<AllClassDatasModel> datas = getDatas(nodeId, subNodeId);
                    if (datas != null) {
                        if (datas.isEmpty()) {
                            contentStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        } else {
                            datasAdapter.setData(datas);
                            contentStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            needRefresh = true; resetLoadState();
                        }
                    } else {
                        if (!hasFetchFlag(nodeId, subNodeId)) {
                            putLoadFlag(nodeId, subNodeId, true);
                            loadPage(HttpLoadNum.LOADFIRST);
                        }
                    }

                }
            });
            typeGridLayout.addItem(textView);
        }

        typeGridLayout.finishLayout();

        mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
        titleStateView.setViewState(MultiStateView.ViewState.CONTENT);
        contentStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Stops the refresh spinner and turns off the adapter's load-more state once a list is shown.
     */
    private void resetLoadState() {
        refreshController.setRefreshing(false);
        datasAdapter.setHasMore(false);
        datasAdapter.setLoadingMore(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // A view made again for the same fragment finds it registered already; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initialize uses the @ViewInject fields, which BaseFragment has filled by the time
        // super.onViewCreated returns.
        initialize();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated, so level events stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initialize() {
        initView();
        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
        // While useMainState is true, an offline loadPage shows its error on the main state view.
        // Clearing it after initView sends later offline errors to the title state view, so only a
        // load started inside initView uses the main view.
        useMainState = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Calls onResume directly when the page becomes visible after its view exists, so
        // switching to this page re-reads the host's node id and reloads. Before the view exists,
        // nothing runs.
        if (getUserVisibleHint() && viewCreated) {
            visibleToUser = true;
            onResume();
        } else
            visibleToUser = false;
    }

    /**
     * Offline, it shows an error and sends nothing. Otherwise a first-page load clears the adapter
     * and the datas list, works out the offset and sends the request. Every caller in this class
     * passes LOADFIRST.
     */
    private void loadPage(HttpLoadNum loadType) {
        if(!AppContext.getInstance().getNetworkManager().isConnected(getActivity())){
            if (useMainState) {
                mainStateView.setViewState(MultiStateView.ViewState.ERROR);
            } else {
                titleStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
            return;
        }

        if (loadType == HttpLoadNum.LOADFIRST) {
            if (datasAdapter != null) {
                datasAdapter.clear();
            }
            if (!datas.isEmpty()) {
                datas.clear();
            }
            if (!needRefresh) {
                needRefresh = true;
            }

        } else if (loadType == HttpLoadNum.LOADMORE) {
        }

        // Runs after the clearing above, so the offset is taken from the cleared adapter.
        updateOffset();
        requestList();
    }

    /**
     * The offset is 0 when the adapter is empty or the main view is not showing content; otherwise
     * it is the adapter's item count, e.g. 10 items shown gives start=10.
     */
    private void updateOffset() {
        if (datasAdapter.getDataCount() == 0 || mainStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            startOffset = 0;
        } else {
            startOffset = datasAdapter.getDataCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a node id the host changed while this page was away is
        // picked up. The cast needs the host to implement NodeIdProvider.
        activityNodeId = ((NodeIdProvider) getActivity()).getNodeId();
        restoreNodeIds();
    }

    /**
     * With a host id, selects it, takes the first cached second-level id or "0", and reloads; with
     * null it does nothing.
     */
    private void restoreNodeIds() {
        if (activityNodeId != null) {
            nodeId = activityNodeId;
            subNodeId = TextUtils.isEmpty(getTitleNodeId(nodeId, 0)) ? "0" : getTitleNodeId(nodeId, 0);
            loadPage(HttpLoadNum.LOADFIRST);
        }
    }

    /**
     * Posts the pair with start=startOffset and len=10 to one of three endpoints chosen by course
     * level: 0, 1, or any other value.
     */
    public void requestList() {
        BaseNetParams params ;
        if( StoragePaths.courseLevel == 0 ){
            params = new BaseNetParams("unit/cy/allclass");
        }else if ( StoragePaths.courseLevel == 1 ){
            params = new BaseNetParams("unit/zj/allclass");
        }else{
            params = new BaseNetParams("unit/cj/allclass");
        }
        params.addBodyParameter("t1", nodeId);
        params.addBodyParameter("t2", subNodeId);
        params.addBodyParameter("start", String.valueOf(startOffset));
        params.addBodyParameter("len", "10");

        x.http().post(params,new NetCommonCallBack<AllClassResponse>(){

            @Override
            public void onSuccess(AllClassResponse result) {
                // The loading flag is cleared before the isAdded check, so the refresh helper is
                // released even when the answer is dropped.
                refreshController.loading = false;
                // An answer that comes after the fragment has left its activity has no screen to fill.
                if (!isAdded()) {
                    return;
                }

                // The field now refers to the server's list; onDataLoaded caches it and hands it
                // to the adapter.
                datas = result.datas;

                firstLevelTitles = result.folder1s;

                secondLevelTitles = result.folder2s;

                // The flags use the t1 and t2 the server returned rather than the current
                // selection, which may have changed while the request was out.
                putLoadFlag(result.t1, result.t2, false);
                // True when the answer filled the 10 requested items: 10 items gives true, 7 gives
                // false.
                putFetchFlag(result.t1, result.t2, result.datas.size() == 10);
                // Only the first answer per first-level id stores titles, so later answers for
                // other chips of that category keep the titles already cached.
                if (!titlesByNode.containsKey(result.t1)) {
                    putTitles(result.t1, secondLevelTitles);
                }
                // showLoadedContent draws the categories first; onDataLoaded then caches the items
                // and may switch the content view to empty.
                showLoadedContent();
                onDataLoaded(result.t1, result.t2);

                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                refreshController.loading = false;
                super.onError(ex, isOnCallback);
                // Clears the category's load flag, so that a later tap on it asks again.
                putLoadFlag(nodeId, subNodeId, false);
                contentStateView.setViewState(MultiStateView.ViewState.ERROR);

                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });

    }


    //     更新是否有加载的标志
    private void putFetchFlag(String n1, String n2, boolean flag) {
        fetchFlags.put(n1 + n2, flag);
    }

    /**
     * Reads loadingFlags, not fetchFlags. It returns true only while a request for this pair is
     * out; a missing key counts as false.
     */
    private boolean hasFetchFlag(String n1, String n2) {
        return loadingFlags.containsKey(n1 + n2) ? loadingFlags.get(n1 + n2) : false;
    }

    private void putLoadFlag(String n1, String n2, boolean flag) {
        loadingFlags.put(n1 + n2, flag);
    }


    //     更新Title标题
    private void putTitles(String n1, ArrayList<AllClassTitleModel> titles) {
        titlesByNode.put(n1, titles);
    }

    /**
     * Returns the nodeid at position in the cached titles of firstId. It returns null when firstId
     * has no cached titles or the list is shorter than position + 1, e.g. two titles and position
     * 2.
     */
    private String getTitleNodeId(String firstId, int position) {
        return !titlesByNode.containsKey(firstId) || titlesByNode.get(firstId).size() <= position ? null : titlesByNode.get(firstId).get(position).nodeid;
    }


    //   更新加载的数据
    private void appendDatas(String n1, String n2, List<AllClassDatasModel> datas) {
        // Builds a new list of the cached items followed by datas, so the stored list is never the
        // caller's own list; with nothing cached it holds just datas.
        List<AllClassDatasModel> set = Lists.newArrayList();
        List<AllClassDatasModel> exist = getDatas(n1, n2);
        if (exist != null) {
            set.addAll(exist);
        }
        set.addAll(datas);
        datasByKey.put(n1 + n2, set);
    }

    private List<AllClassDatasModel> getDatas(String n1, String n2) {
        // Returns null when the key was never stored, an empty list when it was stored as null,
        // and otherwise the cached list; callers treat null as "not answered yet".
        return !datasByKey.containsKey(n1 + n2) ? null : (datasByKey.get(n1 + n2) == null ? Lists.<AllClassDatasModel>newArrayList() : datasByKey.get(n1 + n2));
    }


    /**
     * Draws the category widgets from the last answer and selects the current ids in them. When
     * the items and both title lists are all empty, the main view shows empty instead. Both title
     * lists must be non-null here.
     */
    private void showLoadedContent() {
        // 显示已经加载的数据内容
        typeGridLayout.setSubViewClickEnable(true);
        if (datas.isEmpty() && firstLevelTitles.isEmpty() && secondLevelTitles.isEmpty()) {
            mainStateView.setViewState(MultiStateView.ViewState.EMPTY);

        } else {
            // Title
            if (!firstLevelTitles.isEmpty()) {
                typeHorizontalList.setVisibility(View.VISIBLE);
                typeAdapter.setData(firstLevelTitles);
            } else {
                typeHorizontalList.setVisibility(View.GONE);
            }

            // 题型
            if (!secondLevelTitles.isEmpty()) {
                renderTitles(secondLevelTitles);
                typeGridLayout.setVisibility(View.VISIBLE);
            } else {
                typeGridLayout.setVisibility(View.GONE);
            }

            // 选中
            if (!StringUtils.isNullOrEmpty(nodeId)) {
                for (int i = 0; i < firstLevelTitles.size(); ++i) {
                    if (nodeId.equals(firstLevelTitles.get(i).nodeid)) {
                        typeAdapter.setSelected(i);
                    }
                }
            }

            if (!StringUtils.isNullOrEmpty(subNodeId)) {
                // "0" means no chip was chosen, so the first chip is selected.
                if(subNodeId.equals("0")){
                    typeGridLayout.setSelection(0);
                } else {
                    for (int i = 0; i < secondLevelTitles.size(); ++i) {
                        if (subNodeId.equals(secondLevelTitles.get(i).nodeid)) {
                            typeGridLayout.setSelection(i);
                        }
                    }
                }
            }
            mainStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }



    }

    /**
     * Caches the answer for (n1, n2) and adopts those ids where the selection is still "0". It
     * fills the list only if the answer is for the pair now selected; answers for a pair the user
     * has left are cached but not shown. Example: selection 3 and "0" with an answer for 3 and 7
     * makes subNodeId 7 and shows the answer.
     */
    private void onDataLoaded(String n1, String n2) {
        appendDatas(n1, n2, datas);

        if (nodeId.equals("0")) {
            nodeId = n1;
        }
        if (subNodeId.equals("0")) {
            subNodeId = n2;
        }

        if (nodeId.equals(n1) && subNodeId.equals(n2)) {
            if (datas != null && datas.size() != 0) {
                datasAdapter.setData(datas);
                resetLoadState();
                contentStateView.setViewState(MultiStateView.ViewState.CONTENT);
            } else if (datasAdapter.getData().size() == 0) {
                contentStateView.setViewState(MultiStateView.ViewState.EMPTY);
            } else {
                refreshController.setRefreshing(false);
                datasAdapter.setHasMore(false);
            }
        }
    }

    /**
     * EventBus calls this on the main thread when the course level changes. Every cache came from
     * the old level's endpoint, so all are wiped before reloading.
     */
    public void onEventMainThread(LevelChangedEvent event) {
        clearCaches();
        mainStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadPage(HttpLoadNum.LOADFIRST);
    }

    private void clearCaches() {
        fetchFlags.clear();
        loadingFlags.clear();
        titlesByNode.clear();
        datasByKey.clear();

        datas.clear();
        datasAdapter.clear();
    }

    /**
     * The host activity must implement this; initView and onResume cast the activity to it.
     */
    public interface NodeIdProvider {
        String getNodeId();
    }
}
