/*
 * Gives AppCompat screens a fixed startup order and shared lifecycle bookkeeping. onCreate sets
 * the layout from getLayoutId, registers the activity in ActivityStack, injects views, creates the
 * loading dialog, and only then calls initViews and initData, so both hooks can use injected views
 * and dialogHelper. onStart and onStop report to AppForegroundMonitor, onResume and onPause report
 * to StatisticsHelper, and onDestroy dismisses the dialog and unregisters the activity.
 */
package com.elvozo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elvozo.config.AppConfig;
import com.elvozo.utils.ActivityStack;
import com.elvozo.utils.AppForegroundMonitor;
import com.elvozo.utils.LoadingDialog;
import com.elvozo.utils.StatisticsHelper;

import org.xutils.common.Callback;
import org.xutils.x;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements AppConfig {
    protected Context context;
    protected Callback.Cancelable pendingRequest;
    protected LoadingDialog dialogHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        ActivityStack.getInstance().addActivity(this);
        x.view().inject(this);
        dialogHelper = new LoadingDialog(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onResume(this);
    }

    @Override
    protected void onStart() {
        AppForegroundMonitor.getInstance().update("", true);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        if(pendingRequest != null && !pendingRequest.isCancelled()){
            pendingRequest.cancel();
        }
        // If the dialog is showing, back only closes it and the activity stays. pendingRequest has
        // already been cancelled above in either case.
        if(dialogHelper.isShowing()){
            dismissDialog();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        AppForegroundMonitor.getInstance().refresh();
        super.onStop();
    }

    public void dismissDialog() {

        if(dialogHelper != null){
            dialogHelper.dismiss();
        }
    }
}
