/*
 * Opens GuestLoginActivity from the login screen for a result under request code 203, with a slide
 * transition.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class OpenGuestLoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    OpenGuestLoginClickListener(LoginActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                GuestLoginActivity.class);
        // The extra is put only when true, so the guest screen sees it as absent rather than false
        // otherwise.
        if(activity.fromPlaceOrder){
            intent.putExtra("isFromPlaceOrder", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back to LoginActivity.onActivityResult with code 203.
        activity.startActivityForResult(intent,
                203);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
