/*
 * Opens the settings screen when the bound view is clicked, building the intent from the
 * application context and starting it through the profile fragment.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.activities.SettingsActivity;

class SettingsClickListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    SettingsClickListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent settingsIntent = new Intent(view.getContext().getApplicationContext(),
            SettingsActivity.class);
        fragment.startActivity(settingsIntent);
    }
}
