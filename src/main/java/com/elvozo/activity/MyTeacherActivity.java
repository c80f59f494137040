/*
 * Shows the user's teachers in two tabs, the subscribed teachers and the followed teachers, each
 * backed by its own fragment in a pager under a title bar with a back button.
 */
package com.elvozo.activity;

import com.elvozo.R;
import com.elvozo.fragment.FocusTeacherFragment;
import com.elvozo.fragment.SubscribeTeacherFragment;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class MyTeacherActivity extends BaseActivity {

    @ViewInject(R.id.myTeacher_tab)
    private ViewPagerWithTabView tabView;

    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_myteacher_activity;
    }

    @Override
    protected void initView() {
        setMiddleTitle(this.getString(R.string.my_teacher));
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {
        // The tab order follows the add calls, so index 0 is the subscribed-teachers tab that
        // setCurrentTab(0) selects below.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this).add(getString(R.string.my_subscribe_teacher), SubscribeTeacherFragment.class).add(getString(R.string.my_focus_teacher), FocusTeacherFragment.class).create());
        tabView.setFragmentPagerAdapter(pagerAdapter);
        tabView.setCurrentTab(0);
        // Tab titles are set to size 12 after the adapter is attached.
        tabView.setTitleSize(12.0F);
    }
}
