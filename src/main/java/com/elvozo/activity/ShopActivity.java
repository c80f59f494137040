/*
 * Shows a two-column grid of shops fetched page by page from "user/lstChildren" for a fixed user
 * id, with pull-to-refresh and loading on scroll bottom. initData wires the card view and
 * listeners, then loadPage resets paging and calls requestShops. The request callbacks fill the
 * adapter and post a code to handler, which switches the MultiStateView between content, error and
 * empty. The listeners and callbacks share offset (the next start index), loading (which refuses
 * overlapping pull refreshes) and shopList (which holds only the latest page). Tapping a shop that
 * has children opens ShopChildActivity.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.ShopCourseAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.ShopBean;
import com.elvozo.config.AppConfig;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.JsonUtil;
import com.elvozo.widget.CourseCardView;
import com.elvozo.widget.CustomScrollView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.android5.MaterialProgressBarSupport;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshBase;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 店铺详情
 */
public class ShopActivity extends BaseActivity {
    @ViewInject(R.id.multiStateView)
    MultiStateView stateView;
    @ViewInject(R.id.mPullRefreshSrollView)
    PullToRefreshScrollView scrollRefresh;
    @ViewInject(R.id.activity_shop_card)
    CourseCardView courseCardView;
    @ViewInject(R.id.progress_view)
    MaterialProgressBarSupport progressView;
    @ViewInject(R.id.tv_content)
    TextView contentText;
    private ShopCourseAdapter courseAdapter;
    private ArrayList<ShopBean> shopList = new ArrayList<>();
    private boolean loading = false;
    /**
     * Maps posted codes to view states: 256 is content, 257 is error, 261 is empty. The
     * no-argument Handler binds to the Looper of the thread that constructs the activity, and the
     * state changes run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 256:
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 257://error;
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    // The retry listener is set again each time the error state is shown. A tap
                    // shows the loading view and restarts from offset 0.
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadPage(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
                case 261:
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Sent as "start". A first load resets it to 0, and each parsed page advances it by that
     * page's size.
     */
    private int offset = 0;
    private boolean firstPage = true;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView() {
        setMiddleTitle("店铺详情");
    }

    @Override
    protected void initData() {
        initViews();
        loadPage(HttpLoadNum.LOADFIRST);
    }

    /**
     * When offline, no request is sent: the pull indicator stops and the error view with its retry
     * tap is shown. A LOADMORE keeps offset, so the next request continues after the items already
     * loaded.
     */
    private void loadPage(HttpLoadNum loadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
            scrollRefresh.onRefreshComplete();
            handler.sendEmptyMessage(257);
        } else {
            if (loadNum == HttpLoadNum.LOADFIRST) {
                offset = 0;
                if (!firstPage) {
                    firstPage = true;
                }
            }
            requestShops();
        }
    }

    private void requestShops() {
        loading = true;
        // The list is cleared before the response arrives, so after the callback shopList holds
        // only this page. onScrollBottom relies on this to tell whether the last page was full.
        shopList.clear();
        String url = "user/lstChildren";
        BaseNetParams params = new BaseNetParams(url);
        params.addBodyParameter("userId", "user:root1");
        params.addBodyParameter("start", String.valueOf(offset));
        params.addBodyParameter("len", String.valueOf(10));

        L.e("shopUrl :%s", params.toString());
        x.http().get(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                scrollRefresh.onRefreshComplete();
                if (result == null) {
                    handler.sendEmptyMessage(257);
                } else {

                    try {
                        ArrayList<ShopBean> shopBeen = JsonUtil.parseList(result, ShopBean.class);
                        shopList.addAll(shopBeen);
                        // An offset of 0 means a first load, so the adapter data is replaced;
                        // otherwise the page is appended. Example: pages of 10 and then 4 items
                        // move offset from 0 to 10 to 14.
                        if (offset == 0) {
                            courseAdapter.setData(shopBeen);
                        } else {
                            courseAdapter.addData(shopBeen);
                        }
                        offset = offset + shopBeen.size();
                        // The empty view is chosen only when the adapter holds nothing at all, so
                        // an empty later page leaves the content view in place.
                        if (courseAdapter.getData().size() < 1) {
                            handler.sendEmptyMessage(261);
                        } else {
                            handler.sendEmptyMessage(256);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(257);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading = false;
                scrollRefresh.onRefreshComplete();
                handler.sendEmptyMessage(257);
            }
        });
    }

    private void initViews() {
        setupCardView();
        initListeners();
    }

    private void initListeners() {
        scrollRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                // A pull while a request is running only stops the indicator, so no second request
                // changes offset and shopList at the same time.
                if (loading) {
                    scrollRefresh.onRefreshComplete();
                } else {
                    loadPage(HttpLoadNum.LOADFIRST);
                }
            }
        });
        CustomScrollView scrollView = scrollRefresh.getRefreshableView();
        scrollView.setOnScrollBottomListener(new CustomScrollView.OnScrollBottomListener() {
            @Override
            public void onScrollBottom() {
                updateLoadMoreState();
                // Only a full last page of 10 items starts another request. With 4 items no
                // request is sent, and updateLoadMoreState has already shown the end text.
                if (shopList.size() >= 10)
                    loadPage(HttpLoadNum.LOADMORE);
                L.e("scrollBottom :%s", "true");
            }
        });
    }

    /**
     * Uses the same 10-item threshold. After a short last page the progress view is gone and the
     * end-of-data text is set. After a full page the view is made visible, then hide() is called
     * on it.
     */
    private void updateLoadMoreState() {
        progressView.setVisibility(shopList.size() < 10 ? View.GONE : View.VISIBLE);
        if (shopList.size() < 10) {
            contentText.setText("没有更多数据");
        }
        progressView.hide();
    }

    private void setupCardView() {
        courseCardView.setGradViewColumns(2);
        courseCardView.setMoreTitleShow(false);
        courseCardView.setSpandView(false);
        courseAdapter = new ShopCourseAdapter(shopList, this, new CourseCardView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, int cardIndex) {
                // Reads the adapter's list at the tapped position. Only a shop with childrenCount
                // above 0 opens the child screen with its userId and loginname; any other shop
                // shows a toast instead.
                if (courseAdapter.getData().get(position).childrenCount > 0) {
                    AppConfig.jumper.gotoShopChildActivity(courseAdapter.getData().get(position).userId,courseAdapter.getData().get(position).loginname).startActivity(ShopActivity.this);
                } else {
                    ToastUtil.showMessage("该店铺没有分店");
                }
            }
        });

        courseCardView.setCourseListAdapter(courseAdapter);
        // Only the top padding changes, to the dp_30 dimension; left, right and bottom keep their
        // current values.
        courseCardView.setPadding(courseCardView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_30), courseCardView.getPaddingRight(), courseCardView.getPaddingBottom());
    }
}
