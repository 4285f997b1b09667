/*
 * Closes the search screen with a left-in/right-out slide. The animation call must follow finish
 * to take effect.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

class SearchCloseClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    SearchCloseClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }
}
