/*
 * Shows the feedback screen. The title bar gets a title, a back arrow and a right-hand clear
 * action. initData builds a FeedBackView inside the container and binds it to a new
 * MineStudentAdapter with one column and zero margins. It then shows the content state and closes
 * any pull-to-refresh that is in progress. Tapping the clear text opens a two-button confirmation
 * dialog.
 */
package com.elvozo.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.adapter.MineStudentAdapter;
import com.elvozo.widget.CustomDialog;
import com.elvozo.widget.FeedBackView;
import com.elvozo.widget.MultiStateView;
import com.elvozo.widget.recycleviewrefresh.pullrefresh.PullToRefreshScrollView;

import org.xutils.view.annotation.ViewInject;

public class FeedBackActivity extends BaseActivity{
	
	@ViewInject(R.id.multiStateView)
	MultiStateView multiStateView;
	
	@ViewInject(R.id.mPullRefreshSrollView)
	PullToRefreshScrollView pullRefreshScrollView;
	
	@ViewInject(R.id.mLin_feedback)
	private LinearLayout feedbackContainer;
	
	private MineStudentAdapter feedBackAdapter;
	private FeedBackView feedBackView;
	
	@Override
	protected int initTitleBar() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initView(){
		setMiddleTitle("问题反馈");
		setLeftImageVisible(true);
		setRightText("清除");
	};
	@Override
	protected void onTitleBarClick(View v) {
		// Dispatches on the tapped title-bar view's id: right_text opens the confirmation and
		// left_image acts as back. Any other id is ignored.
		switch (v.getId()) {
		case R.id.right_text:
			showClearConfirmDialog();
			break;
		case R.id.left_image:
			onBackPressed();
			break;
		}
	};
	@Override
	protected void initData() {
		initFeedBackList();
	}
	private void initFeedBackList(){
		
		// Empties the container first so that a second call replaces the earlier FeedBackView
		// instead of stacking another one beside it.
		feedbackContainer.removeAllViews();
		feedBackAdapter = new MineStudentAdapter(this);
		feedBackView = new FeedBackView(this);
		feedbackContainer.addView(feedBackView);
		feedBackView.setContentListAdapter(feedBackAdapter);
		feedBackView.setGradViewColumns(1);
		feedBackView.setListMargins(0, 0, 0, 0);
		feedBackView.setSpandView(false);
		// Switches straight to the content state, since nothing is fetched before the list is
		// shown.
		multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
		
		pullRefreshScrollView.onRefreshComplete();
	}
	private void showClearConfirmDialog(){
		CustomDialog mDialog=new CustomDialog(FeedBackActivity.this,2);
		mDialog.setLeftButtonText("取消");
		mDialog.setRightButtonText("确定");
		mDialog.setMessage("确定删除所有问题反馈吗？");
		mDialog.show();
	}
}
