/*
 * Dialog button handler that cancels the dialog and then finishes PaymentOptionsActivity, closing
 * the payment options screen.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

class  CancelPaymentDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    CancelPaymentDialogListener(PaymentOptionsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
