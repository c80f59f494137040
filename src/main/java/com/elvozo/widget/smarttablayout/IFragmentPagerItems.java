/*
 * Holds page titles and fragments in two parallel lists. Creator.add always grows both lists
 * together, so any index is valid in both. Instances are built only through with(...), then
 * add(...), then create().
 */
package com.elvozo.widget.smarttablayout;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager pages given as fragment instances with their tab titles, in order.
 */
public class IFragmentPagerItems {

    private final List<CharSequence> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Private, so instances come only from Creator.
     */
    private IFragmentPagerItems() {
    }

    public static Creator with(Context context) {
        return new Creator();
    }

    public int size() {
        return fragments.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public CharSequence getTitle(int position) {
        return titles.get(position);
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public static class Creator {
        private final IFragmentPagerItems items = new IFragmentPagerItems();

        public Creator add(CharSequence title, Fragment fragment) {
            items.titles.add(title);
            items.fragments.add(fragment);
            return this;
        }

        /**
         * Returns the same object every time, so an add after create still changes the items
         * already handed out.
         */
        public IFragmentPagerItems create() {
            return items;
        }
    }
}
