/*
 * Answers a dialog button press by showing the payment screen's progress dialog and sending
 * request 26 carrying the PaymentMode this listener was built with. The mode is fixed at
 * construction, not read from the adapter's selection at press time. RetryPaymentDialogListener
 * also sends request 26, with a different TAG.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.os.Bundle;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.PaymentMode;
import plobalapps.android.baselib.utils.ErrorReportTask;

class  PaymentModeDialogListener implements DialogInterface.OnClickListener {

    final PaymentOptionsActivity activity;
    final PaymentMode paymentMode;

    PaymentModeDialogListener(PaymentOptionsActivity activity, PaymentMode paymentMode) {

        this.activity = activity;
        this.paymentMode = paymentMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {

            Bundle bundle;
            activity.progressDialog.setTitle("Loading..");
            activity.progressDialog.setMessage(activity.getResources().getString(
                    R.string.please_wait_msg));
            activity.progressDialog.show();
            bundle = new Bundle();
            // The get_view_type string is both the key for the mode and the TAG value, which sets
            // this request apart from the list-tagged one.
            bundle.putSerializable(
                    activity.getResources().getString(R.string.get_view_type),
                    paymentMode);
            bundle.putString("TAG", activity.getResources().getString(
                    R.string.get_view_type));
            activity.sendRequest(26, bundle);
        } catch (Exception e) {

            ErrorReportTask errorReportTask = new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorReportTask.execute();
        }

    }

}
