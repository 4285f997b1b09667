/*
 * Opens the shopping cart screen from product details. A small JSON feature description is built,
 * sent as the "feature_details" string extra to MainActivityContainer, and the screen change is
 * animated. Failures are passed to an ErrorReportTask.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class CartClickListener implements View.OnClickListener {
    final com.normevo.store60.activities.ProductDetailsActivity activity;

    CartClickListener(com.normevo.store60.activities.ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View cartButton) {
        try {
            // The feature name comes from the cart title resource. container_id "2" is passed as a
            // string, not a number.
            JSONObject featureObj = new JSONObject();
            featureObj.put("feature_name", activity.getString(R.string.title_shopping_cart));
            featureObj.put("container_id", "2");
            Intent cartIntent = new Intent(activity.getApplicationContext(), MainActivityContainer.class);
            cartIntent.putExtra("feature_details", featureObj.toString());
            activity.startActivity(cartIntent);
            // The slide animation is applied straight after startActivity, which is the point
            // where the platform expects overridePendingTransition for the new screen.
            activity.overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } catch (Exception ex) {
            ErrorReportTask errorTask = new ErrorReportTask(
                    activity,
                    ex,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    activity.getClass().getSimpleName());
            errorTask.execute();
        }
    }
}
