/*
 * Pager adapter for the filter screen. Page count and tab titles come from activity.titles, and
 * each page's fragment is created by position.
 */
package com.normevo.store60.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.normevo.store60.ui.ColorFragment;
import com.normevo.store60.ui.DiscountFilterFragment;
import com.normevo.store60.ui.FilterFragment;
import com.normevo.store60.ui.SizeFilterFragment;

public class FilterPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final FilterActivity activity;

    public FilterPagerAdapter(FilterActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.activity.titles.get(position);
    }

    @Override
    public int getCount() {
        // The count is read on each call, so it follows the current contents of titles.
        return this.activity.titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 3 have a fragment (filter, color, size, discount). Any other
        // position returns null, so any title past the fourth has no fragment.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FilterFragment();
                break;
            case 1:
                fragment = new ColorFragment();
                break;
            case 2:
                fragment = new SizeFilterFragment();
                break;
            case 3:
                fragment = new DiscountFilterFragment();
                break;
        }
        return fragment;
    }
}
