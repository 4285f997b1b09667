/*
 * Dialog button handler with an empty body, and an alert dialog still dismisses itself after the
 * button press.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class DialogEmptyListener implements DialogInterface.OnClickListener {

    final ProductDetailsActivity activity;
    DialogEmptyListener(ProductDetailsActivity _activity)
    {

        this.activity = _activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {


    }
}
