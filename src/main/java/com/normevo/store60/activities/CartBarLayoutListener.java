/*
 * An OnLayoutChangeListener held by ProductDetailsActivity that ignores all the bounds it is
 * given, so the show-or-hide decision rests wholly with the activity.
 */
package com.normevo.store60.activities;

import android.view.View;

/**
 * Recomputes whether the bottom add-to-cart bar is shown each time the in-content bar is laid
 * out again (for example after the content above it changes size).
 */
class CartBarLayoutListener implements View.OnLayoutChangeListener {

    final ProductDetailsActivity activity;

    CartBarLayoutListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Old and new bounds are not compared; the activity recomputes from its own views.
        this.activity.updateBottomBarVisibility();
    }
}
