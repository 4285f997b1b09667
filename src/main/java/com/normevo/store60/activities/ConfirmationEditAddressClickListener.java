/*
 * Opens the address editor with no extras from the order confirmation screen, which stays open
 * beneath it, using the same right-in, left-out transition as AddAddressClickListener.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  ConfirmationEditAddressClickListener implements View.OnClickListener {

    final OrderConfirmationActivity activity;

    ConfirmationEditAddressClickListener(OrderConfirmationActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }

}
