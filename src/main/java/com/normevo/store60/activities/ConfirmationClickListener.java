package com.normevo.store60.activities;

import android.view.View;

class  ConfirmationClickListener implements View.OnClickListener {

    final OrderConfirmationActivity activity;

    ConfirmationClickListener(OrderConfirmationActivity activity) {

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
