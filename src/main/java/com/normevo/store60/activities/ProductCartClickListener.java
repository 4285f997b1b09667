/*
 * Click handler on the product screen that builds a feature_details JSON and opens
 * MainActivityContainer on the shopping cart.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Opens the shopping cart in MainActivityContainer. feature_details carries the cart title and
 * container_id "2" as a string.
 */
class ProductCartClickListener implements View.OnClickListener{
	
	final ProductActivity productActivity;

	 ProductCartClickListener(ProductActivity productActivity) {
		 this.productActivity = productActivity;
	}

	@Override
	public void onClick(View v) {
		// JSONObject.put can throw JSONException, which is caught and reported below.
		try {
			
		
		JSONObject jsonObject= new JSONObject();

		
		jsonObject.put("feature_name", productActivity.getString(R.string.title_shopping_cart));
		jsonObject.put("container_id", "2");
		// Built from the application context, but started through productActivity, so
		// overridePendingTransition applies to that activity.
		Intent intent = new Intent(productActivity.getApplicationContext(),
				MainActivityContainer.class);
		intent.putExtra("feature_details", jsonObject.toString());
		productActivity.startActivity(intent);
		// Uses the left-in/right-out pair, the same one the other screens use for back.
		productActivity.overridePendingTransition(
				R.anim.shopify_left_in,
				R.anim.shopify_right_out);

		} catch (Exception e) {
			// The report carries this listener's class name rather than the activity's, so
			// failures can be traced to the cart button.
			new ErrorReportTask(productActivity, e, productActivity
					.getResources().getString(R.string.app_id),
					productActivity.getResources().getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}

	}

}
