package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.activities.MyOrdersActivity;

/**
 * Opens MyOrdersActivity. The intent is built from the application context of the tapped view.
 */
class MyOrdersClickListener2 implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    MyOrdersClickListener2(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent myOrders = new Intent(view.getContext().getApplicationContext(),
            MyOrdersActivity.class);
        fragment.startActivity(myOrders);
    }
}
