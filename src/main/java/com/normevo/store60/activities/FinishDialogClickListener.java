/*
 * Closes the product details screen whenever the attached dialog button is pressed. The `which`
 * argument is ignored, so the button identity does not matter.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final com.normevo.store60.activities.ProductDetailsActivity activity;

    FinishDialogClickListener(com.normevo.store60.activities.ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
