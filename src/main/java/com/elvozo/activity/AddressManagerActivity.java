/*
 * Lists the user's delivery addresses, lets the user pick the default address, and opens the add
 * and edit screens. initData registers with EventBus, builds the adapter, wires the add button and
 * fetches the list; each AddressListChangedEvent triggers a new fetch. Network results become
 * message codes on the handler, which switches the MultiStateView between content, error and
 * empty. The chosen default is kept in StorageSchema.ADDRESS_DEF_STORAGE, which other screens
 * share, and it is applied to the list again after each fetch.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.AddressAdapter2;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.config.AppConfig;
import com.elvozo.event.DefaultAddressChangedEvent;
import com.elvozo.event.AddressListChangedEvent;
import com.elvozo.been.AddressLstBean;
import com.elvozo.config.StorageSchema;
import com.elvozo.modle.AddressDefPrimary;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.JsonUtil;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.recycleview.GridLayoutManager2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressManagerActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerView;
    @ViewInject(R.id.add_address)
    TextView addButton;
    private AddressAdapter2 adapter;
    /**
     * Starts empty and is handed to the adapter; each successful fetch reassigns this field to the
     * newly parsed list.
     */
    private ArrayList<AddressLstBean> addresses = new ArrayList<>();

    /**
     * The Handler is created as a field while the activity is constructed on the main thread, so
     * messages sent from the network callbacks are handled on the UI thread, where views may be
     * changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //加载成功
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                //加载失败
                case 257:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    View error_view = stateView.getView(MultiStateView.ViewState.ERROR);
                    View textView = error_view.findViewById(R.id.textView);
                    // The retry listener is set again each time an error arrives; a tap shows the
                    // loading view and fetches again.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadAddresses();
                        }
                    });
                    break;
                //无数据
                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
            }
        }
    };

    @Override
    protected int initTitleBar() {
        return R.layout.activity_address_manager;
    }

    @Override
    protected void initView() {

        StatusBarUtil.setStatusBar(this);
        setLeftImageVisible(true);
        setMiddleTitle("管理地址");
    }

    @Override
    protected void initData() {

        // EventBus refuses to register the same subscriber twice, hence the check; onDestroy makes
        // the same check before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // initList must run before loadAddresses because the fetch callback writes into the
        // adapter that initList creates.
        initList();
        setupAddButton();
        loadAddresses();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Posted
     * after an address is added, edited or deleted.
     */
    public void onEventMainThread(AddressListChangedEvent event) {
        stateView.setViewState(MultiStateView.ViewState.LOADING);
        loadAddresses();
    }

    private void setupAddButton() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.jumper.gotoAddAddressActivity().startActivity(AddressManagerActivity.this);
            }
        });
    }

    private void loadAddresses() {
        // When offline, the error view appears at once and no request is sent.
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(this)) {
            handler.sendEmptyMessage(257);
        } else {
            BaseNetParams params = new BaseNetParams("deliveryinfo/lst");
            x.http().get(params, new NetCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result == null) {
                        handler.sendEmptyMessage(257);
                    } else {
                        try {
                            // JSON that fails to parse falls into the catch below and shows the
                            // error view.
                            addresses = JsonUtil.parseList(result, AddressLstBean.class);
                            if (addresses.size() == 0) {
                                handler.sendEmptyMessage(261);
                            } else {
                                // The adapter's rows are replaced with the new list rather than
                                // appended to, so repeated reloads don't duplicate entries.
                                adapter.getData().clear();
                                adapter.addData(addresses);
                                handler.sendEmptyMessage(256);
                                // A stored default that has no response is discarded and rebuilt
                                // from the first address the server flags as def, and the method
                                // returns after that first match. If no address is flagged,
                                // nothing new is saved.
                                if (StorageSchema.ADDRESS_DEF_STORAGE.get() != null && StorageSchema.ADDRESS_DEF_STORAGE.get().response == null) {
                                    StorageSchema.ADDRESS_DEF_STORAGE.delete();

                                    for (int i = 0; i < addresses.size(); i++) {
                                        if (addresses.get(i).def) {
                                            // Index i is used on both lists, which assumes the
                                            // adapter's list was just refilled from addresses in
                                            // the same order.
                                            adapter.getData().get(i).isDefault = true;
                                            adapter.notifyDataSetChanged();

                                            StorageSchema.ADDRESS_DEF_STORAGE.save(new AddressDefPrimary(addresses.get(i)));
                                            return;

                                        }
                                    }

                                }
                                // Otherwise the stored default is matched by id. With a stored id
                                // of 7 and list ids 3, 7, 9, the row at index 1 is flagged; if no
                                // id matches, no row is flagged.
                                if (StorageSchema.ADDRESS_DEF_STORAGE.get() != null && StorageSchema.ADDRESS_DEF_STORAGE.get().response != null) {
                                    for (int i = 0; i < addresses.size(); i++) {
                                        if (addresses.get(i).id.equals(StorageSchema.ADDRESS_DEF_STORAGE.get().response.id)) {
                                            adapter.getData().get(i).isDefault = true;
                                            adapter.notifyDataSetChanged();
                                            return;
                                        }

                                    }
                                }


                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessage(257);
                            e.printStackTrace();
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

    private void initList() {
        adapter = new AddressAdapter2(addresses, this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // A tap on the row body makes that address the default; a tap on the edit area
                // opens the edit screen for it.
                switch (view.getId()) {
                    case R.id.layout:
                        // Every flag is cleared first so only the tapped row ends up marked. The
                        // stored default is then replaced, and DefaultAddressChangedEvent is
                        // posted for other listeners.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).isDefault = false;
                        }
                        adapter.getData().get(position).isDefault = true;
                        adapter.notifyDataSetChanged();
                        StorageSchema.ADDRESS_DEF_STORAGE.delete();
                        StorageSchema.ADDRESS_DEF_STORAGE.save(new AddressDefPrimary(adapter.getData().get(position)));
                        EventBus.getDefault().post(new DefaultAddressChangedEvent());
                        break;
                    case R.id.item_address_manager_edit_contianer:
                        AppConfig.jumper.gotoEditAddressActivity(adapter.getData().get(position)).startActivity(AddressManagerActivity.this);
                        break;
                }
            }
        });

        // A grid with a span count of 1 lays the addresses out in a single column.
        recyclerView.setLayoutManager(new GridLayoutManager2(this, 1));
        recyclerView.setAdapter(adapter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops reload events from reaching a destroyed screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
