/*
 * Handles the add-to-cart button on the product details screen. It asks the activity for a variant
 * index: -1 calls addToCart with a quantity of 1, and any other value is read as a position in the
 * activity's option list and shows a warning toast naming that option. Any exception raised on the
 * way is passed to an ErrorReportTask and executed.
 */
package com.normevo.store60.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class AddToCartClickListener implements View.OnClickListener {
    final com.normevo.store60.activities.ProductDetailsActivity activity;

    AddToCartClickListener(com.normevo.store60.activities.ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            int variantIndex = activity.findMatchingVariant();
            if (variantIndex == -1) {
                activity.addToCart(1);
            } else {
                String optionName = "Product";
                // The bounds check stops an index past the end of options from throwing. In that
                // case the toast falls back to the word "Product".
                if (activity.options.size() > variantIndex) {
                    optionName = activity.options.get(variantIndex).getName();
                }

                Toast warningToast = Toast.makeText(activity.getApplicationContext(), "Please Select " + optionName, Toast.LENGTH_SHORT);
                // The toast is anchored top-center. It is shifted down by the default action bar
                // height dimension plus 20 pixels, so it appears just below the bar.
                warningToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                        activity.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material) +
                                20);
                warningToast.show();
            }
        } catch (Exception exception) {
            // The report is built from the activity, the exception, the app_id and api_key string
            // resources, and the activity's simple class name.
            ErrorReportTask errorTask = new ErrorReportTask(
                    activity,
                    exception,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    activity.getClass().getSimpleName());
            errorTask.execute();
        }
    }
}
