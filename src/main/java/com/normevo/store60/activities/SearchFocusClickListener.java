/*
 * Makes the search field's cursor visible when the attached view is clicked.
 */
package com.normevo.store60.activities;

import android.view.View;

class SearchFocusClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    SearchFocusClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setCursorVisible(true);
    }
}
