/*
 * Opens the filter screen from the product list when the filter button is tapped. The filter list
 * goes along as an extra, and the result comes back to ProductActivity under request code 100. Any
 * exception is handed to ErrorReportTask, so the click does not crash.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.core.DebugLog;

class FilterClickListener implements View.OnClickListener
{
	final ProductActivity productActivity;
	FilterClickListener(ProductActivity productActivity) {
		this.productActivity = productActivity;
	}
	@Override
	public void onClick(View v) {
		try {
			// A null list is replaced with an empty one so the size check cannot throw; an empty
			// list means the click is ignored.
			if (productActivity.filterList == null) {
				productActivity.filterList = new ArrayList<>();
			}
			try {
				// Open Filter Screen Only If Products List Is Received
				if (productActivity.filterList.size() > 0
						&& (productActivity.hasLoadedPage
								|| productActivity.products.size() > 0)) {
					Intent intent = new Intent(
							v.getContext(),
							FilterActivity2.class);
					intent.putExtra(
							productActivity.getString(R.string.list),
							productActivity.filterList);
					// The filter screen's result arrives in ProductActivity's onActivityResult
					// with request code 100, which is how it can be told apart there.
					productActivity.startActivityForResult(intent,
							100);
					productActivity.overridePendingTransition(R.anim.shopify_right_in,
							R.anim.shopify_left_out);
				} else {
					DebugLog.log("plpdebug",
							"Filter CLick Ignored As Product List Not Received");
				}

			} catch (Exception e) {
				new ErrorReportTask(productActivity, e, productActivity.getResources()
						.getString(R.string.app_id), productActivity
						.getResources().getString(R.string.api_key),
						getClass().getSimpleName()).execute();
			}

		} catch (Exception e) {
			new ErrorReportTask(productActivity, e, productActivity.getResources()
					.getString(R.string.app_id), productActivity.getResources()
					.getString(R.string.api_key), getClass().getSimpleName())
					.execute();
		}

	}
}
