/*
 * Click handler for ProductActivity's sort control. It defers to the activity, which builds and
 * shows the sort dialog.
 */
package com.normevo.store60.activities;

import android.view.View;

class SortClickListener implements View.OnClickListener {

    final ProductActivity activity;

    SortClickListener(ProductActivity _activity) {

        // The activity is kept so its current sortTypes and products are read at click time.
        this.activity = _activity;
    }

    @Override
    public void onClick(View v) {

        // Shows the sort dialog only when sort types exist and at least one product is loaded.
        if(activity.sortTypes.size()>0 && activity.products != null && activity.products.size()>0)
        activity.showSortDialog();
    }
}
