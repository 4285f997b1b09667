/*
 * Click listener for GuestLoginActivity whose onClick is empty, so a click on its view has no
 * effect.
 */
package com.normevo.store60.activities;

import android.view.View;

class GuestLoginNoOpClickListener implements View.OnClickListener {

    final GuestLoginActivity activity;

    GuestLoginNoOpClickListener(GuestLoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }

}
