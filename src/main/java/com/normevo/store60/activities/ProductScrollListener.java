/*
 * Loads the next page of products as the user scrolls near the end of the list, and manages the
 * footer spinner and end text. On each scroll it reads the last visible position from the active
 * layout manager, chosen by isGridView, and compares it with the number of loaded products. A load
 * starts only when none is running and the end has not been reached. When offline it shows an
 * error in the footer and a toast.
 */
package com.normevo.store60.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductScrollListener extends RecyclerView.OnScrollListener {
	final ProductActivity productActivity;

	ProductScrollListener(ProductActivity productActivity) {
		this.productActivity = productActivity;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerview, int newState) { 
		super.onScrollStateChanged(recyclerview, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
		super.onScrolled(recyclerview, dx, dy);
		int lastVisibleItem = 0;
		if (productActivity.isGridView) {
			lastVisibleItem = productActivity.gridLayoutManager.findLastVisibleItemPosition();
		} else {
			lastVisibleItem = productActivity.listLayoutManager.findLastVisibleItemPosition();
		}
		// Example: with 20 products and a threshold of 3, loading is triggered once position 17 is
		// visible (17 + 3 >= 20).
		int threshold = 3;
		if (lastVisibleItem + threshold >= productActivity.products.size()) {
			try {
				// onScrolled fires many times near the end, so these two flags decide whether
				// loadProducts is called again or skipped.
				if (!productActivity.isLoading && !productActivity.hasReachedEnd) {
					if (productActivity.footerEndsTextView.getVisibility() == View.VISIBLE)
						productActivity.footerEndsTextView
								.setVisibility(View.GONE);

					if (productActivity.session.isConnected()) {
						productActivity.footerProgressBar.setVisibility(View.VISIBLE);
						if (productActivity.footerEndsTextView.getVisibility() == View.VISIBLE)
							productActivity.footerEndsTextView
									.setVisibility(View.GONE);

						productActivity.loadProducts();
					} else {
						productActivity.footerProgressBar.setVisibility(View.GONE);
						productActivity.footerEndsTextView
								.setText(R.string.popular_product_end_error);
						productActivity.footerEndsTextView.setVisibility(View.VISIBLE);
						// offlineToastShown lets the offline toast show once per approach to the end. It is
						// reset below when the user scrolls away.
						if (!productActivity.offlineToastShown) {
							productActivity
									.showToast(productActivity.getString(R.string.check_internet));
							productActivity.offlineToastShown = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				new ErrorReportTask(productActivity, e, productActivity.getResources()
						.getString(R.string.app_id), productActivity
						.getResources().getString(R.string.api_key),
						getClass().getSimpleName()).execute();
			}
		} else {
			// Scrolling back above the threshold re-arms the offline toast and hides the footer
			// spinner.
			productActivity.offlineToastShown = false;
			productActivity.footerProgressBar.setVisibility(View.GONE);
		}
	}
}
