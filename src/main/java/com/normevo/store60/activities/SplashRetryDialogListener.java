/*
 * Dialog button handler that calls fetchAppConfig on the splash activity again; the pressed button
 * is not checked.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class SplashRetryDialogListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SplashRetryDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.fetchAppConfig();
    }
}
