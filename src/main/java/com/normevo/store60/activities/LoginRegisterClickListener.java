/*
 * Passes a button tap straight to LoginRegisterActivity.submitForm; the tapped view is not used.
 */
package com.normevo.store60.activities;

import android.view.View;

class LoginRegisterClickListener implements View.OnClickListener {

    final LoginRegisterActivity activity;

    LoginRegisterClickListener(LoginRegisterActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.submitForm();
    }

}
