/*
 * Dialog button handler that closes the splash screen by finishing SplashActivity; which button
 * was pressed is not checked.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class SplashExitDialogListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SplashExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
