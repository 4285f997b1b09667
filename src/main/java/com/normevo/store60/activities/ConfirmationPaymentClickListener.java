/*
 * Moves from order confirmation to payment options, forwarding the Address the confirmation screen
 * was started with along with its orderDetails.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Address;

class  ConfirmationPaymentClickListener implements View.OnClickListener {
            final OrderConfirmationActivity activity;

            ConfirmationPaymentClickListener(OrderConfirmationActivity activity) {

                this.activity = activity;
            }

            @Override
            public void onClick(View v) {

                // The address is passed on under the same add key it arrived under, and
                // orderDetails goes under the list key; a missing address extra reads as null
                // here.
                Address address = (Address) activity.getIntent().getSerializableExtra(activity.getString(R.string.add));
                Intent intent = new Intent(activity.getApplicationContext(), PaymentOptionsActivity.class);
                intent.putExtra(activity.getString(R.string.add), address);
                intent.putExtra(activity.getString(R.string.list), activity.orderDetails);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.shopify_right_in,
                        R.anim.shopify_left_out);
            }

}
