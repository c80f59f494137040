/*
 * Builds a question screen from a horizontal type list and a pager with two tabs. The setup is
 * done in onCreate after super.onCreate returns, and initData stays empty. Tapping a type only
 * marks it selected in QuestionTypeAdapter and redraws the list; the pager is not affected.
 */
package com.elvozo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvozo.R;
import com.elvozo.adapter.QuestionTypeAdapter;
import com.elvozo.fragment.QuestionListFragment;
import com.elvozo.widget.HorizontalListView;
import com.elvozo.widget.ViewPagerWithTabView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.xutils.view.annotation.ViewInject;

public class QuestionActivity extends BaseActivity {
    @ViewInject(R.id.question_type_hlist)
    private HorizontalListView typeListView;
    @ViewInject(R.id.ViewPagerWithTabView)
    private ViewPagerWithTabView viewPager;

    private QuestionTypeAdapter typeAdapter;
    private FragmentPagerItemAdapter pagerAdapter;

    @Override
    protected int initTitleBar() {
        return R.layout.activity_question;
    }

    @Override
    protected void initView() {
        setMiddleTitle("题库");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeAdapter = new QuestionTypeAdapter();
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is kept in the adapter, so the list must be redrawn to
                // show the change.
                typeAdapter.setSelected(position);
                typeAdapter.notifyDataSetChanged();
            }
        });

        setupPages();
    }

    private void setupPages(){
        // Both tabs are built from QuestionListFragment with no arguments given here, so each page
        // gets its own instance of the same class.
        pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add("分章练习", QuestionListFragment.class)
                        .add("模拟试卷", QuestionListFragment.class)
                        .create()
        );
        viewPager.setFragmentPagerAdapter(pagerAdapter);
        // Starts on the first of the two tabs.
        viewPager.setCurrentTab(0);

        viewPager.setTitleSize(14);
    }

}
