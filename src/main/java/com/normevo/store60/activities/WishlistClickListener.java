/*
 * Handles taps on a product's wishlist icon. It reads the row position from the view tag and
 * remembers it in the activity's refreshPosition. It then shows a toast matching whether the
 * product is already wishlisted and sends the product as request type 10.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;

class WishlistClickListener implements View.OnClickListener {

    final ProductListAdapter adapter;

    WishlistClickListener(ProductListAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        adapter.productActivity.refreshPosition = (Integer) v.getTag();
        Product product = adapter.productActivity.products.get(adapter.productActivity.refreshPosition);

        int wishlistIndex = adapter.productActivity.cartHelper.getWishlistIndex(product);

        // getWishlistIndex returns -1 when the product is absent. Only the toast depends on it,
        // and the request sent below is the same either way.
        if (wishlistIndex != -1)
        {
            adapter.productActivity.showToast(adapter.productActivity.getResources().getString(R.string.remove_from_wishlist));
        }
        else {

            adapter.productActivity.showToast(adapter.productActivity.getResources().getString(R.string.adding_to_wishlist));

        }

        Bundle data = new Bundle();
        data.putString("TAG", adapter.productActivity.getString(R.string.add));
        data.putSerializable(adapter.productActivity.getString(R.string.wish_list), product);
        adapter.productActivity.sendRequest(10, data);
    }
}
