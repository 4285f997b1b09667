/*
 * Picasso callback for a grid cell's image load. It acts only on the holder it was built with.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

/**
 * Hides the row spinner when the image load ends. On failure it also restores the no-image
 * placeholder.
 */
class SearchProductGridImageCallback implements com.squareup.picasso.Callback {

    final ProductAdapter adapter;
    final SearchProductGridViewHolder holder;

    SearchProductGridImageCallback( ProductAdapter adapter , SearchProductGridViewHolder holder ) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // The placeholder is set before the spinner is hidden. Both outcomes end with the spinner
        // gone, so a finished load never leaves a cell spinning.
        this.holder.productImage.setImageResource(R.drawable.icon_product_no_image);
        this.holder.progressBar.setVisibility(View.GONE);
    }
}
