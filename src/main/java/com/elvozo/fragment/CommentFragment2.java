/*
 * Shows the reviews for the item whose "targetId" comes in the fragment arguments, and lets a
 * logged-in buyer post a new one. Lists are fetched ten at a time from "review/lst", using offset
 * as the start index. A first load or a pull-to-refresh resets offset to 0, a load-more continues
 * from it, and each non-empty response moves it forward and decides whether load-more stays
 * enabled. refreshHelper.loading and isRefreshing keep a refresh and a load-more from running
 * together, and every request callback clears both. A posted review goes to "review/add", and on
 * success commentHandler reloads the first page.
 */
package com.elvozo.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.adapter.CommentAdapter;
import com.elvozo.app.AccountAppProxy;
import com.elvozo.app.AppContext;
import com.elvozo.modle.CommentModel;
import com.elvozo.network.BaseNetParams;
import com.elvozo.network.NetCommonCallBack;
import com.elvozo.network.response.CommentListResponse;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StringUtils;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.listener.OnLoadMoreListener;
import com.elvozo.widget.recycleviewrefresh.listener.OnRefreshListener;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewCommonRefresh;
import com.elvozo.widget.recycleviewrefresh.refresh.RecycleViewRefreshHelper;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专栏评论的Fragment
 */
@ContentView(R.layout.fragment_package_comment)
public class CommentFragment2 extends BaseFragment {


    /**
     * Injected by xUtils from the layout, then looked up again by the same id in initView.
     */
    @ViewInject(R.id.id_stickynavlayout_innerscrollview)
    private RecycleViewCommonRefresh refreshView;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    /**
     * Taken from refreshHelper after init rather than from the layout.
     */
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refreshHelper;
    private CommentAdapter adapter;

    /**
     * Read from the arguments in initView and sent with both the list request and the submit
     * request.
     */
    private String targetId;
    /**
     * A fresh copy of the first page, handed to the adapter with setData; later pages reach the
     * adapter through addData instead.
     */
    private ArrayList<CommentModel> comments;

    /**
     * Start index for the next "review/lst" request. It is reset to 0 on a first load and advanced
     * by the size of each non-empty page, so after two full pages it is 20.
     */
    private int offset = 0;
    /**
     * Holds only the page from the latest response, because requestComments clears it before each
     * request; onLoadMore uses its size to tell whether that page was full.
     */
    private List<CommentModel> commentData = new ArrayList<>();
    /**
     * Reset to true on every first load; updateLoadMoreState reads it and clears it.
     */
    private boolean hasMore = true;

    /**
     * Set from the start of a pull-to-refresh until a request callback runs; while it is set,
     * onLoadMore drops its request.
     */
    private boolean isRefreshing = false;
    /**
     * Set only through setPurchased and false by default, so the comment dialog stays closed until
     * the host reports a purchase.
     */
    private boolean purchased;

    /**
     * Arguments are attached only when a bundle is given; initView reads "targetId" from them
     * unconditionally.
     */
    public static CommentFragment2 newInstance(Bundle bundle) {
        CommentFragment2 commentFragment2 = new CommentFragment2();
        if (bundle != null) {
            commentFragment2.setArguments(bundle);
        }
        return commentFragment2;
    }

