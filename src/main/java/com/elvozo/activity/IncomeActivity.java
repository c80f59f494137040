/*
 * Shows a teacher's income as three summary figures and a list, loaded by one POST to
 * teacher/income with the account token. initData sets up the list before the first load. The
 * response decides whether stateHandler shows the content, empty or error page, and the error
 * page's retry repeats the load. Pull-to-refresh is disabled and load-more only turns off the more
 * flag, so the list comes from that single request.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.IncomeAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.TeacherIncomeResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IncomeActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView multiStateView;
    @ViewInject(R.id.activity_income_refersh)
    private RecycleViewCommonRefresh refreshView;

    @ViewInject(R.id.tv_activity_income_totle)
    private TextView totalIncomeText;
    @ViewInject(R.id.tv_activity_income_balance)
    private TextView balanceText;
    @ViewInject(R.id.tv_activity_income_week)
    private TextView weekIncomeText;

    private RecycleViewRefreshHelper refreshHelper;
    private IncomeAdapter incomeAdapter;
    private RecyclerView incomeList;
    /**
     * Backing list passed to IncomeAdapter; cleared before each load.
     */
    private ArrayList<TeacherIncomeResponse.LstIncomeBean> incomeItems=new ArrayList<>();

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activiyt_income;
    }

    @Override
    protected void initView() {
        setMiddleTitle("我的收益");
        setLeftImageVisible(true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarClick(View v) {

    }

    @Override
    protected void initData() {
        setupRecycler();
        loadIncome(HttpLoadNum.LOADFIRST);
    }

    private void setupRecycler() {
        // Neither callback fetches data: refresh only stops the indicator, and load-more marks
        // that there are no more pages.
        refreshHelper = new RecycleViewRefreshHelper(refreshView,new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHelper.setRefreshing(false);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadMoreCount) {
                incomeAdapter.setHasMore(false);
            }
        });
        refreshHelper.init();
        // With pulling disabled, loadIncome is the only way the list gets filled.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        incomeList = refreshHelper.getRecyclerView();
        refreshHelper.getRefreshView().setScrollingWhileRefreshingEnabled(false);
        incomeList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        incomeList.setNestedScrollingEnabled(false);
        incomeAdapter = new IncomeAdapter(incomeItems, this);
        refreshHelper.setAdapter(incomeAdapter);
        incomeList.setAdapter(incomeAdapter);
        incomeAdapter.setHasMore(false);
    }

    private void loadIncome(HttpLoadNum loadNum){
        // Offline, message 5 leads straight to the error page and the current list is left
        // untouched.
        if (!AppContext.getInstance().getNetworkManager().isConnected(IncomeActivity.this)) {
            stateHandler.sendEmptyMessage(5);
        } else {
            // Online, old rows are cleared from both the backing list and the adapter's data
            // before the request, so a retry does not append to earlier results.
            if (incomeItems != null) {
                incomeItems.clear();
            }
            if (incomeAdapter != null) {
                incomeAdapter.getData().clear();
            }
            requestIncome();
        }
    }

    private void requestIncome(){
        BaseNetParams params=new BaseNetParams("teacher/income");
        // The token comes from the current account, so an account must exist before this request.
        String token = AppContext.getInstance().getAccountManager().getAccount().getToken();
        params.addBodyParameter("token",token);
        x.http().post(params, new NetCommonCallBack<TeacherIncomeResponse>() {
            @Override
            public void onSuccess(TeacherIncomeResponse result) {
                // Status "0" means success. A non-empty list is appended and shows the content
                // page, an empty list shows the empty page, and the summary is filled in both
                // cases. Any other status, a null result or an error sends message 1 and shows the
                // retry page.
                if (result != null&&result.getStatus().equals("0")) {
                    if (result.getLstIncome().size() > 0) {
                        incomeAdapter.addData(result.getLstIncome());
                        stateHandler.sendEmptyMessage(0);
                    } else {
                        stateHandler.sendEmptyMessage(8);
                    }
                    showIncomeSummary(result);
                } else {
                    stateHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                stateHandler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * 显示收益简要信息
     */
    private void showIncomeSummary(TeacherIncomeResponse result){
        // Numbers become text by appending an empty string.
        weekIncomeText.setText(result.getWeek() + "");
        balanceText.setText(result.getTotal() + "");
        totalIncomeText.setText(result.getTotal() + "");
    }
Handler stateHandler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
        // This activity sends codes 0, 1, 5 and 8; codes 3 and 4 share the error branch.
        switch (msg.what){
            // 有数据
            case 0:
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                break;
            // 请求失败或无网络
            case 1:
            // The retry click switches to the loading view and reloads from scratch.
            case 3:
            case 4:
            case 5:
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        loadIncome(HttpLoadNum.LOADFIRST);
                    }
                });
                break;
            // 暂无收益
            case 8:
                // The empty page's view_reward button opens the reward screen through the app's
                // jumper.
                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.view_reward).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConfig.jumper.gotoReward().startActivity(IncomeActivity.this);
                    }
                });
                break;
        }
    }
};
}
