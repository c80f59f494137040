/*
 * Lists past live broadcasts, with a horizontal row of question types above a tabbed pager. The
 * pager has five tabs (one week, one month, three, six and nine months), and each tab holds a
 * MainListFragment. onCreate sets up both widgets after super.onCreate, and initData does nothing.
 * Tapping a type only marks it selected in its adapter and redraws the row; the pager is not told
 * about it.
 */
package com.elvozo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvozo.R;
import com.elvozo.adapter.QuestionTypeAdapter;
import com.elvozo.fragment.MainListFragment;
import com.elvozo.utils.StatusBarUtil;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 更多直播回放
 */
public class MorePlayBackActivity extends BaseActivity {


    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView typeList;
    private QuestionTypeAdapter typeAdapter;

    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int initTitleBar() {
        StatusBarUtil.setStatusBar(this);
        return R.layout.activity_more_play_back;
    }

    @Override
    protected void initView() {
        setMiddleTitle("更多直播回放");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeAdapter=new QuestionTypeAdapter();
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored in the adapter and notifyDataSetChanged redraws the row
                // so the highlight moves.
                typeAdapter.setSelected(position);
                typeAdapter.notifyDataSetChanged();

            }
        });

        setupPager();

    }

    /**
     * 设置ViewPager
     */
    private void setupPager() {
        // 采用“一周”、“一个月”、“三个月”、“六个月”、“九个月”5个标签来进行分类；
        pagerAdapter= new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("一周", MainListFragment.class)
                .add("一个月", MainListFragment.class)
                .add("三个月", MainListFragment.class)
                .add("六个月", MainListFragment.class)
                .add("九个月", MainListFragment.class)
                .create());
        // The pager starts on tab 0, the one-week tab, with tab titles at size 12.
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        viewPager.setCurrentTab(0);
        viewPager.setTitleSize(12);
    }
}