    /**
     * Gates posting in order. Offline shows a notice, a guest is sent to the login screen, a
     * logged-in user without a purchase gets a toast, and only a logged-in buyer sees the dialog.
     */
    @Event(R.id.comment)
    private void Click(View view) {
        //判断是否有网络
        if (!AccountAppProxy.getInstance().getNetworkManager().isConnected(getContext())) {
            ToastUtil.showMessage(R.string.comment_no_net_notice);
            return;
        }
        if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
            if (purchased) {
                showCommentDialog();
            } else {
                //未购买，不能评论
                ToastUtil.showMessage("需购买后才可以评论哦！");
            }

        } else {//调转到登陆页面
            jumper.gotoLogin(-1, false).startActivity(getActivity());
        }
    }


    /**
     * Runs from onViewCreated once the view exists. It wires refresh and load-more into the
     * helper, then builds the adapter over commentData before the first request, because the
     * response callback fills that adapter.
     */
    private void initView() {
        targetId = getArguments().getString("targetId");
        refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
        refreshHelper = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the check so that a load-more arriving meanwhile backs off. If a
                // load-more is already loading, the refresh is dropped and its spinner stopped.
                isRefreshing = true;
                if (!refreshHelper.loading) {
                    loadData(HttpLoadNum.LOADFIRST);
                } else {
                    isRefreshing = false;
                    refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                }

            }
        }, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // A last page shorter than ten means nothing further exists. For example, with 7
                // items returned, load-more is switched off instead of requesting from start 7.
                if (commentData.size() < 10) {
                    refreshHelper.setLoadMoreEnabled(false);
                    adapter.setHasMore(false);
                    refreshHelper.loading = false;
                } else {

                    // While a refresh is in flight, the load-more is abandoned by clearing the
                    // loading flag, so a later scroll can try again.
                    if (!isRefreshing) {
                        loadData(HttpLoadNum.LOADMORE);
                    } else {
                        refreshHelper.loading = false;
                    }

                }
            }
        });
        refreshHelper.init();
        refreshHelper.getRefreshView().setPullToRefreshEnabled(true);
        recyclerView = refreshHelper.getRecyclerView();
        refreshHelper.getRefreshView().setScrollingWhileRefreshingEnabled(false);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CommentAdapter(commentData, getActivity());
        // The request is asynchronous, so attaching the adapter on the next lines still happens
        // before its response is handled.
        loadData(HttpLoadNum.LOADFIRST);
        refreshHelper.setAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }


    /**
     * When offline, message 5 shows the error view with its retry link, any refresh spinner is
     * stopped, and no request is sent. A first load starts again from offset 0 and restores
     * hasMore before requestComments.
     */
    private void loadData(HttpLoadNum loadNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            stateHandler.sendEmptyMessage(5);
            isRefreshing = false;
            refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            return;
        } else {
            if (loadNum == HttpLoadNum.LOADFIRST) {
                // 当返回数据的数目小于pagesize时,说明已经是最后一页. 用OFFSET来界定分页.
                offset = 0;
                if (hasMore == false) {
                    hasMore = true;
                }
            }

            requestComments();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Switches the state view on the main thread. Message 0 shows the list with its top margin
     * cleared; messages 1, 3, 4 and 5 show the error view.
     */
    Handler stateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
                    layoutParams.topMargin = 0;
                    stateView.setLayoutParams(layoutParams);
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                    View errorView = stateView.getView(MultiStateView.ViewState.ERROR);
                    View textView = errorView.findViewById(R.id.textView);
                    // The listener is attached each time the error view is shown. Tapping retry
                    // switches to the loading state and reloads the first page.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);

                        }
                    });
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Runs after a successful submit. Offset is zeroed and load-more disabled before the first
     * page is reloaded, so the new review appears in a rebuilt list rather than being appended.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    offset = 0;
                    refreshHelper.setLoadMoreEnabled(false);
                    ToastUtil.showMessage("评论成功");
                    loadData(HttpLoadNum.LOADFIRST);
                    break;
            }
        }
    };

    /**
     * Builds an untitled dialog 80% of the screen width. On a 1080 px wide screen that is 864 px;
     * the cast drops any fractional pixel.
     */
    public void showCommentDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());//管理xml布局
        View v = inflater.inflate(R.layout.dialog_comment, null);//找到xml布局
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(v);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);

        TextView cancle = (TextView) v.findViewById(R.id.cancle);//取消按钮
        TextView submit = (TextView) v.findViewById(R.id.submit);//确定按钮
        final TextView commentText = (TextView) v.findViewById(R.id.comment_text);
        final RatingBar ratingBar = (RatingBar) v.findViewById(R.id.comment_starts);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isNullOrEmpty(commentText.getText().toString())) {

                    // The rating is truncated to a whole number, so 3.5 stars is sent as 3.
                    int stars = (int) ratingBar.getRating();
                    String comment = commentText.getText().toString();
                    if (TextUtils.isEmpty(comment)) {
                        ToastUtil.showMessage("评论失败");
                    } else {
                        submitComment(comment, stars);
                    }

                    L.e("stars.getProgress() = %s", stars + "");

                    // The dialog closes as soon as the submit starts; the outcome is reported
                    // later by toast.
                    dialog.cancel();
                } else {
                    ToastUtil.showMessage("评论内容不能为空!");
                }

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 发送评论请求
     *
     * @param comment 评论内容
     * @param stars   评论星级
     */
    public void submitComment(String comment, int stars) {
        // A loading dialog stays up for the duration of the request, and onFinished dismisses it
        // after either success or error. The score is sent as a decimal string.
        final LoadingDialog commentDialog = new LoadingDialog(getActivity());
        commentDialog.show();
        BaseNetParams url=new BaseNetParams("review/add");
        url.addBodyParameter("review",comment);
        url.addBodyParameter("targetId",targetId);
        url.addBodyParameter("score",stars+"");
        L.e("comment_netparams = %s",url.toString());
        x.http().post(url, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                L.e("comment_netparams_response = %s",result);
                // The response body is only logged; the handler takes care of reloading the list.
                commentHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.e("comment_netparams_error = %s",ex.toString());
                ex.printStackTrace();
                ToastUtil.showMessage("评论失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                commentDialog.dismiss();
            }
        });
    }

    //请求评论列表数据
    private void requestComments() {
        // Clearing here leaves commentData holding only this response's page, which is what the
        // offset step and the load-more check count. At most 10 items are requested, starting at
        // offset.
        commentData.clear();
        BaseNetParams url = new BaseNetParams("review/lst");
        url.addBodyParameter("targetId", targetId);
        url.addBodyParameter("start", String.valueOf(offset));
        url.addBodyParameter("len", String.valueOf(10));
        x.http().post(url, new NetCommonCallBack<CommentListResponse>() {
            @Override
            public void onSuccess(CommentListResponse result) {
                refreshHelper.loading = false;
                isRefreshing = false;
                // An empty answer at offset 0 means there are no reviews at all, so the empty
                // state is shown. Past the first page, an empty answer only ends load-more.
                if (result.lstReview == null || result.lstReview.size() <= 0) {
                    if (offset == 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
                        layoutParams.topMargin = 0;
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        stateView.setLayoutParams(layoutParams);
                    } else {
                        adapter.setHasMore(false);
                        refreshHelper.setLoadMoreEnabled(false);
                    }
                } else {
                    commentData.addAll(result.lstReview);
                    // The first page replaces the adapter's data with a copy; later pages are
                    // appended, so rows accumulate across load-mores.
                    if (offset == 0) {
                        comments = new ArrayList<>();
                        comments.addAll(commentData);
                        adapter.setData(comments);
                    } else {
                        adapter.addData(commentData);
                    }
                    // For example, offset 10 plus a full page of 10 gives 20 for the next request.
                    offset = offset + commentData.size();
                    updateLoadMoreState(commentData);
                    stateHandler.sendEmptyMessage(0);
                }

                // The spinner is stopped on both the empty and non-empty branches.
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Loading flags are cleared before the error view appears, so a retry or a new
                // refresh is not blocked.
                refreshHelper.loading = false;
                isRefreshing = false;
                super.onError(ex, isOnCallback);
                stateHandler.sendEmptyMessage(1);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                refreshHelper.loading = false;
                isRefreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            // Clears the flags again after any outcome, so a flag left set cannot block later
            // loads.
            @Override
            public void onFinished() {
                super.onFinished();
                refreshHelper.loading = false;
                isRefreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * A page shorter than ten, while hasMore is still set, turns load-more and the footer off. Any
     * other case turns both on and clears hasMore.
     */
    private void updateLoadMoreState(List<CommentModel> commentModels) {
        if (hasMore == true && commentModels.size() < 10) {
            hasMore = false;
            refreshHelper.setLoadMoreEnabled(false);
            adapter.setHasMore(false);
            adapter.setFooterVisible(false);
        } else {

            if (hasMore == true) {
                hasMore = false;
            }
            refreshHelper.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
            adapter.setFooterVisible(true);
        }
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenWidth() {
        // Returns the default display's width in pixels, as reported by Display.getSize.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();

        display.getSize(outSize);

        int width = outSize.x;
        int height = outSize.y;

        float density = getResources().getDisplayMetrics().density;
        return width;
    }

    /**
     * Must be called by the host before the comment button is used; the default of false keeps the
     * dialog from opening.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
