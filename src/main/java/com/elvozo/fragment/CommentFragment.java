/*
 * Shows a paged list of reviews for the targetId passed in the fragment arguments, and lets a
 * logged-in user who may comment post a review with a star score. initView sets up a
 * pull-to-refresh helper whose refresh and load-more callbacks call loadData. loadData resets the
 * offset for a first-page load and calls requestComments, which POSTs review/lst for ten items
 * starting at offset. The response callback fills the adapter, advances offset and sets the
 * load-more state. The shared flags refresher.loading and refreshing keep a refresh and a
 * load-more from running together. A review is posted through submitComment, after which
 * commentHandler reloads the first page.
 */
package com.elvozo.fragment;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * 评论页面
 */
@ContentView(R.layout.fragment_class_comment) public class CommentFragment extends BaseFragment {
    @ViewInject(R.id.id_stickynavlayout_innerscrollview)
    private RecycleViewCommonRefresh refreshView;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;
    private RecyclerView recyclerView;
    private RecycleViewRefreshHelper refresher;

    /**
     * Start index sent to review/lst; it is reset to 0 for a first-page load and advanced by the
     * size of each non-empty page.
     */
    private int offset;
    private CommentAdapter adapter;
    /**
     * Holds only the most recent page, because requestComments clears it before each request, so
     * its size is that page's item count.
     */
    private List<CommentModel> comments = new ArrayList<>();
    private String targetId;
    /**
     * Set to true by each first-page load; updateLoadMoreState reads it and clears it after the
     * first non-empty page.
     */
    private boolean isFirstLoad;
    /**
     * True while a pull-to-refresh load runs; a load-more request is dropped while it is set.
     */
    private boolean refreshing;
    /**
     * Copy of the first page handed to the adapter instead of comments, which the next request
     * clears.
     */
    private ArrayList<CommentModel> cachedComments;

