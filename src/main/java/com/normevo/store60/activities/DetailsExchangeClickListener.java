/*
 * Opens the exchange order screen from the order details screen with a right-in, left-out
 * transition; no extras are added to the intent.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  DetailsExchangeClickListener implements View.OnClickListener {

    final MyOrdersDetailsActivity activity;

    DetailsExchangeClickListener(MyOrdersDetailsActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext()
                .getApplicationContext(), ExchangeOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);

    }
}
