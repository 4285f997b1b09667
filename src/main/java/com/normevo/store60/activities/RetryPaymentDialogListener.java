/*
 * Retries loading the payment options from a dialog. When connected, it shows the progress dialog,
 * sends request 26 tagged with the list string and cancels the dialog; when offline, it only shows
 * an alert.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store60.R;

class  RetryPaymentDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;

    RetryPaymentDialogListener(PaymentOptionsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.connectionDetector.isConnected()) {

            activity.progressDialog.setTitle(activity
                    .getResources().getString(
                            R.string.loading_payment_options));
            activity.progressDialog.setMessage(activity
                    .getResources().getString(
                            R.string.please_wait_msg));

            activity.progressDialog.show();

            Bundle bundle = new Bundle();
            // The list tag sets this load apart from the request 26 that PaymentModeDialogListener
            // sends with the get_view_type tag.
            bundle.putSerializable("TAG", activity.getResources()
                    .getString(R.string.list));
            // 26: payment options request
            activity.sendRequest(26, bundle);
            dialog.cancel();
        } else {
            activity.showAlert(activity.getResources()
                    .getString(R.string.internet_unavailble));
        }
    }

}
