/*
 * Opens LoginActivity from the login option screen for a result under request code 201, with no
 * flags or custom animation.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

class OpenLoginClickListener implements View.OnClickListener {

    final LoginOptionActivity activity;

    OpenLoginClickListener(LoginOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                LoginActivity.class);
        activity.startActivityForResult(intent,
                201);

    }

}
