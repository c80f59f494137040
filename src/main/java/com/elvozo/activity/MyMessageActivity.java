/*
 * Shows the user's messages in a paged list and opens a detail screen with the tapped message's
 * text. Setup runs through the base class hooks: initTitleBar gives the layout, initView fills the
 * title bar, and initData wires the state view, the refresh helper and the adapter around the
 * shared messages list. loadData is the single entry for loading; it picks the error state when
 * offline and otherwise moves the page counter. The title bar's delete text, once visible, asks
 * for confirmation before clearing the adapter.
 */
package com.elvozo.activity;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.MessageAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.modle.MessageModle;
import com.elvozo.utils.DialogHelper;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class MyMessageActivity extends BaseActivity {

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    @ViewInject(R.id.custom_recycleview_layout)
    private RecycleViewCommonRefresh refreshView;
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;

    private MessageAdapter adapter;

    private int page = 0;
    private int pageSize = 20;
    List<MessageModle> messages = Lists.newArrayList();

    @Override
    protected int initTitleBar() {
        // The status bar is styled here, before the layout id is handed back to the base class.
        StatusBarUtil.setStatusBar(this);
        return R.layout.mymessage_layout;
    }

    @Override
    protected void initView() {
        setMiddleTitle("我的消息");
        // The delete text is set up but starts hidden, so the confirm dialog below is only
        // reachable once something makes it visible.
        setRightText("删除");
        setRightVisible(false);
        setLeftImageVisible(true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleBarClick(View view) {
        switch (view.getId()){
            case R.id.left_image:
                onBackPressed();
                break;
            case R.id.right_text:
                // Only the confirm button (BtnType.RIGHT) clears the adapter; the dialog is
                // dismissed whichever button was pressed.
                DialogHelper.showDialog(MyMessageActivity.this, "", "确认删除所有消息吗", 2, "取消", "确认", "", new CustomDialog.OnButtonClickListener() {

                    @Override
                    public void onButtonClick(Dialog dialog, CustomDialog.BtnType type) {
                        if (type == CustomDialog.BtnType.RIGHT) {
                            adapter.clear();
                        }
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // The two views are looked up by id here rather than relying only on the injected fields,
        // so they are set before listeners are attached.
        multiStateView = (MultiStateView) this.findViewById(R.id.multiStateView);
        // Tapping the error view's text switches to LOADING and asks again for the first page.
        multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                loadData(HttpLoadNum.LOADFIRST);
            }
        });

        refreshView = (RecycleViewCommonRefresh) this.findViewById(R.id.custom_recycleview_layout);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(this), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(HttpLoadNum.LOADFIRST);
            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The adapter is told more may follow before each load-more request.
                adapter.setHasMore(true);
                loadData(HttpLoadNum.LOADMORE);
            }
        });

        refreshHelper.init();
        // Pull-to-refresh is turned off, so loads start only from load-more or the error view's
        // retry.
        refreshHelper.getRefreshView().setPullToRefreshEnabled(false);
        recyclerView = refreshHelper.getRecyclerView();

        adapter = new MessageAdapter(messages, this);
        refreshHelper.setAdapter(adapter);
        adapter.setFooterVisible(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                // position indexes the same messages list handed to the adapter, and only the
                // message's content text is passed on to the detail screen.
                AppConfig.jumper.gotoMessageDetail(messages.get(position).content).startActivity(MyMessageActivity.this);
            }
        });
        // The visible state is picked once at setup from the list: an empty list shows EMPTY,
        // anything else shows CONTENT.
        if (messages.isEmpty()) {
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private void loadData(HttpLoadNum num){
        // With no connection the error view is shown and the page counter is left unchanged.
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        } else {
            if (num == HttpLoadNum.LOADFIRST) {
                // A first load restarts at page 1, and each load-more advances one page from
                // there, so the second request uses page 2.
                page = 1;
            } else if (num == HttpLoadNum.LOADMORE) {
                page++;
            }
        }
    }
}
