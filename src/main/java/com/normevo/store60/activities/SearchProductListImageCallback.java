/*
 * Picasso callback for a search list row's image. It works on the holder given at construction.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

/**
 * A successful load hides the row spinner. A failure only restores the no-image placeholder.
 */
class SearchProductListImageCallback implements com.squareup.picasso.Callback {

    final ProductAdapter adapter;
    final SearchProductListViewHolder holder;

    SearchProductListImageCallback( ProductAdapter adapter , SearchProductListViewHolder holder ) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        // Hiding the spinner happens only here, on success.
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        this.holder.productImage.setImageResource(R.drawable.icon_product_no_image);
    }
}