    /**
     * Code 0 shows the content. Codes 1, 3, 4 and 5 show the error view and rebind its retry text
     * to reload from the first page.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The top margin is cleared before showing content; requestComments does the
                    // same reset for the empty state.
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
                    stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stateView.setViewState(MultiStateView.ViewState.LOADING);
                            loadData(HttpLoadNum.LOADFIRST);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Runs after a review is posted: it resets paging, turns load-more off until the reload's
     * response sets it again, and reloads the first page so the new review appears.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    offset = 0;
                    refresher.setLoadMoreEnabled(false);
                    ToastUtil.showMessage("评论成功");
                    loadData(HttpLoadNum.LOADFIRST);
                    break;
            }
        }
    };

    /**
     * Set by the host through setCanComment and false by default; while false, the comment button
     * only shows a notice.
     */
    private boolean canComment;
    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }

    /**
     * Checks run in order: network, then login, then canComment. Without a network nothing else is
     * checked, and a logged-out user is sent to the login screen instead of the dialog.
     */
    @Event(R.id.commentBtn)
    private void Click(View view) {
        if (AccountAppProxy.getInstance().getNetworkManager().isConnected(getContext())) {
            if (AccountAppProxy.getInstance().lazyAccountManager().isAccountLogin()) {
                if (canComment)
                    showCommentDialog();
                else
                    ToastUtil.showMessage("需购买后才可以评论哦！");
            } else {
                jumper.gotoLogin(-1, false).startActivity(getActivity());
            }
        } else {
            ToastUtil.showMessage(R.string.comment_no_net_notice);
        }
    }

    private void initView() {
        // A missing or empty targetId shows the empty state and skips all refresh setup, so
        // refresher and adapter stay null in that case.
        targetId = getArguments().getString("targetId");
        if (StringUtils.isNullOrEmpty(targetId))
            stateView.setViewState(MultiStateView.ViewState.EMPTY);
        else {
            L.e("target_id:%s", targetId);
            refreshView = (RecycleViewCommonRefresh) getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
            // A refresh is dropped while refresher.loading is set, and the spinner is closed at
            // once so it does not stay open.
            refresher = new RecycleViewRefreshHelper(refreshView, new LinearLayoutManager(getActivity()), new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshing = true;
                    if (!refresher.loading) {
                        loadData(HttpLoadNum.LOADFIRST);
                    } else {
                        refreshing = false;
                        refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
                    }
                }
            }, new OnLoadMoreListener() {
                @Override
                public void onLoadMore(int currentPage) {
                    // comments holds only the last page, so fewer than 10 items there means
                    // nothing more to fetch; for example, a last page of 7 turns load-more off
                    // without a request.
                    if (comments.size() < 10) {
                        refresher.setLoadMoreEnabled(false);
                        adapter.setHasMore(false);
                        // loading is reset here because no request will run to reset it.
                        refresher.loading = false;
                    } else {
                        // During a refresh the load-more is dropped and loading is reset, so it
                        // can be tried again later.
                        if (!refreshing)
                            loadData(HttpLoadNum.LOADMORE);
                        else
                            refresher.loading = false;
                    }
                }
            });
            refresher.init();
            refresher.getRefreshView().setPullToRefreshEnabled(true);
            recyclerView = refresher.getRecyclerView();
            refresher.getRefreshView().setScrollingWhileRefreshingEnabled(false);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new CommentAdapter(comments, getActivity());
            // The request is asynchronous and adapter already exists, so the response can use it
            // even though it is attached to the views after this call.
            loadData(HttpLoadNum.LOADFIRST);
            refresher.setAdapter(adapter);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * When offline, first and later loads alike send code 5, which shows the error view with a
     * retry, and no request is sent.
     */
    private void loadData(HttpLoadNum num) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            loadHandler.sendEmptyMessage(5);
        } else {
            if (num == HttpLoadNum.LOADFIRST) {
                offset = 0;
                // After any first-page load isFirstLoad is true.
                if (!isFirstLoad) {
                    isFirstLoad = !isFirstLoad;
                }
            }
            requestComments();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void showCommentDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_comment, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams lp;
        lp = dialog.getWindow().getAttributes();
        // The dialog is 80% of the display width, truncated to an int; a 1080-pixel display gives
        // 864.
        lp.width = (int)(getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        TextView cancel = (TextView)view.findViewById(R.id.cancle);
        TextView submit = (TextView)view.findViewById(R.id.submit);
        final TextView comment_text = (TextView)view.findViewById(R.id.comment_text);
        final RatingBar stars = (RatingBar)view.findViewById(R.id.comment_starts);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is rejected with a toast, and the dialog stays open.
                if (StringUtils.isNullOrEmpty(comment_text.getText().toString()))
                    ToastUtil.showMessage("评论内容不能为空!");
                else {
                    // The rating is truncated to a whole number, so 3.5 stars is sent as 3.
                    int score_num = (int)(stars.getRating());
                    String content = comment_text.getText().toString();
                    submitComment(content, score_num);
                    L.e("stars.getProgress() = %s", score_num + "");
                    dialog.cancel();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * POSTs review/add with the text, the targetId and the score as a string, and shows a loading
     * dialog while the request runs.
     */
    public void submitComment(String content, int score) {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.show();
        BaseNetParams params = new BaseNetParams("review/add");
        params.addBodyParameter("review", content);
        params.addBodyParameter("targetId", targetId);
        params.addBodyParameter("score", score + "");
        L.e("comment_netparams = %s", params.toString());
        x.http().post(params, new NetCommonCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                L.e("comment_netparams_response = %s", response);
                // The reload and its UI changes are routed through commentHandler.
                commentHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                L.e("comment_netparams_error = %s", throwable.toString());
                throwable.printStackTrace();
                // On failure the list is left as it is, and only a toast is shown.
                ToastUtil.showMessage("评论失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished runs after both success and error, so the loading dialog is dismissed
                // in either case.
                dialog.dismiss();
            }
        });
    }

    /**
     * Always asks for 10 items starting at offset; the same 10 is the page size checked in
     * onLoadMore and updateLoadMoreState.
     */
    private void requestComments() {
        comments.clear();
        BaseNetParams params = new BaseNetParams("review/lst");
        params.addBodyParameter("targetId", targetId);
        params.addBodyParameter("start", String.valueOf(offset));
        params.addBodyParameter("len", String.valueOf(10));
        x.http().post(params, new NetCommonCallBack<CommentListResponse>() {

            @Override
            public void onSuccess(CommentListResponse response) {
                // Both flags are cleared first so that a new refresh or load-more can start.
                refresher.loading = false;
                refreshing = false;
                if (response.lstReview != null && response.lstReview.size() > 0) {
                    comments.addAll(response.lstReview);

                    // An offset of 0 marks a first page, which replaces the adapter's data; a
                    // later page is appended. For example, a first page of 10 sets offset to 10,
                    // and a next page of 4 is appended and sets it to 14.
                    if (offset == 0) {
                        cachedComments = new ArrayList<>();
                        cachedComments.addAll(comments);
                        adapter.setData(cachedComments);
                    } else {
                        adapter.addData(comments);
                    }
                    offset = offset + comments.size();
                    updateLoadMoreState(comments);

                    loadHandler.sendEmptyMessage(0);
                } else {
                    // An empty first page shows the empty state; an empty later page only turns
                    // load-more off.
                    if (offset == 0) {
                        LinearLayout.LayoutParams params;
                        params = (LinearLayout.LayoutParams)stateView.getLayoutParams();
                        params.topMargin = 0;
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        stateView.setLayoutParams(params);
                    } else {
                        adapter.setHasMore(false);
                        refresher.setLoadMoreEnabled(false);
                    }
                }
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                refresher.loading = false;
                refreshing = false;
                super.onError(throwable, b);
                // Code 1 shows the error view with a retry that reloads the first page.
                loadHandler.sendEmptyMessage(1);
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                super.onCancelled(e);
                refresher.loading = false;
                refreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refresher.loading = false;
                refreshing = false;
                refreshView.getmPullToRefreshRecyclerView().onRefreshComplete();
            }
        });
    }

    /**
     * Load-more is turned off only when isFirstLoad is set and the page has fewer than 10 items;
     * every other case turns it on and shows the footer. isFirstLoad is cleared on the first call,
     * so a later short page takes the enabling branch, and onLoadMore's size check turns load-more
     * off on the next scroll.
     */
    private void updateLoadMoreState(List<CommentModel> newComments) {
        if (isFirstLoad && newComments.size() < 10) {
            isFirstLoad = false;
            refresher.setLoadMoreEnabled(false);
            adapter.setHasMore(false);
            adapter.setFooterVisible(false);
        } else {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            refresher.setLoadMoreEnabled(true);
            adapter.setHasMore(true);
            adapter.setFooterVisible(true);
        }
    }

    /**
     * Returns the default display's width in pixels.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager)getActivity().getSystemService(getContext().WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        int width = screenSize.x;
        int height = screenSize.y;
        float density = this.getResources().getDisplayMetrics().density;
        return width;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
