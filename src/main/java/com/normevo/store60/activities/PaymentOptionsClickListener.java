/*
 * Starts payment with the mode picked in the options list. The checks run in order: with no row
 * selected it shows a toast, when offline it shows an alert, and only otherwise does it pass the
 * selected PaymentMode to startPayment.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.PaymentMode;

class  PaymentOptionsClickListener implements View.OnClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionsClickListener(PaymentOptionsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.paymentModeAdapter.selectedPosition != -1) {

            if (activity.connectionDetector.isConnected()) {

                PaymentMode paymentMode = activity.paymentModeAdapter.items
                        .get(activity.paymentModeAdapter.selectedPosition);

                activity.startPayment(paymentMode);
            } else {
                activity.showAlert(activity
                        .getResources().getString(R.string.check_internet));

            }

        } else {
            activity.showToast(activity.getResources().getString(
                    R.string.select_payment_mode));
        }

    }
}
