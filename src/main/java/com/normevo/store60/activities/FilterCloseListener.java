/*
 * Close button handler that finishes the FilterActivity screen, doing the same as
 * FilterBackListener.
 */
package com.normevo.store60.activities;

import android.view.View;

class FilterCloseListener implements View.OnClickListener {

    final FilterActivity activity;

    FilterCloseListener(FilterActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
