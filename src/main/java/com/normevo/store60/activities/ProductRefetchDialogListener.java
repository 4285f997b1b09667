/*
 * Dialog button handler for the product details screen. It resends the current product and raises
 * the progress overlay; ProductDetailsMessageHandler routes the reply to handleProductResponse.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Dialog handler that submits the product as request 6 and shows the progress overlay.
 */
class ProductRefetchDialogListener implements DialogInterface.OnClickListener {
    final ProductDetailsActivity activity;

    ProductRefetchDialogListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int value) {
        try {
            Bundle bundle = new Bundle();
            // The key is the text of R.string.list, not a literal.
            bundle.putSerializable(activity.getString(R.string.list), activity.product);
            // The request is sent before the overlay is shown, so if sendRequest throws, the
            // overlay stays hidden and the error is reported.
            activity.sendRequest(6, bundle);
            activity.progressOverlay.setVisibility(View.VISIBLE);
            // A transparent overlay shows without dimming the screen.
            activity.progressOverlay.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception ex) {
            // Reported under this listener's class name rather than the activity's.
            ErrorReportTask errorTask = new ErrorReportTask(
                    activity,
                    ex,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName());
            errorTask.execute();
        }
    }
}
