/*
 * Click handler that applies the chosen filters by calling applyFilters on the FilterActivity2
 * screen.
 */
package com.normevo.store60.activities;

import android.view.View;

class FilterApplyListener implements View.OnClickListener {

    final FilterActivity2 activity;

    FilterApplyListener(FilterActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        this.activity.applyFilters();
    }
}
