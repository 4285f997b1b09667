/*
 * Loads more category pages as the list nears its end, in two phases. Requests with code 39 run
 * until the cart store reports its collections fetched, then code 40 runs until its non-local
 * collections are fetched. The controller's loadingMore flag keeps a second request from starting
 * while one is outstanding.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.widget.AbsListView;

import com.normevo.store60.R;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;

class ScrollPagingListener implements AbsListView.OnScrollListener {

	final CategoriesFragment controller;

	ScrollPagingListener(CategoriesFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CartStore mCartStore = CartStore
				.getInstance(controller.activity);
		// Fires within three rows of the end, measured against controller.categories rather than
		// totalItemCount: with first 10, 8 visible and 20 categories, 10+8+3=21 >= 20 triggers.
		if (mCartStore.hasMoreCollections()
				&& controller.hasMorePages
				&& firstVisibleItem + visibleItemCount + 3 >= controller.categories
						.size()) {

			try {
				/*
				 * Request more data when scrolling near the end of the list
				 */
				if (!controller.loadingMore
						&& !mCartStore.isCollectionsFetched()) {
					// Set before requesting so that the scroll events which keep arriving skip
					// this block.
					controller.loadingMore = true;
					controller.loadMoreProgress.setVisibility(View.VISIBLE);

					controller
							.requestData(
									39,
									null);

				}
				// Once the first list is complete, continue with the second one
				else if (!controller.loadingMore
						&& !mCartStore.isNonLocalCollectionsFetched()) {

					controller.loadingMore = true;
					controller.loadMoreProgress.setVisibility(View.VISIBLE);
					controller
							.requestData(
									40,
									null);
				}
			} catch (Exception e) {
				new ErrorReportTask(controller.activity, e, controller.getResources()
						.getString(R.string.app_id),
						controller.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
				
			}

		}

	}

}
