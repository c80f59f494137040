/*
 * Lists the child shops of one user, whose userId and loginName come from the launching intent's
 * extras, in a two-column grid with pull-to-refresh and loading on scroll bottom. initView reads
 * the extras and builds a masked title. initData wires the views and calls loadPage, which resets
 * paging and calls requestShops. The request callbacks fill the adapter and post codes to handler,
 * which switches the MultiStateView between content, error and empty. The listeners and callbacks
 * share offset, loading and shopList, and shopList holds only the most recent page. Tapping an
 * item only shows a toast.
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
public class ShopChildActivity extends BaseActivity {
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
     * Maps posted codes to view states: 256 is content, 257 is error, 261 is empty. The handler is
     * bound to the Looper of the thread that constructs the activity.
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
                    // The retry tap listener is reattached each time the error view appears. A tap
                    // shows the loading view and reloads from offset 0.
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
     * The start index for the next request. It is reset by a first load and advanced by the number
     * of items parsed from each response.
     */
    private int offset = 0;
    private boolean firstPage = true;
    private String userId;
    private String loginName;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView() {
        readExtras();
        // Requires loginName to be non-null with at least four characters; otherwise substring
        // throws. readExtras leaves it null when the intent has no extras. Example: "abcdef12"
        // yields a title that begins "****ef12".
        setMiddleTitle("****" + loginName.substring(loginName.length()-4,loginName.length()) + "的店铺详情");
    }

    private void readExtras() {
        // The fields are read only when the intent carries at least one extra. A missing key then
        // defaults to "", but with no extras at all both fields stay null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            userId = getIntent().getExtras().getString("user_id", "");
            loginName = getIntent().getExtras().getString("login_name", "");
        }
    }

    @Override
    protected void initData() {
        initViews();
        loadPage(HttpLoadNum.LOADFIRST);
    }

    /**
     * When offline, the pull indicator is stopped and the error view is shown without sending a
     * request. A LOADMORE leaves offset untouched, so the next request continues after the items
     * already loaded.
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
        // Cleared before the request, so once the callback runs shopList contains only this
        // response's items. The 10-item checks in onScrollBottom and updateLoadMoreState depend on
        // this.
        shopList.clear();
        String url = "user/lstChildren";
        BaseNetParams params = new BaseNetParams(url);
        // userId comes from the extras, so it is null when the intent had none.
        params.addBodyParameter("userId", userId);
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
                        // At offset 0 the adapter contents are replaced; otherwise the page is
                        // appended. Example: pages of 10 and then 7 items move offset from 0 to 10
                        // to 17.
                        if (offset == 0) {
                            courseAdapter.setData(shopBeen);
                        } else {
                            courseAdapter.addData(shopBeen);
                        }
                        offset = offset + shopBeen.size();
                        // The empty state is used only when the adapter has no items at all. An
                        // empty later page keeps the current content view.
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
                // While a request is pending, a pull just stops the indicator, so offset and
                // shopList are never changed by two requests at once.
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
                // A new page is requested only when the last response was full (10 items). A
                // shorter page means the end, so no request is sent.
                if (shopList.size() >= 10)
                    loadPage(HttpLoadNum.LOADMORE);
                L.e("scrollBottom :%s", "true");
            }
        });
    }

    /**
     * Applies the same 10-item threshold. A short last page removes the progress view and sets the
     * end-of-data text. A full page makes the view visible and then calls hide() on it.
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
        // shopList is passed to the adapter's constructor. requestShops also fills the adapter
        // through setData and addData.
        courseAdapter = new ShopCourseAdapter(shopList, this, new CourseCardView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, int cardIndex) {
                ToastUtil.showMessage("item click");
            }
        });

        courseCardView.setCourseListAdapter(courseAdapter);
        // Replaces only the top padding with the dp_30 dimension and keeps the other three sides
        // as they are.
        courseCardView.setPadding(courseCardView.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.dp_30), courseCardView.getPaddingRight(), courseCardView.getPaddingBottom());
    }
}
