/*
 * Click handler that sends every tap on its view to ProductDetailsActivity's pincode dialog,
 * keeping only a reference to that activity.
 */
package com.normevo.store60.activities;

import android.view.View;

class PincodeClickListener implements View.OnClickListener {

    final ProductDetailsActivity activity;

    PincodeClickListener(ProductDetailsActivity _activity) {

        this.activity = _activity;
    }

    /**
     * Every tap opens the pincode dialog on the details screen.
     */
    @Override
    public void onClick(View v) {
            activity.showPincodeDialog();
    }
}
