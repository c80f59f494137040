/*
 * Lists the orders the server returns for state "0" and lets the user pay for one or cancel
 * several at once. initData wires up the list, the adapter and their callbacks, then refreshOrders
 * runs loadOrders, which fills the orders list and switches the page to content or empty. The
 * title bar's right button toggles an edit bar. In that bar, row checks and the select-all box
 * update each other through refreshSelectAllState and setAllChecked. Deleting posts the checked
 * ids to the cancel endpoint, and a pay click records selectedPosition so that release can later
 * remove that row.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.WaitPayAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.callback.Releasable;
import com.elvozo.config.AppConfig;
import com.elvozo.modle.OrderModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.OrderListResponse;
import com.elvozo.network.response.PayOrderResponse;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderWaitPayActivity extends BaseActivity implements Releasable {
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private WaitPayAdapter adapter;
    /**
     * Backing list handed to the adapter. loadOrders clears it before each request and appends the
     * server rows on success.
     */
    private ArrayList<OrderModel> orders = new ArrayList<>();
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.custom_recycleview_layout)
    RecycleViewCommonRefresh refreshView;
    @ViewInject(R.id.order_edit_layout)
    LinearLayout editLayout;
    @ViewInject(R.id.edit_select_all_checkbox)
    CheckBox selectAllCheckBox;
    //单个条目取消选中导致全选框取消时为true，此时不清除其它条目的选中状态
    private boolean selectAllIgnored = false;
    /**
     * Row whose pay button was pressed last. It is -1 until a pay click, and release removes the
     * row at this index.
     */
    private int selectedPosition = -1;

    /**
     * Delete goes ahead only when at least one row is checked; otherwise a toast asks for a
     * selection. Tapping the select-all row flips the checkbox, and the checkbox's listener then
     * applies setAllChecked.
     */
    @Event({R.id.edit_select_all_checkBox_ll, R.id.edit_delete_btn})
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.edit_delete_btn:
                if (hasCheckedItems(true)) {
                    confirmDelete();
                }
                break;
            case R.id.edit_select_all_checkBox_ll:
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                }
                break;
        }
    }

    private void confirmDelete() {
        // The left button only dismisses the dialog. Any other button runs deleteSelectedOrders
        // before dismissing.
        DialogHelper.showConfirmDialog(this, "提示", "确定要删除选中的而条目?", new CustomDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, CustomDialog.BtnType btnType) {
                if (btnType == CustomDialog.BtnType.LEFT) {
                    dialog.dismiss();
                } else {
                    deleteSelectedOrders();
                    dialog.dismiss();
                }
            }
        });
    }

    private void deleteSelectedOrders() {
        List orders = adapter.getData();
        // Joins the ids of checked rows with commas, so checked ids 11 and 12 give "11,12". The
        // empty-string check keeps a separator from going before the first id.
        String orderId="";
        for(int i=0;i<adapter.getData().size();i++){
            if(((OrderModel)orders.get(i)).isChecked){
                if(orderId.equals("")){
                    orderId=((OrderModel)orders.get(i)).orderId;
                }else{
                    orderId=orderId+","+((OrderModel)orders.get(i)).orderId;
                }
            }
        }

        BaseNetParams params = new BaseNetParams("order/cancel");
        params.addBodyParameter("orderId", orderId);
        L.e("OrderWaitPayActivity orderId = %s", orderId);
        requestCallback = x.http().post(params, new NetCommonCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Walks with the iterator so rows can be removed during the walk. The rows
                        // removed are the ones still checked when the response arrives.
                        for (Iterator<OrderModel> it = adapter.getData().iterator(); it.hasNext(); ) {
                            OrderModel next =  it.next();
                            if(next.isChecked){
                                it.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Once the list is empty, edit mode is left, the edit button is hidden,
                        // and message 7 shows the empty view.
                        if(adapter.getData() == null || adapter.getData().size() == 0){
                            setRightText("编辑");
                            editLayout.setVisibility(View.GONE);
                            handler.sendEmptyMessage(7);
                            setRightVisible(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // On failure the rows stay in the list and only a toast is added before
                        // the base callback runs.
                        ToastUtil.showMessage("删除订单失败");
                        super.onError(throwable, b);
                    }
                }
        );
    }

    /**
     * Created on the thread that builds the activity, so messages run on the main looper. Message
     * 256 shows content, 260 shows the error view, and 7 shows the empty view with its message
     * text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 260:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    break;
                case 7:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    final TextView empyView = (TextView) stateView.getView(MultiStateView.ViewState.EMPTY)
                            .findViewById(R.id.empty_message);
                    empyView.setText("您还没有相关订单");
                    break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_order;
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and posted runnables so that none of them touches views after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setLeftImageVisible(true);
        setMiddleTitle("待支付");
        setRightText("编辑");
        setRightVisible(false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With no orders, the button only shows a toast and closes the edit bar. Entering edit mode
     * checks every row, and leaving it unchecks every row. The redraw is posted to the handler, so
     * it runs after this click returns.
     */
    @Override
    protected void onTitleBarClick(View v) {
        if (orders == null || orders.size() == 0) {
            ToastUtil.showMessage("当前没有数据");
            if (editLayout.getVisibility() == View.VISIBLE) {
                editLayout.setVisibility(View.GONE);
            }
        } else {
            if (editLayout.getVisibility() == View.VISIBLE) {
                editLayout.setVisibility(View.GONE);
                setRightText("编辑");
                if (adapter != null) {
                    adapter.setAllChecked(false);
                }
            } else {
                editLayout.setVisibility(View.VISIBLE);
                setRightText("完成");
                if (adapter != null) {
                    adapter.setAllChecked(true);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void initData() {
        View errorView = stateView.getView(MultiStateView.ViewState.ERROR);
        final View textView = errorView.findViewById(R.id.textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                loadOrders();
            }
        });

        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh turns load-more back on and empties the list before reloading.
                refreshHelper.setLoadMoreEnabled(true);
                adapter.getData().clear();
                refreshOrders(HttpLoadNum.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int i) {
                // refreshOrders sends a request only for LOADFIRST, so this path just clears the
                // adapter's loading flag and checks the network.
                adapter.setLoadingMore(false);
                refreshOrders(HttpLoadNum.LOADMORE);
            }
        });
        refreshHelper.init();
        // Pull-to-refresh is switched off right after init. The error view's retry text reloads
        // through loadOrders instead.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();
        recyclerView.setNestedScrollingEnabled(false);
        // buildPayOrder reads the adapter's rows by position, so rows removed after a cancel stay in step.
        adapter = new WaitPayAdapter(orders, context);

        adapter.setCheckChangeListener(new WaitPayAdapter.CheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked, int position) {
                // Writes the new state into the row's model first, because refreshSelectAllState
                // reads the models.
                adapter.getData().get(position).isChecked = isChecked;
                refreshSelectAllState();
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires only when the box's state actually changes, whether from a tap or from
                // refreshSelectAllState. setAllChecked tells these apart by selectAllIgnored.
                setAllChecked(isChecked);
            }
        });
        adapter.setPayClickListener(new WaitPayAdapter.PayClickListener() {
            @Override
            public void onPayClick(int position) {
                selectedPosition = position;
                PayOrderResponse payOrderResponse = buildPayOrder(position);
                AppConfig.jumper.gotoSelectPayWay(payOrderResponse, "wait").startActivity(OrderWaitPayActivity.this);
            }
        });

        recyclerView.setAdapter(adapter);
        refreshHelper.setAdapter(adapter);
        adapter.setFooterVisible(false);
        refreshOrders(HttpLoadNum.LOADFIRST);
    }

    /**
     * goodsType, licence, orderId and price are parsed with Integer.parseInt, which throws
     * NumberFormatException for values such as "9.9" or "". The string orderId is also copied onto
     * the nested order object.
     */
    private PayOrderResponse buildPayOrder(int position) {
        OrderModel order = adapter.getData().get(position);
        PayOrderResponse.GoodsinfoBean goodsBean = new PayOrderResponse.GoodsinfoBean();

        PayOrderResponse payOrderResponse = new PayOrderResponse();
        goodsBean.setGoodsType(Integer.parseInt(order.goodsType));
        goodsBean.setGoodsId(order.goodsId);
        goodsBean.setLicence(Integer.parseInt(order.licence));
        goodsBean.setOrderId(Integer.parseInt(order.orderId));
        goodsBean.setPrice(Integer.parseInt(order.price));
        goodsBean.setSubject(order.subject);

        payOrderResponse.setImage(order.image);
        payOrderResponse.setGoodsinfo(goodsBean);
        payOrderResponse.order = new PayOrderResponse.OrderBean();
        payOrderResponse.order.orderId = order.orderId;

        return payOrderResponse;
    }


    /**
     * Checks the box only when every row is checked. Otherwise it sets selectAllIgnored first, so
     * the listener can uncheck the box without clearing the other rows. For example, unchecking
     * one of five checked rows leaves four checked rows and an empty box.
     */
    private void refreshSelectAllState() {
        if (hasCheckedItems(false)) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllIgnored = true;
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Checking applies to every row and clears selectAllIgnored. Unchecking clears the rows only
     * when the change did not come from refreshSelectAllState. Posting the redraw keeps it out of
     * the adapter's check callback, which can lead here.
     */
    private void setAllChecked(boolean isChecked) {
        if (isChecked) {
            for (OrderModel model : adapter.getData()) {
                model.isChecked = isChecked;
            }
            selectAllIgnored = false;
        } else {
            if (!selectAllIgnored) {
                for (OrderModel model : adapter.getData()) {
                    model.isChecked = isChecked;
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The flag selects the test, not only the toast. With true, it returns whether any row is
     * checked and toasts when none is. With false, it returns whether every row is checked, which
     * is true for an empty list.
     */
    private boolean hasCheckedItems(boolean showToast) {
        boolean hasChecked = false;
        if (showToast) {
            for (OrderModel model : adapter.getData()) {
                if (model.isChecked) {
                    hasChecked = true;
                    break;
                }
            }
            if (!hasChecked) {
                ToastUtil.showMessage("请选中要删除的条目");
            }
        } else {
            hasChecked = true;
            for (OrderModel model : adapter.getData()) {
                if (!model.isChecked) {
                    hasChecked = false;
                    break;
                }
            }
        }
        return hasChecked;
    }

    /**
     * Starts from an empty orders list. Only a non-empty result reveals the edit button; an empty
     * one shows the empty view. Both outcomes end the refresh animation, and a failure shows the
     * error view, whose retry calls back here.
     */
    private void loadOrders() {
        orders.clear();
        BaseNetParams params = new BaseNetParams("order/lstOrder");
        params.addBodyParameter("state", "0");

        requestCallback = x.http().post(params,
                new NetCommonCallBack<OrderListResponse>() {
                    @Override
                    public void onSuccess(OrderListResponse result) {
                        orders.addAll(result.lstClass);
                        adapter.setData(orders);
                        if (adapter.getData().size() < 1) {
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                            final TextView empyView = (TextView) stateView.getView(MultiStateView.ViewState.EMPTY)
                                    .findViewById(R.id.empty_message);
                            empyView.setText("您还没有相关订单");
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            setRightVisible(true);
                        }
                        refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * Without a connection, it shows the error view and sends nothing. Only LOADFIRST clears the
     * adapter's rows and calls loadOrders.
     */
    private void refreshOrders(HttpLoadNum num) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
            return;
        }
        if (num == HttpLoadNum.LOADFIRST) {
            adapter.getData().clear();
            loadOrders();
        }

    }


    @Override
    public void release() {
        adapter.getData().remove(selectedPosition);
        adapter.notifyDataSetChanged();
        if (adapter.getData().size() < 1) {
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }
}
