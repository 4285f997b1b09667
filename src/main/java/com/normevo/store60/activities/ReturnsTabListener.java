/*
 * Click handler for MyOrdersActivity's returns tab. It changes the activity's own view fields
 * directly: it swaps which list is visible and which tab is coloured.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

class  ReturnsTabListener implements View.OnClickListener {

    final MyOrdersActivity activity;

    ReturnsTabListener(MyOrdersActivity activity) {

        this.activity = activity;
    }


    /**
     * Shows the returns list, hides the orders list, and highlights this tab while resetting the
     * other.
     */
    @Override
    public void onClick(View v) {

        activity.ordersLayout.setVisibility(View.GONE);
        activity.returnsLayout.setVisibility(View.VISIBLE);
        activity.returnsTab.setTextColor(activity.getResources().getColor(R.color.title_background_color));
        // Resetting ordersTab here keeps exactly one tab highlighted after the click.
        activity.ordersTab.setTextColor(activity.defaultTextColor);
    }
}
