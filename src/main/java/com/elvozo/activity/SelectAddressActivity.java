/*
 * Lets the user pick a delivery address from the server list and returns it to the calling screen.
 * initData registers for EventBus events, builds the adapter and fetches deliveryinfo/lst. The
 * callback fills the adapter and posts a status code to the Handler, which switches the
 * MultiStateView between empty, content and error; the error view's text retries the fetch. A
 * list-changed event reloads the list, and a default-changed event only redraws it. Tapping a row
 * returns the bean as a RESULT_OK result and finishes, and the title's right text opens address
 * management.
 */
package com.elvozo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.AddressAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.event.DefaultAddressChangedEvent;
import com.elvozo.event.AddressListChangedEvent;
import com.elvozo.been.AddressLstBean;
import com.elvozo.config.StorageSchema;
import com.elvozo.config.AppConfig;
import com.elvozo.modle.AddressDefPrimary;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.utils.JsonUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.WrapGridLayoutManager;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//选择地址
public class SelectAddressActivity extends BaseActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.add_address)
    private TextView addAddressView;
    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    /**
     * Starts empty and is handed to the adapter in setupRecyclerView; each successful fetch
     * replaces this field with the newly parsed list.
     */
    private ArrayList<AddressLstBean> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;

    // 256: 加载成功, 257: 加载失败, 261: 无数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 261:
                    multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                case 256:
                    multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257:
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    // Each error state sets the click listener on the error view's textView again;
                    // a click shows the loading state and calls loadAddressList, so a retry can
                    // end in any of the three states.
                    multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadAddressList();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Redraws the rows without refetching; the null check covers an event that arrives before
     * setupRecyclerView has built the adapter.
     */
    public void onEventMainThread(DefaultAddressChangedEvent event) {
        if(addressAdapter != null) {
            addressAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any change to the list triggers a full reload, with the loading state shown while the
     * request runs.
     */
    public void onEventMainThread(AddressListChangedEvent event) {
        multiStateView.setViewState(MultiStateView.ViewState.LOADING);
        loadAddressList();
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("选择地址");
        setRightTextAndVisibility("管理", true);
    }

    @Override
    protected void onTitleBarClick(View v) {
        super.onTitleBarClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                jumper.gotoAddressManagerActivity().startActivity(this);
                break;
        }
    }

    @Override
    protected void initData() {

        // The isRegistered check avoids a duplicate registration; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The adapter must exist before loadAddressList, because its success callback writes into
        // addressAdapter.
        setupRecyclerView();
        setAddAddressListener();
        loadAddressList();
    }

    /**
     * 添加新地址
     *
     */
    private void setAddAddressListener() {
        addAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.jumper.gotoAddAddressActivity().startActivity(SelectAddressActivity.this);
            }
        });
    }

    /**
     * 刷新地址列表
     */
    private void loadAddressList() {
        // With no connection, no request is sent and code 257 shows the error view with its retry
        // click.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
        } else {
            BaseNetParams params = new BaseNetParams("deliveryinfo/lst");
            x.http().get(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    // A null body is handled the same way as a network failure.
                    if (response == null) {
                        handler.sendEmptyMessage(257);
                    } else {
                        try {
                            // A parse failure, or an exception from the adapter or storage calls
                            // below, ends in the catch and shows the error view.
                            addressList = JsonUtil.parseList(response, AddressLstBean.class);
                            // An empty list shows the empty state and leaves the adapter's earlier
                            // rows and the stored default unchanged.
                            if (addressList.size() == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                addressAdapter.getData().clear();
                                addressAdapter.addData(addressList);
                                handler.sendEmptyMessage(256);

                                // Runs only when a stored default exists and its response field is
                                // null. That entry is deleted and replaced by the first bean, in
                                // list order, whose def is set. If no bean has def, the entry
                                // stays deleted, and if nothing was stored, nothing is saved.
                                if (StorageSchema.ADDRESS_DEF_STORAGE.get() != null && StorageSchema.ADDRESS_DEF_STORAGE.get().response == null) {
                                    StorageSchema.ADDRESS_DEF_STORAGE.delete();
                                    for (AddressLstBean b : addressList) {
                                        if (b.def) {
                                            StorageSchema.ADDRESS_DEF_STORAGE.save(new AddressDefPrimary(b));
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception exceptioon) {
                            handler.sendEmptyMessage(257);
                            exceptioon.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    handler.sendEmptyMessage(257);
                }
            });
        }
    }

    /**
     * 地址列表
     *
     */
    private void setupRecyclerView() {
        // The adapter is built once per initData; later fetches clear its data and add the new
        // items.
        addressAdapter = new AddressAdapter(this.addressList, this);
        addressAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object lstBean, int position) {
                // The caller reads the chosen bean from the "address_lst_bean" extra of the
                // RESULT_OK result.
                AddressLstBean bean = (AddressLstBean) lstBean;
                Intent intent = new Intent();
                intent.putExtra("address_lst_bean", bean);
                SelectAddressActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A one-column grid lays the addresses out as a single vertical list.
        recyclerView.setLayoutManager(new WrapGridLayoutManager(this, 1));
        recyclerView.setAdapter(addressAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to a destroyed activity, whose views could otherwise
        // still be touched by the handlers above.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
