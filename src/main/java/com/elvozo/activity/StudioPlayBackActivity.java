/*
 * Shows a playback screen with catalog and handout tabs and a share icon that opens a share
 * dialog. The tabs are set up in initView, and initData does nothing.
 */
package com.elvozo.activity;

import android.view.View;

import com.elvozo.R;
import com.elvozo.fragment.ClassCatalogFragment;
import com.elvozo.fragment.HandoutFragment;
import com.elvozo.widget.ShareDialog;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class StudioPlayBackActivity extends BaseActivity implements ViewPagerWithTabView.OnPageSelectedListener{

    FragmentPagerItemAdapter pagerAdapter;

    @ViewInject(R.id.activity_studio_ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_vod_layout;
    }


    @Event(R.id.video_share_iv)
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.video_share_iv:
                // A new dialog is built on each tap, with no share image set.
                new ShareDialog(this).showShareDialog();
                break;
        }
    }
    @Override
    protected void initView() {
        viewPager.setiOnPageSelectedListener(this);
        // Fragments are created from their classes by the adapter, so they receive no arguments.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(getString(R.string.course_catalog), ClassCatalogFragment.class)
                .add(getString(R.string.studio_handout), HandoutFragment.class).create());

        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.setCurrentTab(0);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
