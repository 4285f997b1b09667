/*
 * Back button handler that closes the FilterActivity screen by finishing it.
 */
package com.normevo.store60.activities;

import android.view.View;

class FilterBackListener implements View.OnClickListener {

    final FilterActivity activity;

    FilterBackListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
