/*
 * A screen with two tabs, recommended courses and all courses. It also acts as AllClassFragment's
 * node id provider by returning className. When MainTabActivity has left a pending bundle carrying
 * "class_name", onResume stores that name and jumps straight to the second tab. onPause clears the
 * bundle so each request is handled once.
 */
package com.elvozo.activity;

import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.fragment.AllClassFragment;
import com.elvozo.fragment.ClassRoomFragment;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class ClassRoomActivity extends BaseActivity implements AllClassFragment.NodeIdProvider, ViewPagerWithTabView.OnPageSelectedListener {
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView tabView;
    private FragmentPagerItemAdapter pagerAdapter;
    private String className;
    boolean restarted = false;

    @Override
    public String getNodeId() {
        return className;
    }

    @Override
    protected int initTitleBar() {
        return R.layout.activity_class_room;
    }

    @Override
    protected void initView() {
        setMiddleTitle("课堂");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = MainTabActivity.mPendingBundle;
        if (bundle != null && !bundle.isEmpty()) {
            className = bundle.getString("class_name");
            if (className != null) {
                // Jumps without animation so the all-courses tab appears directly on resume.
                tabView.getViewPager().setCurrentItem(1, false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here means a later resume without a new bundle keeps the current tab.
        MainTabActivity.clearPendingBundle();
        restarted = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void initData() {
        initPagerAdapter();
        tabView.setFragmentPagerAdapter(pagerAdapter);
        tabView.setCurrentTab(0);
        tabView.setTitleSize(14);
        tabView.setDividerVisible(false);
        tabView.setiOnPageSelectedListener(this);
    }

    private void initPagerAdapter() {
        // Fragments are given by class, so the adapter creates them itself without arguments.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("推荐课程", ClassRoomFragment.class)
                        .add("全部课程", AllClassFragment.class)
                        .create());
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Unlike onResume, this switches tabs with the pager's default animation.
     */
    public void setCurrentTab(int position) {
        tabView.getViewPager().setCurrentItem(position);
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
