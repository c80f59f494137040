/*
 * Shows a paged list of child shops for the user passed in the intent, fetched from the server's
 * lstChildren endpoint in pages of pageSize. initView reads the extras and sets the title, then
 * initData builds the pull-to-refresh list and starts the first load. Pull-down and scroll-to-end
 * both go through loadData, which checks connectivity before calling requestShopList. The
 * activity's loading flag and the helper's loading flag keep refresh and load-more apart, and the
 * request callbacks clear both. Each result is posted to the handler as a message code that
 * switches the MultiStateView.
 */
package com.elvozo.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.ShopListAdapter;
import com.elvozo.app.AppContext;
import com.elvozo.been.ShopBean;
import com.elvozo.config.AppConfig;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.JsonUtil;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShopDetailChildActivity extends BaseActivity {

	/**
	 * Set when a pull-to-refresh starts and cleared by the request callbacks; load-more is skipped
	 * while it is true.
	 */
	private boolean loading;

	/**
	 * offset is sent as "start" and pageSize as "len"; pageSize is also the threshold for deciding
	 * whether another page may exist.
	 */
	private int offset = 0, pageSize = 10;
	private boolean hasMore = true;

	/**
	 * Holds only the items of the latest response, because requestShopList clears it before each
	 * request; the adapter keeps the accumulated rows.
	 */
	private ArrayList<ShopBean> shopList = new ArrayList<ShopBean>();

	@ViewInject(R.id.custom_recycleview_layout)
	RecycleViewCommonRefresh refreshView;
	@ViewInject(R.id.multiStateView)
	MultiStateView multiStateView;

	private RecyclerView recyclerView;
	private RecycleViewRefreshHelper refreshHelper;
	private ShopListAdapter adapter;

	private String userId;
	private String loginName;
	private boolean isMine;

	// 256：显示内容，257：显示错误页，261：显示空页面
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 256:
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					break;
				case 261:
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					break;
				case 257:
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					View errorView = multiStateView.getView(MultiStateView.ViewState.ERROR);
					View textView = errorView.findViewById(R.id.textView);
					// Each error message sets this listener again, so a tap on the error text
					// always restarts from the first page.
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							multiStateView.setViewState(MultiStateView.ViewState.LOADING);
							loadData(HttpLoadNum.LOADFIRST);
						}
					});
					break;
			}
		};
	};

	@Override
	protected int initTitleBar() {
		return R.layout.activity_shop_detail;
	}

	@Override
	protected void initView() {
		StatusBarUtil.setTransparent(this);

		readArguments();
		// From the user's own page the title is fixed; otherwise it masks all but the last four
		// characters of the login name, e.g. "abcd5678" gives "****5678的店铺".
		setMiddleTitle(isMine ? "我的分店" :
				"****" + loginName.substring(loginName.length() - 4, loginName.length()) + "的店铺");
		setLeftImageVisible(true);
	}

	private void readArguments() {
		// Without extras the fields keep their defaults: userId and loginName stay null and isMine
		// stays false.
		if (getIntent() == null || getIntent().getExtras() == null
				|| getIntent().getExtras().size() <= 0) {
			return;
		}
		userId = getIntent().getExtras().getString("user_id", "");//登陆userId
		loginName = getIntent().getExtras().getString("login_name", "");//登陆名
		isMine = getIntent().getExtras().getBoolean("is_mine_to_shop_child", false);//是否从我的进去
	}

	@Override
	protected void initData() {
		setupRecyclerView();
		loadData(HttpLoadNum.LOADFIRST);
	}


	private void setupRecyclerView() {
		refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(
				this), new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The flag is raised before the helper is checked, so a load-more arriving
				// meanwhile is skipped; if a load-more is already running, the refresh is ended at
				// once instead.
				loading = true;
				if (!refreshHelper.loading) {
					loadData(HttpLoadNum.LOADFIRST);
				} else {
					loading = false;
					refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
				}
			}
		}, new OnLoadMoreListener() {
			@Override
			public void onLoadMore(int curPage) {

				// shopList holds only the last page, so fewer than pageSize items there means the
				// last response was short, e.g. 7 of 10, and paging stops.
				if (shopList.size() < pageSize) {
					refreshHelper.setLoadMoreEnabled(false);
					adapter.setHasMore(false);
					refreshHelper.loading = false;
				} else if (!loading) {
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
		adapter = new ShopListAdapter(shopList, context, false, isMine);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object data, int pos) {
				ShopBean shopBean = (ShopBean) data;
				AppConfig.jumper.gotoMyShopActivity(shopBean.userId,
						false).startActivity(ShopDetailChildActivity.this);
			}
		});
		refreshHelper.setAdapter(adapter);
		recyclerView.setAdapter(adapter);
	}

	private void loadData(HttpLoadNum loadNum) {
		// Offline, both flags are cleared and the spinner stopped; the error page is shown only
		// for a first load, so a failed load-more keeps the rows already shown.
		if (!AppContext.getInstance().getNetworkManager().isConnected(this)) {
			refreshHelper.loading = false;
			loading = false;
			refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			if (loadNum != HttpLoadNum.LOADMORE) {
				handler.sendEmptyMessage(257);
			}
		} else {
			// Resetting offset to 0 makes onSuccess replace the adapter data instead of appending;
			// load-more keeps the current offset.
			if (loadNum == HttpLoadNum.LOADFIRST) {
				offset = 0;
				if (!hasMore) {
					hasMore = true;
				}
			} else if (loadNum == HttpLoadNum.LOADMORE) {

			}
			requestShopList();
		}
	}


	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++ load data +++++++++++++++++++++++++++++++++++++++++++++++++++++++

	/**
	 * 下级 分店、下下级分店、店铺  列表
	 */
	private void requestShopList() {
		shopList.clear();
		RequestParams requestParams = new RequestParams(
				AppContext.getInstance().getAppConfig().getHostUrl() + "/user/lstChildren");
		requestParams.addBodyParameter("userId", userId);
		requestParams.addBodyParameter("start", String.valueOf(offset));
		requestParams.addBodyParameter("len", String.valueOf(pageSize));
		x.http().get(requestParams, new NetCommonCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				// Indicators are cleared before any branch below, so every outcome leaves refresh
				// and load-more usable again.
				refreshHelper.loading = false;
				loading = false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();

				if (response == null) {
					handler.sendEmptyMessage(257);
				} else {
					try {
						ArrayList<ShopBean> list = JsonUtil.parseList(response, ShopBean.class);
						shopList.addAll(list);
						// An empty first page means there are no shops; an empty later page means
						// the end was reached.
						if (list.size() == 0) {
							if (offset == 0) {
								handler.sendEmptyMessage(261);
							} else {
								refreshHelper.setLoadMoreEnabled(false);
								adapter.setHasMore(false);
							}
						} else {
							if (offset == 0) {
								adapter.setData(list);
							} else {
								adapter.addData(list);
							}
							// shopList equals this page here, so offset grows by the items
							// received, e.g. offset 10 plus 10 items gives 20.
							offset = offset + shopList.size();
							updateLoadState(shopList);
							// Tests the adapter's total rows, not just this page, to choose
							// between content and empty views.
							if (adapter.getData().size() < 1) {
								handler.sendEmptyMessage(261);
							} else {
								handler.sendEmptyMessage(256);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure shows the error page even during load-more.
						handler.sendEmptyMessage(257);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				refreshHelper.loading = false;
				loading = false;
				// A failed load-more only stops the spinner; the error page appears only when the
				// first page failed.
				if (offset == 0) {
					handler.sendEmptyMessage(257);
				}
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}

			@Override
			public void onFinished() {
				refreshHelper.loading = false;
				loading = false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
				super.onFinished();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				super.onCancelled(cex);
				refreshHelper.loading = false;
				loading = false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}
		});
	}

	/**
	 * hasMore ends false in both branches, so only the first page after a reset can end paging
	 * here. Example: page one has 10 items, so the else branch keeps load-more on; page two has 3,
	 * the else branch runs again, and the next onLoadMore sees 3 < 10 and disables it.
	 */
	private void updateLoadState(List list) {
		if (hasMore && list.size() < pageSize) {//第一次加载，没有更多
			hasMore = false;
			refreshHelper.setLoadMoreEnabled(false);
			adapter.setHasMore(false);
			adapter.setFooterVisible(false);
		} else {//加载更多
			if (hasMore) {
				hasMore = false;
			}
			refreshHelper.setLoadMoreEnabled(true);
			adapter.setHasMore(true);
			adapter.setFooterVisible(true);
		}
	}
}
