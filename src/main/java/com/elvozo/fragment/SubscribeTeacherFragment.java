/*
 * Shows the teachers the student subscribes to, fetched by POST in pages of 10 with an offset and
 * token, with pull-to-refresh and load-more. loadData checks connectivity and resets paging for a
 * first load, and requestSubscribes sends the request. On success the raw beans are kept for click
 * lookups, the page is converted into models, the adapter data is replaced or extended, and offset
 * advances. Results become Handler message codes that switch the MultiStateView between content,
 * empty and error. The helper's loading flag and loadingMore stop a refresh and a load-more from
 * acting at the same time.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvozo.R;
import com.elvozo.adapter.SubscribeTeacherAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.config.AppConfig;
import com.elvozo.event.AccountDataChangedEvent;
import com.elvozo.modle.SubscribeTeacherModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.SubscibeResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnItemClickListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 板块---我的---订阅老师 Fragment
 */
@ContentView(R.layout.fragment_my_subscribeteacher)
public class SubscribeTeacherFragment extends BaseFragment {
	@ViewInject(R.id.custom_recycleview_layout)
	private RecycleViewCommonRefresh refreshView;
	private RecycleViewRefreshHelper refreshHelper;
	private RecyclerView recyclerView;
	private SubscribeTeacherAdapter adapter;

