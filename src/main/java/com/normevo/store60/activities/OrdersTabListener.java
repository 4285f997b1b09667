/*
 * Tab click handler that switches the orders screen to its orders list, using views and colors
 * shared through MyOrdersActivity's fields.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

class  OrdersTabListener implements View.OnClickListener {

    final MyOrdersActivity activity;

    OrdersTabListener(MyOrdersActivity activity) {

        this.activity = activity;
    }




    /**
     * Shows the orders list, hides the returns list, and highlights this tab while resetting the
     * other.
     */
    @Override
    public void onClick(View v) {

        activity.ordersLayout.setVisibility(View.VISIBLE);
        activity.returnsLayout.setVisibility(View.GONE);
        // The active tab takes title_background_color, and the other tab is reset to the
        // activity's defaultTextColor.
        activity.ordersTab.setTextColor(activity.getResources().getColor(R.color.title_background_color));
        activity.returnsTab.setTextColor(activity.defaultTextColor);
    }
}
