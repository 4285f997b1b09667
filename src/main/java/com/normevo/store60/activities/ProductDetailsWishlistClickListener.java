/*
 * Sends the current product to the service as request 10 and shows a toast picked by
 * activity.inWishlist. The reply is routed by ProductDetailsMessageHandler to
 * handleWishlistResponse.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

class ProductDetailsWishlistClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ProductDetailsWishlistClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only the toast text depends on inWishlist. The same request 10 with TAG "add" is sent in
        // both cases.
        if (!activity.inWishlist) {
            activity.showToast(activity.getResources().getString(R.string.adding_to_wishlist));
        } else {
            activity.showToast(activity.getResources().getString(R.string.remove_from_wishlist));
        }

        Bundle extras = new Bundle();
        extras.putString("TAG", activity.getString(R.string.add));
        // The product is sent whole, as a Serializable under the wish_list key, not just its id.
        extras.putSerializable(activity.getString(R.string.wish_list), activity.product);
        // No overlay or disabled state is set, so repeated taps send repeated requests.
        activity.sendRequest(10, extras);
    }
}
