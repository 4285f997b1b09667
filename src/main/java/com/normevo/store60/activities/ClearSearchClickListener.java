/*
 * Clears the search field and swaps the close icon back to the search icon, so the icons match the
 * now-empty text.
 */
package com.normevo.store60.activities;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final SearchProductActivity activity;

    ClearSearchClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
        activity.closeIcon.setVisibility(View.GONE);
        activity.searchIcon.setVisibility(View.VISIBLE);
    }
}
