/*
 * Sends a click to LoginActivity.attemptLogin, the same method the keyboard Done action calls.
 */
package com.normevo.store60.activities;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        activity.attemptLogin();

    }

}
