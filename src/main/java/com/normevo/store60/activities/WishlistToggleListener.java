package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Click handler for a product's wishlist icon. The clicked view's tag must hold the product's
 * position in the search results as an Integer.
 */
class WishlistToggleListener implements View.OnClickListener {

    final ProductAdapter activity;

    WishlistToggleListener(ProductAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // A view without an Integer tag throws here, and the catch below reports it.
            activity.searchActivity.selectedPosition = (Integer) v.getTag();
            Product model = activity.searchActivity.products.get(activity.searchActivity.selectedPosition);
            int index = activity.searchActivity.productManager.getWishlistIndex(model);
            // A product already on the wishlist gets the removal toast and any other product gets
            // the adding toast. The request sent below is the same in both cases.
            if (index != -1) {
                activity.searchActivity.showToast(activity.searchActivity.getResources().getString(R.string.remove_from_wishlist));
            } else {
                activity.searchActivity.showToast(activity.searchActivity.getResources().getString(R.string.adding_to_wishlist));
            }

            Bundle data = new Bundle();
            data.putString("TAG", activity.searchActivity.getString(R.string.add));
            data.putSerializable(activity.searchActivity.getString(R.string.wish_list), model);
            activity.searchActivity.sendRequest(10, data);

        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(activity.searchActivity, e,
                    activity.searchActivity.getResources().getString(R.string.app_id),
                    activity.searchActivity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }
}
