/*
 * Wires the buttons of an AlertDialog once it is shown. The positive button opens the store page
 * via RateAppClickListener, and the negative button exits via ExitAppClickListener.
 */
package com.normevo.store60.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {

    final SplashActivity activity;
    final AlertDialog dialog;

    DialogShowListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Setting listeners on the Button views directly replaces the dialog's own button
        // handling, so these clicks do not dismiss the dialog by themselves.
        positive.setOnClickListener(new RateAppClickListener(this));
        negative.setOnClickListener(new ExitAppClickListener(this));
    }
}
