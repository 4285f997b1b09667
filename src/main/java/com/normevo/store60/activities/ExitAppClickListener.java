/*
 * Exit button handler that finishes the splash activity and then ends the whole process with
 * System.exit(0).
 */
package com.normevo.store60.activities;

import android.view.View;

class ExitAppClickListener implements View.OnClickListener {
    final DialogShowListener dialogHost;

    ExitAppClickListener(DialogShowListener dialogHost) {
        this.dialogHost = dialogHost;
    }


    @Override
    public void onClick(View v) {
        dialogHost.activity.finish();
        System.exit(0);
    }
}
