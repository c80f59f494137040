/*
 * Base activity that fixes the setup order for each screen: onCreate sets the content from
 * initTitleBar, registers the activity in ActivityStack, injects views and creates the loading
 * dialog, then calls initView and initData. Lifecycle callbacks report to StatisticsHelper and
 * AppForegroundMonitor. Back presses, including the title-bar back arrow, cancel any pending
 * request held in requestCallback.
 */
package com.elvozo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elvozo.R;
import com.elvozo.config.AppConfig;
import com.elvozo.event.ShowHomeTabEvent;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.AppForegroundMonitor;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatisticsHelper;
import com.elvozo.utils.UiUtils;
import com.qian.re.android_base.log.L;

import de.greenrobot.event.EventBus;

import org.xutils.x;

/**
 * Activity基类
 */

public abstract class BaseActivity extends TitleBarActivity implements AppConfig {

	protected LoadingDialog loadingDialog;
	protected Context context;
	/**
	 * Subclasses may store a pending request here so that a back press can cancel it.
	 */
	protected org.xutils.common.Callback.Cancelable requestCallback;

	/**
	 * Holds whichever activity ran onCreate most recently.
	 */
	public static BaseActivity instance;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		context = this;
        // initTitleBar returns the layout id and is called before injection, so subclasses must
        // not use injected views inside it.
        setContentView(initTitleBar());
		ActivityStack.getInstance().addActivity(this);


		instance = this;
		// Injection needs the content view set above; initView and initData run after it, so they
		// can use the bound fields.
		x.view().inject(this);
		loadingDialog = new LoadingDialog(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down.
		hideLoading();
		ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
        L.v("Activity:%s onDestroy,this=%s", this.getClass().getSimpleName(), this.toString());
    }

    // 返回内容布局
    protected abstract int initTitleBar();

    protected abstract void initView();

    protected abstract void initData();
    
    @Override
	protected void onPause() {
		super.onPause();
		StatisticsHelper.onPause(this);
		L.v("Activity:%s onPause,this=%s", this.getClass().getSimpleName(), this.toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsHelper.onResume(this);
		L.v("Activity:%s onResume,this=%s", this.getClass().getSimpleName(), this.toString());
	}
    	
    @Override
    protected void onStart() {
    	// Marks the app as in the foreground before super.onStart; onStop calls refresh once the
    	// screen is no longer visible.
    	AppForegroundMonitor.getInstance().update("", true);
    	super.onStart();
    	L.v("Activity:%s onStart,this=%s", this.getClass().getSimpleName(), this.toString());
    }

    @Override
	public void onBackPressed() {
		UiUtils.hideKeyboard(this);
		// Any unfinished request is cancelled before the back action is decided.
		if (requestCallback != null && !requestCallback.isCancelled()) {
			requestCallback.cancel();
		}
			// These screens post ShowHomeTabEvent and do not finish on back. Elsewhere, a visible
			// loading dialog is dismissed first and that back press is consumed.
			if (this instanceof OffLineActivity || this instanceof ClassRoomActivity
					|| this instanceof MineActivity || this instanceof ShopActivity
					|| this instanceof ShopDetailActivity || this instanceof StudyActivity) {
				EventBus.getDefault().post(new ShowHomeTabEvent());
			} else if (loadingDialog.isShowing()) {
				hideLoading();
			} else {
				super.onBackPressed();
			}
	}

    @Override
    protected void onStop() {
    	AppForegroundMonitor.getInstance().refresh();
    	super.onStop();
    	L.v("Activity:%s onStop,this=%s", this.getClass().getSimpleName(), this.toString());
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
		if (loadingDialog != null)
			loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoading() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
    }
    
    @Override
    protected void onTitleBarClick(View v) {
		switch (v.getId()) {
		// The title-bar back arrow goes through onBackPressed, so it follows the same rules as the
		// hardware back key.
		case R.id.left_image:
			onBackPressed();
			break;
		}
    }

}
