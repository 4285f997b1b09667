/*
 * Fetches the next page of products as the results grid nears its end, skipping the fetch when the
 * activity's productsEnd or searchPending flag is set. When online, it hides the end-of-list text,
 * shows the footer spinner and calls requestProducts. When offline, it shows an end-error text and
 * one toast per approach, tracked by offlineToastShown. Scrolling back away from the end resets
 * that flag and hides the spinner.
 */
package com.normevo.store60.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class SearchRecyclerScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {

    final SearchProductActivity searchActivity;

    SearchRecyclerScrollListener( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // With 20 products, loading starts once findLastVisibleItemPosition() returns 17 or more.
        if ((searchActivity.gridLayoutManager.findLastVisibleItemPosition() + 3) >= searchActivity.products.size()) {
            try {
                // Runs on every scroll step near the end, so these flags are what stop repeated
                // requests.
                if (!searchActivity.productsEnd && !searchActivity.searchPending) {
                    if (searchActivity.footerEndsTextView.getVisibility() == View.VISIBLE) {
                        searchActivity.footerEndsTextView.setVisibility(View.GONE);
                    }
                    if (searchActivity.networkChecker.isNetworkAvailable()) {
                        searchActivity.footerProgressBar.setVisibility(View.VISIBLE);
                        if (searchActivity.footerEndsTextView.getVisibility() == View.VISIBLE) {
                            searchActivity.footerEndsTextView.setVisibility(View.GONE);
                        }
                        searchActivity.requestProducts();
                    } else {
                        if (searchActivity.footerEndsTextView.getVisibility() == View.GONE) {
                            searchActivity.footerEndsTextView.setText(R.string.popular_product_end_error);
                            searchActivity.footerEndsTextView.setVisibility(View.VISIBLE);
                        }
                        // The toast and the spinner hiding happen once per approach, while the
                        // error text is re-checked on every scroll event.
                        if (!searchActivity.offlineToastShown) {
                            searchActivity.showToast(searchActivity.getString(R.string.check_internet));
                            searchActivity.footerProgressBar.setVisibility(View.GONE);
                            searchActivity.offlineToastShown = true;
                        }
                    }
                }
            } catch (Exception e) {
                // Failures are reported with this listener's class name, and scrolling carries on.
                new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        } else {
            // Clearing the flag lets the next offline approach to the end show the toast again.
            if (searchActivity.offlineToastShown) searchActivity.offlineToastShown = false;
            searchActivity.footerProgressBar.setVisibility(View.GONE);
        }
    }
}
