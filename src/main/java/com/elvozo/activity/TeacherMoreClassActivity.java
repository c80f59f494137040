/*
 * Shows a teacher's courses one course type at a time, with a horizontal type selector above a
 * pull-to-refresh list that loads results page by page. initData reads the type list and optional
 * package data from the intent, wires the refresh, load-more, type and item listeners, then loads
 * the first page. loadData and the type listener both lead to requestClasses, which posts a paged
 * query. Its callbacks update the adapter, the shared offset and the loading flags, and report the
 * page state through messageHandler. offset, hasMore and loadingMore are shared by every path, and
 * offset must be reset to 0 before a first-page request.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.QuestionTypeAdapter2;
import com.elvozo.adapter.TeacherCourseAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.modle.ClassTypeModel;
import com.elvozo.modle.TeacherClassListModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.PackageDetailsReaponse;
import com.elvozo.network.response.TeacherClassListResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeacherMoreClassActivity extends BaseActivity implements Releasable {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshLayout;
    @ViewInject(R.id.type_hlist)
    HorizontalListView typeListView;
    private RecycleViewRefreshHelper refreshHelper;
    private RecyclerView recyclerView;
    QuestionTypeAdapter2 typeAdapter;
    TeacherCourseAdapter classAdapter;
    /**
     * Holds only the most recent page from the server, not the whole list: requestClasses clears
     * it, onSuccess replaces it, and onLoadMore reads its size to decide whether another page can
     * exist.
     */
    private ArrayList<TeacherClassListModel> classList = new ArrayList<TeacherClassListModel>();
    /**
     * A list separate from classList, so clearing classList at the next request leaves the first
     * page given to the adapter untouched.
     */
    private ArrayList<TeacherClassListModel> firstPageClasses;
    private ArrayList<ClassTypeModel> classTypeList = new ArrayList<ClassTypeModel>();
    private PackageDetailsReaponse packageData;
    private int selectedTypeIndex = 0;
    /**
     * Sent as the start parameter. It is reset to 0 for first-page loads and type changes and
     * grows by each page's size in onSuccess, e.g. 10 and then 14 after pages of 10 and 4.
     */
    private int offset = 0;  //数据偏移量，默认为0
    private int loadedCount = 0;//最近一次加载的数据量
    private static final int PAGE_SIZE = 10;//每次加载的数量
    private int selectedPosition = -1;
    /**
     * True until updateLoadState sees its first full page after a reset; a short page disables
     * paging there only while this is still true.
     */
    private boolean hasMore = true;
    /**
     * Set while a pull-to-refresh load is in flight so onLoadMore does not start a second request;
     * every request callback clears it.
     */
    private boolean loadingMore = false;
    /**
     * Maps request outcomes to the page state: this class sends 0 for content, 1 for error and 8
     * for empty, while 3, 4 and 5 share the error branch.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is attached again on every error message; clicking it
                    // shows loading and reloads the first page through loadData, which resets the
                    // offset.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 8:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        return R.layout.activity_teacher_more_class;
    }

    @Override
    protected void initView() {
        setMiddleTitle("他的课程");
        setLeftImageVisible(true);
        StatusBarUtil.setStatusBar(this);
    }

    @Override
    protected void initData() {
        // Expects a non-empty serializable list of types in the intent, since get(0) below runs
        // unconditionally.
        classTypeList = (ArrayList<ClassTypeModel>) getIntent().getSerializableExtra("class_type");
        packageData= (PackageDetailsReaponse) getIntent().getSerializableExtra("class_package_data");
        L.e("CLASS_TYPE = %s", classTypeList.get(0).teachtypeId + "   " + classTypeList.get(0).teachtype);
        // Picks the type whose numeric teachtypeId equals the class_type_index extra. Both sides
        // go through Integer.valueOf, so non-numeric values throw, and with no match the first
        // type stays selected.
        for (int i = 0; i < classTypeList.size(); i++) {
            if (Integer.valueOf(classTypeList.get(i).teachtypeId).equals(Integer.valueOf(getIntent().getStringExtra("class_type_index")))) {
                selectedTypeIndex = i;
                break;
            }
        }
        L.e("CLASS_TYPE = %s", classTypeList.get(selectedTypeIndex).teachtypeId + "   " + classTypeList.get(selectedTypeIndex).teachtype);

        //初始化刷新
        refreshHelper = new RecycleViewRefreshHelper(refreshLayout, new LinearLayoutManager(TeacherMoreClassActivity.this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting loadingMore first keeps onLoadMore from firing a page request during the
                // refresh. If the helper is already loading, the flag is dropped again and the
                // pull indicator closes without a request.
                loadingMore = true;
                if (!refreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    loadingMore = false;
                    refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }

        }, new OnLoadMoreListener() {

            @Override
            public void onLoadMore(int i) {
                // classList holds only the last page, so a size below PAGE_SIZE means the server
                // ran out; e.g. a last page of 4 disables load-more instead of asking for more.
                loadedCount = classList.size();
                if (loadedCount < PAGE_SIZE) {
                    refreshHelper.setLoadMoreEnabled(false);
                    classAdapter.setHasMore(false);
                    refreshHelper.loading = false;
                } else if (!loadingMore) {
                    loadData(HttpLoadNum.LOADMORE);
                } else {
                    refreshHelper.loading = false;
                }

            }
        });

        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        //视频列表adapter
        classAdapter = new TeacherCourseAdapter(classList, classTypeList.get(0).teachername, context);
        typeAdapter = new QuestionTypeAdapter2(classTypeList, context, selectedTypeIndex);
        //class type点击
        typeAdapter.setOnTypeClickListener(new QuestionTypeAdapter2.OnTypeClickListener() {
            @Override
            public void onTypeClick(int position) {

                typeAdapter.setSelectedPosition(position);
                selectedTypeIndex = position;
                typeAdapter.notifyDataSetChanged();
                offset = 0;
                if (!hasMore) hasMore = true;
                requestClasses(selectedTypeIndex);
            }
        });
        //class item点击
        classAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                selectedPosition = position;
                // Reads the adapter's own list, which holds every page loaded so far, so the
                // position maps to the tapped row.
                ArrayList<TeacherClassListModel> classDatas = (ArrayList<TeacherClassListModel>) classAdapter.getData();
                // Package data, when the intent carried it, goes on to the player; otherwise the
                // shorter overload is used.
                if (packageData != null){
                    AppConfig.jumper.gotoVDVideoPlay(classDatas.get(position).nodeid, classDatas.get(position).image, "0", 1,getIntent().getStringExtra("teacher_id"),packageData).startActivity(TeacherMoreClassActivity.this);

                }else{
                    AppConfig.jumper.gotoVDVideoPlay(classDatas.get(position).nodeid, classDatas.get(position).image, "0", 1,getIntent().getStringExtra("teacher_id")).startActivity(TeacherMoreClassActivity.this);

                }
                StatisticsHelper.onEventWithLabel(TeacherMoreClassActivity.this, "B_video_click", "pass");
            }
        });
        recyclerView.setAdapter(classAdapter);
        refreshHelper.setAdapter(classAdapter);
        typeListView.setAdapter(typeAdapter);
        // Loading is shown before the first request, so the state view has a state until a
        // callback posts content, empty or error.
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        //加载数据
        loadData(HttpLoadNum.LOADFIRST);
    }

    private void loadData(HttpLoadNum httpLoadNum) {
        // Without a connection the error page appears and no request is made; its retry button
        // calls back into this method.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            messageHandler.sendEmptyMessage(1);
        } else {
            // Only first-page loads reset offset and hasMore; LOADMORE keeps the offset, so the
            // request continues after the rows already shown.
            if (httpLoadNum == HttpLoadNum.LOADFIRST) {
                offset = 0;
                if (!hasMore) hasMore = true;
            }
            requestClasses(selectedTypeIndex);
        }
    }

    private void requestClasses(int selected) {
        // Clears the previous page before the request. onLoadMore reads this list's size, so it
        // stays empty until a successful response arrives.
        classList.clear();
        BaseNetParams params = new BaseNetParams("introduce/lstUnit");
        params.addBodyParameter("teacherId", getIntent().getStringExtra("teacher_id"));
        params.addBodyParameter("teachType", classTypeList.get(selected).teachtypeId);
        // start and len select the page: with offset 10 and PAGE_SIZE 10 the request sends
        // start=10 and len=10.
        params.addBodyParameter("start", "" + offset);
        params.addBodyParameter("len", String.valueOf(PAGE_SIZE));
        requestCallback = x.http().post(params, new NetCommonCallBack<TeacherClassListResponse>() {

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                refreshHelper.loading = false;
                loadingMore = false;
                // A failure on the first page shows the error page; a failure on a later page
                // keeps the rows already shown and only stops paging.
                if (offset == 0) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    classAdapter.setHasMore(false);
                    refreshHelper.setLoadMoreEnabled(false);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();

            }

            @Override
            public void onSuccess(TeacherClassListResponse teacherClassListResponse) {
                refreshHelper.loading = false;
                loadingMore = false;
                L.e("response_test:%s", teacherClassListResponse.toString());
                if (teacherClassListResponse.checkSuccess()) {
                    // A successful but empty answer means no courses when it is the first page,
                    // and the end of the list on later pages.
                    if (teacherClassListResponse.lstclass == null || teacherClassListResponse.lstclass.size() < 1) {
                        if (offset == 0) {
                            L.e("show_empty:%s", "true");
                            messageHandler.sendEmptyMessage(8);
                        } else {
                            classAdapter.setHasMore(false);
                            refreshHelper.setLoadMoreEnabled(false);
                        }
                    } else {
                        classList = teacherClassListResponse.lstclass;
                        // Offset 0 marks a fresh list, so the adapter's data is replaced rather
                        // than appended to.
                        if (offset == 0) {
                            firstPageClasses = new ArrayList<TeacherClassListModel>();
                            firstPageClasses.addAll(classList);
                            classAdapter.setData(firstPageClasses);
                        } else {
                            classAdapter.addData(classList);
                        }
                        // Advances by the number of rows actually returned, e.g. pages of 10 and 4
                        // leave the offset at 14.
                        offset += classList.size();
                        //根据本次加载的数量更新加载更多状态
                        updateLoadState(classList);
                        if (classAdapter.getData().size() < 1) {
                            messageHandler.sendEmptyMessage(8);
                        } else {
                            messageHandler.sendEmptyMessage(0);
                        }
                    }
                } else {
                    // A response that fails checkSuccess shows the error page whatever the offset.
                    messageHandler.sendEmptyMessage(1);
                }
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                refreshHelper.loading = false;
                loadingMore = false;
                super.onFinished();
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                super.onCancelled(e);
                refreshHelper.loading = false;
                loadingMore = false;
                refreshLayout.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    //根据本次加载的数量更新加载更多状态
    private void updateLoadState(ArrayList<TeacherClassListModel> list) {
        // A short page while hasMore is still true ends paging and hides the footer; any other
        // page keeps load-more enabled. The else branch clears hasMore, so later short pages land
        // there too, and onLoadMore's size check then stops paging.
        if (hasMore && list.size() < PAGE_SIZE) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            classAdapter.setHasMore(false);
            classAdapter.setFooterVisible(false);
        } else {
            if (hasMore) hasMore = false;
            refreshHelper.setLoadMoreEnabled(true);
            classAdapter.setHasMore(true);
            classAdapter.setFooterVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void release() {
        if (packageData != null){
            finish();
        }else{
            requestClasses(selectedTypeIndex);
        }
    }
}
