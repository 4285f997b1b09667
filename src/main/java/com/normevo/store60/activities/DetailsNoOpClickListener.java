/*
 * Click listener tied to the product details screen whose click handler performs no action.
 */
package com.normevo.store60.activities;

import android.view.View;

class DetailsNoOpClickListener implements View.OnClickListener {

    final ProductDetailsActivity activity;

    DetailsNoOpClickListener(ProductDetailsActivity _activity) {

        this.activity = _activity;
    }

    @Override
    public void onClick(View v) {

    }
}
