/*
 * Keeps the previous and next arrows of the full-screen image viewer in step with the selected
 * page. On each selection, both arrows are raised above the pager, made visible, and given new
 * click listeners that hold the selected position. The first page then hides the left arrow and
 * the last page hides the right one. The other pager callbacks and setViewPager do nothing.
 */
package com.normevo.store60.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

class FullScreenPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final ProductFullScreenActivity activity;

    FullScreenPageChangeListener(ProductFullScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The page count is taken from the activity's imageUrls list on every call.
        int pageCount = activity.imageUrls.size();
        activity.leftArrow.bringToFront();
        activity.rightArrow.bringToFront();
        activity.leftArrow.setVisibility(View.VISIBLE);
        // A fresh listener is created for each selection, because each one holds a fixed position.
        activity.leftArrow.setOnClickListener(new PreviousPageClickListener(this, position));

        activity.rightArrow.setVisibility(View.VISIBLE);
        activity.rightArrow.setOnClickListener(new NextPageClickListener(this, position));

        // The hiding checks must come after the VISIBLE calls above, or they would be overridden.
        // With 3 images, position 0 hides the left arrow and position 2 hides the right one. A
        // single image hides both.
        if (position == 0) {
            activity.leftArrow.setVisibility(View.GONE);
        }

        if (position == pageCount - 1) {
            activity.rightArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {}

    @Override
    public void onPageScrollStateChanged(int state)
    {}

    public void setViewPager(ViewPager pager)
    {}
}
