/*
 * On tap, opens the orders screen from the profile page. The launch goes through the fragment, so
 * the activity is started from the fragment's host.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.activities.MyOrdersActivity;

/**
 * Opens MyOrdersActivity. The intent is built from the application context of the tapped view.
 */
class ProfileOrdersClickListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    ProfileOrdersClickListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The application context serves only to name the target component.
        Intent myOrders = new Intent(view.getContext().getApplicationContext(),
            MyOrdersActivity.class);
        fragment.startActivity(myOrders);
    }
}
