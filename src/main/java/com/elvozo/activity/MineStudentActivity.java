/*
 * Shows the signed-in teacher's students in a pull-to-refresh list, fetched ten at a time from
 * "teacher/lst". initData first builds the refresh helper and adapter in setupRefresh, then calls
 * loadStudents. loadStudents resets the offset on a first load, and requestStudents posts token,
 * start and len. parseStudents turns the JSON array into entries, replaces or appends the adapter
 * data, advances the offset and decides whether load-more stays on. Each outcome is sent as a
 * message code to the handler, which switches the MultiStateView between content, error and empty
 * views and updates the count label. The helper's loading flag and isLoadingMore are checked by
 * the listeners before a request starts and are cleared by every request callback.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.StudentAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.MineStudentResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineStudentActivity extends BaseActivity{

    @ViewInject(R.id.activity_mine_students_refresh)
    private RecycleViewCommonRefresh refresh;

    private RecycleViewRefreshHelper refreshHelper;

    private RecyclerView recyclerView;

    private StudentAdapter adapter;

    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;

    @ViewInject(R.id.tv_activity_teacher_students_count)
    private TextView studentCount;

    /**
     * Holds only the entries parsed from the latest response, because requestStudents clears it
     * before each request. Its size is therefore the last page size, which onLoadMore checks.
     */
    private ArrayList<MineStudentResponse> students = new ArrayList<>();

    /**
     * Set by pull-to-refresh and cleared by every request callback; while it is true, onLoadMore
     * sends no request.
     */
    private boolean isLoadingMore = false;

    /**
     * A copy of the first page handed to the adapter, so the adapter's list is not the students
     * list that the next request clears.
     */
    private ArrayList<MineStudentResponse> cachedStudents;

    /**
     * Offset sent as "start". It is 0 for a first load and grows by the entries received, e.g. 0,
     * then 10, then 20 after two full pages; parseStudents also uses 0 to recognise the first
     * page.
     */
    private int start;
    private boolean hasMore = true;

    private int lastSize;

    /**
     * Counts the adapter's data rather than the latest page, so after a 10-entry page and a
     * 4-entry page the label shows 14.
     */
    private void updateStudentCount(){
        if(students != null){
            studentCount.setText("一共" + adapter.getData().size() + "位学生");
        }
    }

    /**
     * Message codes: 0 shows content and the count; 1, 3, 4 and 5 show the error view with a retry
     * tap; 8 shows the empty view with the no-student text.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    updateStudentCount();
                    break;
                case 1://列表请求后台出错
                case 3:
                case 4:
                case 5:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    // Tapping the error text shows the loading view and restarts from the first
                    // page; the listener is set again on each error message and replaces the
                    // previous one.
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadStudents(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 8:
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    TextView emptyView = (TextView) multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_message);
                    emptyView.setText(getResources().getString(R.string.no_student));
                    break;
            }
        }
    };

    private int selectedIndex = -1;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_mine_student;
    }

    @Override
    protected void initView() {
        setMiddleTitle("我的学生");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        setupRefresh();
        loadStudents(HttpLoadNum.LOADFIRST);
    }

    private void loadStudents(HttpLoadNum type){
        // When offline, no request is made: the error view is shown and the pull animation is
        // ended so the spinner does not stay visible.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(5);
            refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
            return;
        }
        // Only a first load resets the offset; LOADMORE keeps the start value left by the previous
        // parse, so the next page continues after the data already shown.
        if(type==HttpLoadNum.LOADFIRST){
            start = 0;
            if (!hasMore) {
                hasMore = true;
            }
        }
        requestStudents();
    }

    private void requestStudents() {
        students.clear();
        BaseNetParams params=new BaseNetParams("teacher/lst");
        params.addBodyParameter("token", AppContext.getInstance().getAccountManager().getAccount().getToken());
        params.addBodyParameter("start", String.valueOf(start));
        // The page size of 10 is the same number the < 10 checks in updateHasMore and onLoadMore
        // compare against.
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Every callback ends the pull animation and clears both loading flags, and
                // onFinished repeats this, so the flags are reset on success, error and cancel
                // alike.
                refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loading = false;
                isLoadingMore = false;
                // A null body is treated as a backend error (code 1), not as an empty list.
                if (result == null) {
                    handler.sendEmptyMessage(1);
                } else {
                    parseStudents(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loading = false;
                isLoadingMore = false;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loading = false;
                isLoadingMore = false;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                refreshHelper.loading = false;
                isLoadingMore = false;
            }
        });
    }

    private void parseStudents(String result){
        try {
            JSONArray datas = new JSONArray(result);
            // An empty array on the first page means the teacher has no students. On a later page
            // it only marks the end of the list, and no handler message is sent, so the current
            // view state stays.
            if (datas.length() == 0) {
                if (start == 0) {
                    handler.sendEmptyMessage(8);
                } else {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                }
            } else {
                for(int i =0; i < datas.length(); ++i){
                    JSONObject jsonObject = datas.getJSONObject(i);
                    MineStudentResponse student = new MineStudentResponse();
                    student.setIamge(jsonObject.optString("iamge"));
                    student.setName(jsonObject.optString("name"));
                    students.add(student);
                }
                // the first page replaces the adapter data, later pages are appended
                if (start == 0) {
                    cachedStudents = new ArrayList<>();
                    cachedStudents.addAll(students);
                    adapter.setData(cachedStudents);
                } else {
                    adapter.addData(students);
                }
                // The offset grows by the number of entries actually received: a 4-entry page
                // after a full page moves start from 10 to 14.
                start += students.size();
                updateHasMore(students);
                // Checks the adapter's total, not this page, to pick between the empty view and
                // the content view.
                if(adapter.getData().size()< 1){
                    handler.sendEmptyMessage(8);
                }else{
                    handler.sendEmptyMessage(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(8);
        }
    }

    /**
     * A page shorter than 10 means the server has nothing more, so load-more and the footer are
     * turned off. A full page turns them on. For example, 7 entries disable load-more and 10
     * entries enable it.
     */
    private void updateHasMore(ArrayList<MineStudentResponse> arrayList) {
        if (hasMore && arrayList.size() < 10) {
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

    private void setupRefresh() {
        // Pull-to-refresh reloads from the first page. If the helper is already loading, it only
        // ends the pull animation and resets isLoadingMore.
        refreshHelper = new RecycleViewRefreshHelper(refresh, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = true;
                if (!refreshHelper.loading) {
                    loadStudents(HttpLoadNum.LOADFIRST);
                } else {
                    isLoadingMore = false;
                    refresh.getmPullToRefreshRecyclerView().onRefreshComplete();
                }
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int maxId) {
                // lastSize is the size of the last response. Fewer than 10 marks the final page,
                // so load-more is disabled without a request. Otherwise the next page is requested
                // unless a refresh is pending. The branches that send no request clear the
                // helper's loading flag so later scroll events are not blocked.
                lastSize = students.size();
                if (lastSize < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;
                } else if (!isLoadingMore) {
                    loadStudents(HttpLoadNum.LOADMORE);
                } else {
                    refreshHelper.loading = false;
                }
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is created with the students list, which is still empty here because
        // initData runs setupRefresh before the first load.
        adapter = new StudentAdapter(students, context);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Records the tapped position; -1 before any tap.
                selectedIndex = position;
            }
        });
        recyclerView.setAdapter(adapter);
        refreshHelper.setAdapter(adapter);
    }
}
