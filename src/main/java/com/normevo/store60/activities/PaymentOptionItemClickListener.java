/*
 * Picks a payment mode from the options list. It records the tapped row as the adapter's
 * selection, redraws, and replaces the activity's subOptions with the chosen mode's sub-options
 * before asking the activity to refresh them. PaymentOptionsClickListener later reads the same
 * selectedPosition to start the payment.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentMode;
import plobalapps.android.baselib.utils.ErrorReportTask;

class  PaymentOptionItemClickListener implements AdapterView.OnItemClickListener {

    final PaymentOptionsActivity activity;

    PaymentOptionItemClickListener(PaymentOptionsActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            activity.paymentModeAdapter.selectedPosition = position;
            activity.paymentModeAdapter.notifyDataSetChanged();

            PaymentMode paymentMode = activity.paymentModeAdapter.items
                    .get(activity.paymentModeAdapter.selectedPosition);
            // Clearing first means a mode with an empty sub-option list leaves subOptions empty
            // rather than showing the previous mode's entries.
            activity.subOptions.clear();
            ArrayList modeSubOptions = paymentMode.getSubOptions();

            for (int i = 0; i < modeSubOptions.size(); i++) {
                activity.subOptions.add(modeSubOptions.get(i));
            }
            activity.refreshSubOptions();

        } catch (Exception e) {

            ErrorReportTask errorReportTask = new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorReportTask.execute();
        }

    }
}
