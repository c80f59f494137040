/*
 * Combines a tab strip, a ViewPager and a divider, all inflated from one layout, into one vertical
 * widget. init must run first, because every other method uses the views it looks up.
 * setFragmentPagerAdapter gives the pager its adapter and then binds the tab strip to the pager,
 * which builds one tab per page. The title size is kept in a field and applied again each time the
 * tabs are rebuilt. Page selections reported by the tab strip go to the listener set with
 * setiOnPageSelectedListener, if one is set.
 */
package com.elvozo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * A SmartTabLayout tab strip over a ViewPager; the tabs show the pager adapter's page titles.
 */
public class ViewPagerWithTabView extends LinearLayout {

    /**
     * Callback for a newly selected page; position is the page's index in the pager adapter.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private View divider;
    private OnPageSelectedListener onPageSelectedListener;
    /**
     * Tab title size in sp; 0 keeps the tab strip's own size.
     */
    private float titleSize = 0;

    public ViewPagerWithTabView(Context context) {
        super(context);
        init(context);
    }

    public ViewPagerWithTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children to this widget, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_viewpager_with_tab, this);
        tabLayout = (SmartTabLayout) findViewById(R.id.widget_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.widget_tab_pager);
        divider = findViewById(R.id.widget_tab_divider);
        tabLayout.setDistributeEvenly(true);
        // The selected tab's indicator and its text use the same color, and the dividers between
        // tabs are fully transparent.
        tabLayout.setSelectedIndicatorColors(0xfffb7e23);
        tabLayout.setDividerColors(0x00000000);
        // A ColorStateList uses the first state set that matches, so state_selected must come
        // first; the empty set after it matches every tab that is not selected.
        tabLayout.setDefaultTabTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xfffb7e23, 0xff666666}));
        // The listener field is read at each selection, so a listener set after init still
        // receives the events.
        tabLayout.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }
        });
    }

    /**
     * The tab strip is bound only after the pager has its adapter, since it builds its tabs from
     * that adapter. The title size is applied last, because binding creates new tab views.
     */
    public void setFragmentPagerAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        applyTitleSize();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Size is in sp, and 0 or less leaves the tabs as they are. If no adapter is set yet, the
     * value is only stored, and setFragmentPagerAdapter applies it later.
     */
    public void setTitleSize(float size) {
        this.titleSize = size;
        applyTitleSize();
    }

    /**
     * Only tabs that are TextViews are resized; any other tab view is skipped.
     */
    private void applyTitleSize() {
        if (titleSize <= 0 || viewPager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tab = tabLayout.getTabAt(i);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }
        }
    }

    /**
     * GONE also removes the divider's space from the layout.
     */
    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setiOnPageSelectedListener(OnPageSelectedListener listener) {
        this.onPageSelectedListener = listener;
    }
}
