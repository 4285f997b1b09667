/*
 * Opens LoginRegisterActivity from the login option screen for a result under request code 202,
 * with no flags or transition.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

class OpenRegisterOptionClickListener implements View.OnClickListener {

    final LoginOptionActivity activity;

    OpenRegisterOptionClickListener(LoginOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                LoginRegisterActivity.class);
        activity.startActivityForResult(intent,
                202);
    }

}
