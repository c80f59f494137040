/*
 * Shows a "more live previews" page: a horizontal filter strip above a tabbed pager with five
 * period pages, from one week to nine months. initData is empty, so all setup happens in onCreate
 * after super.onCreate. Tapping the strip only moves its highlight; the strip is not connected to
 * the pager. Each page is an OrderListFragment created without arguments, so the pages differ only
 * in their titles.
 */
package com.elvozo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvozo.R;
import com.elvozo.adapter.QuestionTypeAdapter;
import com.elvozo.fragment.OrderListFragment;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.xutils.view.annotation.ViewInject;

/**
 * 直播课预告 -课程更多
 */
public class MoreTrailerActivity extends BaseActivity {
    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView questionTypeList;


    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;
    /**
     * Holds the highlighted position for the filter strip; items are never supplied to it here.
     */
    private QuestionTypeAdapter filterAdapter;
    private FragmentPagerItemAdapter pagerAdapter; // 为ViewPager添加数据


    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_play_back;
    }

    @Override
    protected void initView() {
        setMiddleTitle("更多直播预告");
        setLeftImageVisible(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterAdapter = new QuestionTypeAdapter();
        questionTypeList.setAdapter(filterAdapter);
        questionTypeList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Marks the tapped position and redraws the strip; nothing else reacts to
                        // the choice.
                        filterAdapter.setSelected(position);
                        filterAdapter.notifyDataSetChanged();
                    }
                }
        );

        initPager();
    }

    /**
     * The same fragment class is registered five times without a bundle. setCurrentTab(0) opens
     * the "一周" page, and tab titles are drawn at size 12.
     */
    private void initPager() {
        // 创建 adapter
        pagerAdapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(
                                "一周",
                                OrderListFragment.class
                        )
                        .add(
                                "一个月",
                                OrderListFragment.class
                        )
                        .add(
                                "三个月",
                                OrderListFragment.class
                        )
                        .add(
                                "六个月",
                                OrderListFragment.class
                        )
                        .add(
                                "九个月",
                                OrderListFragment.class
                        )
                        .create());
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.setCurrentTab(0); // 位置
        viewPager.setTitleSize(12f);
    }
}
