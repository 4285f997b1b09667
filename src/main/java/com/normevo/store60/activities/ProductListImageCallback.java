package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

/**
 * Image callback for list rows. onSuccess() hides the spinner, and onError() puts the placeholder
 * image back.
 */
class ProductListImageCallback implements com.squareup.picasso.Callback {

    final ProductListAdapter adapter;
    final ProductListViewHolder holder;

    ProductListImageCallback(ProductListAdapter adapter, ProductListViewHolder holder) {

        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onError() {
        this.holder.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
