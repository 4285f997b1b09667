/*
 * Click handler on a product's wishlist control in the search list. It finds the product from the
 * view's tag and shows a toast that depends on whether the product is already in the wishlist. It
 * then sends a type 10 request carrying the product.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class WishlistToggleListener implements View.OnClickListener {

    final ProductAdapter adapter;

    WishlistToggleListener(ProductAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must be the Integer position set on the view; it is also saved as the
            // activity's selectedPosition. A non-Integer tag throws and is reported below.
            adapter.searchActivity.selectedPosition = (Integer) v.getTag();
            Product model = adapter.searchActivity.products.get(adapter.searchActivity.selectedPosition);
            int index = adapter.searchActivity.productManager.getWishlistIndex(model);
            // getWishlistIndex returns -1 when the product is absent. Both branches lead to the
            // same request, so only the toast text depends on this check.
            if (index != -1) {
                adapter.searchActivity.showToast(adapter.searchActivity.getResources().getString(R.string.remove_from_wishlist));
            } else {
                adapter.searchActivity.showToast(adapter.searchActivity.getResources().getString(R.string.adding_to_wishlist));
            }

            Bundle data = new Bundle();
            data.putString("TAG", adapter.searchActivity.getString(R.string.add));
            data.putSerializable(adapter.searchActivity.getString(R.string.wish_list), model);
            adapter.searchActivity.sendRequest(10, data);

        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(adapter.searchActivity, e,
                    adapter.searchActivity.getResources().getString(R.string.app_id),
                    adapter.searchActivity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }
}
