/*
 * Opens OrderConfirmationActivity from the login option screen, then finishes that screen so Back
 * does not return to it.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

class OpenOrderConfirmationClickListener implements View.OnClickListener {

    final LoginOptionActivity activity;

    OpenOrderConfirmationClickListener(LoginOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                OrderConfirmationActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
