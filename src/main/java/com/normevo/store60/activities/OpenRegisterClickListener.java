/*
 * Opens LoginRegisterActivity from LoginActivity for a result under request code 202, the same
 * code the option screen uses, with CLEAR_TOP and a slide-in transition.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class OpenRegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    OpenRegisterClickListener(LoginActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                LoginRegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,
                202);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }

}
