/*
 * Sends a click to GuestLoginActivity.submitGuestLogin, which does the work; the listener keeps no
 * state of its own.
 */
package com.normevo.store60.activities;

import android.view.View;

class GuestLoginClickListener implements View.OnClickListener {

    final GuestLoginActivity activity;

    GuestLoginClickListener(GuestLoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitGuestLogin();
    }

}
