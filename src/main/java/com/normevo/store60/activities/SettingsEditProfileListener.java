/*
 * Click handler on the settings screen that opens EditProfileActivity. It builds the intent from
 * the application context and starts it from the activity.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

class SettingsEditProfileListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsEditProfileListener(SettingsActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.getApplicationContext(), EditProfileActivity.class);
        this.activity.startActivity(intent);
    }
}
