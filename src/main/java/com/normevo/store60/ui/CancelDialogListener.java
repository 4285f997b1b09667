/*
 * The dialog's cancel handler does nothing, so choosing cancel only closes the dialog and the
 * favourite is not removed.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    private final ProfilePageFragment fragment;

    CancelDialogListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
