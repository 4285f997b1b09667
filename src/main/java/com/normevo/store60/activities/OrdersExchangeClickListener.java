/*
 * Opens the exchange order screen from the orders list with no extras; its left-in, right-out
 * transition is the reverse of the pair DetailsExchangeClickListener uses for the same screen.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  OrdersExchangeClickListener implements View.OnClickListener {

    final MyOrdersActivity activity;

    OrdersExchangeClickListener(MyOrdersActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext()
                .getApplicationContext(), ExchangeOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);

    }
}
