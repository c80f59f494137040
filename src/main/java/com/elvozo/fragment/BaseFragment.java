/*
 * Base for these fragments. It builds the view from the subclass's xUtils layout annotation,
 * cancels a stored network request on destroy, and reports page start and end to StatisticsHelper
 * on resume and pause, keyed by the subclass's simple name.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.callback.DetailCallback;
import com.elvozo.config.AppConfig;
import com.elvozo.utils.StatisticsHelper;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment implements AppConfig {


    /**
     * Set in onCreateView. If a subclass overrides onCreateView without calling it, onViewCreated
     * injects the fields into the returned view instead.
     */
    private boolean viewInjected = false;

    //  网络请求句柄
    protected Callback.Cancelable requestHandle;

    protected DetailCallback parentCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!viewInjected) {
            x.view().inject(this, this.getView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a request a subclass stored in requestHandle, and only if it is not already
        // cancelled.
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //  加入统计行为代码
        StatisticsHelper.onPause(this);
        StatisticsHelper.onEventEnd(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();

        //  加入统计行为代码
        StatisticsHelper.onResume(this);
        StatisticsHelper.onEvent(getActivity(), getClass().getSimpleName());
    }
}
