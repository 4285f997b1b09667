/*
 * Handles taps on a product's wishlist icon. It stores the tapped index in the owner's
 * currentPosition, shows an adding or removing message based on whether getWishlistIndex finds the
 * product, and sends request 10 with the product to the owner.
 */
package com.normevo.store60.ui;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;

class WishlistClickListener implements View.OnClickListener {
    private final ProductGridAdapter adapter;

    WishlistClickListener(ProductGridAdapter productGridAdapter) {
        this.adapter = productGridAdapter;
    }

    public void onClick(View v) {
        // The index comes from the tag that onBindViewHolder sets, which is a product index with
        // no header offset.
        this.adapter.owner.currentPosition = ((Integer) v.getTag()).intValue();
        Product product = HomeFragment.products.get(this.adapter.owner.currentPosition);
        // -1 means the product is not in the wishlist yet
        if (this.adapter.owner.dataManager.getWishlistIndex(product) != -1) {
            this.adapter.owner.showMessage(this.adapter.owner.getResources().getString(R.string.remove_from_wishlist));
        } else {
            this.adapter.owner.showMessage(this.adapter.owner.getResources().getString(R.string.adding_to_wishlist));
        }
        // TAG always carries the add string, whichever message was shown; the product goes under
        // the wish_list resource key.
        Bundle data = new Bundle();
        data.putString("TAG", this.adapter.owner.getString(R.string.add));
        data.putSerializable(this.adapter.owner.getString(R.string.wish_list), product);
        this.adapter.owner.sendRequest(10, data);
    }
}
