/*
 * Dialog button handler with an empty click body, so the button triggers nothing in
 * PaymentOptionsActivity beyond what the dialog itself does.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class  PaymentDialogDismissListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentDialogDismissListener(PaymentOptionsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
