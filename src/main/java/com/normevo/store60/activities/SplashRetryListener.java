/*
 * Retry click handler on the splash screen. It shows the progress bar, then runs checkAndProceed
 * and sendAppDetails, the same pair SplashCallback calls on success.
 */
package com.normevo.store60.activities;

import android.view.View;

class SplashRetryListener implements View.OnClickListener {

    final SplashActivity activity;

    SplashRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.checkAndProceed();
        this.activity.sendAppDetails();
    }
}