	@ViewInject(R.id.multiStateView)
	private MultiStateView multiStateView;
	/**
	 * Holds only the models of the most recent response. It is cleared when each request starts
	 * and refilled by convertToModels.
	 */
	List<SubscribeTeacherModel> teacherModelList = Lists.newArrayList();
	/**
	 * A separate list for the first page, so clearing teacherModelList on the next request does
	 * not empty the rows given to the adapter.
	 */
	private ArrayList<SubscribeTeacherModel> teacherModels;
	/**
	 * Raw beans from every loaded page, indexed by the same position as the adapter rows for item
	 * clicks.
	 */
	private List<SubscibeResponse.SubscibeBean> subscribeBeans;
	/**
	 * True while the page being handled is a first page. updateLoadState uses it to decide whether
	 * a short first page ends paging.
	 */
	private boolean firstLoad = true;
	/**
	 * Number of rows loaded so far, sent as the request's start.
	 */
	private int offset=0;
	/**
	 * Set while a pull-to-refresh is starting, so load-more requests are skipped during that time.
	 */
	private boolean loadingMore=false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posts an AccountDataChangedEvent carrying null to EventBus subscribers when the fragment goes away.
		EventBus.getDefault().post(new AccountDataChangedEvent(null));
	}

	private void initViews(){

		multiStateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
		refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.custom_recycleview_layout);

		refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// If the helper is already loading more, the refresh is abandoned. The flag is
				// reset and the pull spinner is stopped.
				loadingMore=true;
				if (!refreshHelper.loading) {
					loadData(HttpLoadNum.LOADFIRST);
				} else {//loading true 代表正在加载更多的数据
					loadingMore=false;
					refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
				}

			}
		}, new OnLoadMoreListener() {
			@Override
			public void onLoadMore(int i) {
				// 小于一页就不让加载
				if (teacherModelList.size() < 10) {
					refreshHelper.setLoadMoreEnabled(false);
					adapter.setHasMore(false);
					refreshHelper.loading = false;

				} else {
					// During a refresh, load-more only releases the helper's loading flag without
					// requesting.
					if(!loadingMore){
						loadData(HttpLoadNum.LOADMORE);
					}else{
						refreshHelper.loading = false;
					}

				}

			}
		});

		refreshHelper.init();
		refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
		recyclerView = refreshHelper.getRecyclerView();
		adapter = new SubscribeTeacherAdapter(teacherModelList, getActivity());
		refreshHelper.setAdapter(adapter);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object item, int pos) {
				// Uses subscribeBeans because the adapter holds display models, and the teacher's
				// user id lives only in the beans.
				AppConfig.jumper.gotoTeachersOrInstitutionsDesc(subscribeBeans.get(pos).getUserid()).startActivity(getActivity());

			}
		});

		loadData(HttpLoadNum.LOADFIRST);

	}

	/**
	 * 加载数据
	 * @param searchType
	 */
	private void loadData(HttpLoadNum searchType) {

		// When offline, message 1 shows the error view with a retry action, and no request is
		// made.
		if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
			handler.sendEmptyMessage(1);
		} else {

			// A first load restarts from offset 0 and re-arms firstLoad so the page-size check in
			// updateLoadState runs again.
			if (searchType == HttpLoadNum.LOADFIRST) {
				offset = 0;
				if (!firstLoad) {
					firstLoad = true;
				}
			}

			requestSubscribes(searchType);

		}

	}

	/**
	 * 进行网络请求
	 * @param searchType
	 */
	private void requestSubscribes(final HttpLoadNum searchType) {

		// Cleared before sending, so onSuccess converts only this response's rows into the list.
		teacherModelList.clear();
		BaseNetParams params = new BaseNetParams("student/subscibe");
		String token = AccountAppProxy.getInstance().lazyAccountManager().getAccount().getToken();
		params.addBodyParameter("start", String.valueOf(offset));

		// 每页的大小
		String PAGERSIZE = String.valueOf(10);
		// The page size of 10 matches the thresholds in onLoadMore and updateLoadState.
		params.addBodyParameter("len", PAGERSIZE);
		params.addBodyParameter("token", token);

		x.http().post(params, new NetCommonCallBack<SubscibeResponse>() {

			@Override
			public void onSuccess(SubscibeResponse result) {
				// Both loading flags are released before the result is inspected. onError,
				// onFinished and onCancelled release them too.
				refreshHelper.loading = false;
				loadingMore=false;
				if (result != null) {
					List<SubscibeResponse.SubscibeBean> lists = result.getSubscibe();
					// An empty first page shows the empty view. An empty later page only turns off
					// load-more.
					if (lists.size() == 0) {
						if(offset==0){
							handler.sendEmptyMessage(7);
						}else{
							refreshHelper.setLoadMoreEnabled(false);
							adapter.setHasMore(false);
						}

					} else {
						// 保留所有已加载页的数据，使点击位置与列表一致
						if (offset == 0 || subscribeBeans == null) {
							subscribeBeans = new ArrayList<SubscibeResponse.SubscibeBean>(result.getSubscibe());
						} else {
							subscribeBeans.addAll(result.getSubscibe());
						}
						convertToModels(result);
						// A first page replaces the adapter data with a fresh copy. Later pages
						// are appended.
						if (offset == 0) {
							teacherModels = new ArrayList<SubscribeTeacherModel>();
							teacherModels.addAll(teacherModelList);
							adapter.setData(teacherModels);
						} else {
							adapter.addData(teacherModelList);
						}
						// For example, two full pages advance offset from 0 to 10 to 20, so the
						// next request asks for start 20.
						offset += teacherModelList.size();
						updateLoadState(teacherModelList);

						if (adapter.getData().size() > 0) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(7);
						}
					}

				} else {//网络失败
					// A null response is treated like a network failure and shows the error view.
					handler.sendEmptyMessage(1);
				}
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				refreshHelper.loading = false;
				loadingMore=false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				refreshHelper.loading = false;
				loadingMore=false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				super.onCancelled(cex);
				refreshHelper.loading = false;
				loadingMore=false;
				refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows content, 7 shows the empty view, and 1, 3, 4 and 5 show the error
			// view.
			switch (msg.what) {
				case 0:
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					break;
				case 7:
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					break;
				case 1:
				case 3:
				case 4:
				case 5:
					multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					// The retry label switches to the loading view and starts a first-page load.
					// The listener is set again each time the error view is shown.
					multiStateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							multiStateView.setViewState(MultiStateView.ViewState.LOADING);
							loadData(HttpLoadNum.LOADFIRST);
						}
					});
					break;

				default:
					break;
			}

		}
	};

	/**
	 * Only a first page shorter than 10 disables load-more and hides the footer. Any other page
	 * enables both. For example, pages of 10 then 4 leave load-more on, and the next onLoadMore
	 * sees 4 models and turns it off.
	 */
	private void updateLoadState(List list) {
		if (firstLoad) {
			if (list.size() < 10) {
				firstLoad = false;
				refreshHelper.setLoadMoreEnabled(false);
				adapter.setHasMore(false);
				adapter.setFooterVisible(false);
				return;
			} else {
				firstLoad = false;
			}
		}
		refreshHelper.setLoadMoreEnabled(true);
		adapter.setHasMore(true);
		adapter.setFooterVisible(true);
	}

	/**
	 * Appends one display model per subscription bean to teacherModelList, using the bean's photo
	 * URL, level and name, and the licence value followed by the day suffix.
	 */
	public void convertToModels(SubscibeResponse result) {
		for (int i = 0; i < result.getSubscibe().size(); i++) {
			SubscribeTeacherModel model = new SubscribeTeacherModel();
			model.teacherAvattarUrl = result.getSubscibe().get(i).getPhotoUrl();
			model.teacherDesc = result.getSubscibe().get(i).getLevel();
			model.teacherName = result.getSubscibe().get(i).getName();
			model.timeStr = result.getSubscibe().get(i).getLicence() + "天";

			teacherModelList.add(model);
		}
	}

}
