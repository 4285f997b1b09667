/*
 * Handles a click on the login/logout row by reading MoreFragment's state. Preview mode opens the
 * preview logout dialog, a logged-in user gets confirmLogout, and anyone else is sent to
 * LoginActivity.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.LoginActivity;

class LogoutClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    LogoutClickListener(MoreFragment moreFragment){
        this.fragment = moreFragment;
    }


    @Override
    public void onClick(View v) {
        if (fragment.isPreview) {
            fragment.confirmPreviewLogout();
        } else {
            if (fragment.isLoggedIn) {
                fragment.confirmLogout();
            } else {
                // Start LoginActivity
                Intent loginIntent = new Intent(fragment.activity,
                        LoginActivity.class);
                // This path always passes is_guest_login as false; the transition below needs
                // getActivity() to be non-null.
                loginIntent.putExtra("is_guest_login", false);
                fragment.activity.startActivity(loginIntent);
                fragment.getActivity().overridePendingTransition(
                        R.anim.shopify_right_in,
                        R.anim.shopify_left_out);
            }
        }
    }
}
