/*
 * Shows a course package's description text, which arrives only through a PackageDetailsHolder
 * event on EventBus; the fragment registers in onCreate and unregisters in onDestroy. When the
 * view is created it checks connectivity and shows the error view if offline. The error view's
 * retry asks the host ClassPackageActivity's catalog fragment to load its first page.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.activity.ClassPackageActivity;
import com.elvozo.app.AppContext;
import com.elvozo.event.PackageDetailsHolder;
import com.elvozo.utils.HttpLoadNum;
import com.elvozo.widget.MultiStateView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 课程说明
 */
@ContentView(value = R.layout.fragment_descripition)
public class DescriptionFragment extends BaseFragment {
    @ViewInject(R.id.desc_class_content)
    private TextView descText;
    @ViewInject(R.id.multiStateView)
    private MultiStateView stateView;

    /**
     * Arguments are attached only when the bundle is non-null.
     */
    public static DescriptionFragment newInstance(Bundle bundle) {
        DescriptionFragment descriptionFragment = new DescriptionFragment();
        if (bundle != null) {
            descriptionFragment.setArguments(bundle);
        }
        return descriptionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks the state view up again from the root, replacing the injected reference before the
        // retry listener is attached.
        stateView = (MultiStateView) getView().findViewById(R.id.multiStateView);
        stateView.getView(MultiStateView.ViewState.ERROR).findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                ((ClassPackageActivity) getActivity()).getCatalogFragment().loadData(HttpLoadNum.LOADFIRST);
            }
        });
        loadData(HttpLoadNum.LOADFIRST);
    }


    private void loadData(HttpLoadNum pageNum) {
        if (!AppContext.getInstance().getNetworkManager().isConnected(getActivity())) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 接收课程详情事件
     */
    public void onEventMainThread(final PackageDetailsHolder holder) {
        // Clears the top margin before showing content; the cast requires the state view's parent
        // to be a LinearLayout. A null or empty description sets empty text.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) stateView.getLayoutParams();
        params.topMargin = 0;
        stateView.setLayoutParams(params);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        descText.setText(TextUtils.isEmpty(holder.getValue().description) ? "" : holder.getValue().description);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
