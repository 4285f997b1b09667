/*
 * Navigation click listener for OrderConfirmationActivity's toolbar; every click goes to the
 * activity's returnSelectedAddress.
 */
package com.normevo.store60.activities;

import android.view.View;

class  ConfirmationBackClickListener implements View.OnClickListener {

    /**
     * Set once; the listener keeps the activity for as long as the toolbar keeps the listener.
     */
    final OrderConfirmationActivity activity;

    ConfirmationBackClickListener(OrderConfirmationActivity activity) {

        this.activity = activity;
    }


    /**
     * Toolbar navigation: returns the selected address, as onBackPressed does.
     */
    @Override
    public void onClick(View v) {
        activity.returnSelectedAddress();
    }

}
