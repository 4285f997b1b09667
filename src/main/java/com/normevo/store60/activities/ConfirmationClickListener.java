package com.normevo.store60.activities;

import android.view.View;

class  ConfirmationClickListener implements View.OnClickListener {

    final OrderConfirmationActivity activity;

    ConfirmationClickListener(OrderConfirmationActivity activity) {

        this.activity = activity;
    }


    /**
     * Confirm button: only binds the Shopify service through the activity.
     */
    @Override
    public void onClick(View v) {
        activity.bindShopifyService();
    }

}
