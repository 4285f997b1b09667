package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

/**
 * Image callback for grid cells. onSuccess() only hides the spinner, while onError() puts the
 * placeholder back before hiding it.
 */
class ProductGridImageCallback implements com.squareup.picasso.Callback {

    final ProductListAdapter adapter;
    final ProductGridViewHolder holder;

    ProductGridImageCallback(ProductListAdapter adapter, ProductGridViewHolder holder) {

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
        this.holder.progressBar.setVisibility(View.GONE);
    }
}
