/*
 * Opens the saved addresses screen from the order confirmation screen and finishes the
 * confirmation screen, so going back from the addresses list does not return to it.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  ConfirmationAddressesClickListener implements View.OnClickListener {

    final OrderConfirmationActivity activity;

    ConfirmationAddressesClickListener(OrderConfirmationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MyAddressesActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
