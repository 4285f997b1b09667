/*
 * Dialog button handler that cancels the dialog, which also fires any cancel listener set on it
 * before dismissing.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final ProductDetailsActivity activity;
    DialogCancelListener(ProductDetailsActivity _activity)
    {

        this.activity = _activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
