/*
 * Drives load-more for the categories list. While more collections and pagination are both
 * available and the user scrolls near the list's end, it sends request 39 until collections are
 * fetched, then request 40 until non-local collections are fetched. Each send sets loadingMore, so
 * later scroll events send nothing while that flag stays true.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class SearchListScrollListener implements AbsListView.OnScrollListener {

    final SearchProductActivity searchActivity;

    SearchListScrollListener( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (searchActivity.productManager.hasMoreCollections() && searchActivity.paginationAvailable) {
            // Measures against categories.size(), not totalItemCount: with 20 categories, a first
            // visible item of 10 plus 7 visible plus 3 reaches 20 and triggers loading.
            if (firstVisibleItem + visibleItemCount + 3 >= searchActivity.categories.size()) {
                try {
                    if (!searchActivity.loadingMore && !searchActivity.productManager.isCollectionsFetched()) {
                        searchActivity.loadingMore = true;
                        searchActivity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                        searchActivity.sendRequest(39, null);
                    } else if (!searchActivity.loadingMore && !searchActivity.productManager.isNonLocalCollectionsFetched()) {
                        searchActivity.loadingMore = true;
                        searchActivity.loadMoreProgressBar.setVisibility(View.VISIBLE);
                        searchActivity.sendRequest(40, null);
                    }
                } catch (Exception e) {
                    new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                }
            }
        }
    }
}
