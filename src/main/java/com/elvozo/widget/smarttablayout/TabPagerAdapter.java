/*
 * Feeds a fragment pager from an IFragmentPagerItems source. The page count, each position's
 * fragment and each tab title all come straight from that source, so it must answer the same
 * positions consistently.
 */
package com.elvozo.widget.smarttablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter over fragment instances, titled for a tab strip.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final IFragmentPagerItems pages;

    public TabPagerAdapter(FragmentManager fragmentManager, IFragmentPagerItems pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.getFragment(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.getTitle(position);
    }
}
