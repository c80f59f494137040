/*
 * Shows a teacher description that a checkbox expands or hides, inside a multi-state view whose
 * error state the two public methods switch on.
 */
package com.elvozo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.widget.MultiStateView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_handout)
public class HandoutFragment extends BaseFragment {

    @ViewInject(R.id.fragment_handout_teacher_desc)
    private TextView teacherDesc;
    @ViewInject(R.id.isShowdec)
    private CheckBox showDescCheck;
    @ViewInject(R.id.multiStateView2)
    private MultiStateView stateView;

    /**
     * Bound to two raw view ids, but only R.id.isShowdec is handled: a checked box shows the
     * description, an unchecked one hides it, and any other id changes nothing.
     */
    @Event({2131624647, 2131624634})
    private void CheckClick(View v){
        switch (v.getId()){
            case R.id.isShowdec:
                if (showDescCheck.isChecked()){
                    teacherDesc.setVisibility(View.VISIBLE);
                    return;
                }
                teacherDesc.setVisibility(View.GONE);
                break;

        }

    }
    public HandoutFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 数据加载失败，显示加载错误界面
     */
    public void showErrorView() {
        // Does nothing while stateView is null; showErrorOnRetry below behaves the same way.
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    /**
     * 刷新失败
     */
    public void showErrorOnRetry() {
        if (stateView != null) {
            stateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }
}
