/*
 * Opens the return order screen from the orders list with no extras; its left-in, right-out
 * transition is the reverse of DetailsReturnClickListener's pair.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  OrdersReturnButtonListener implements View.OnClickListener {

    final MyOrdersActivity activity;

    OrdersReturnButtonListener(MyOrdersActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext()
                .getApplicationContext(), ReturnOrderActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);

    }
}
