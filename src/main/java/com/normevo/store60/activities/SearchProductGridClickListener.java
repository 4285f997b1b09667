/*
 * Click handler for a search grid cell. It builds an Intent for ProductDetailsActivity that
 * carries the Product under "TAG", then launches it with a scale-up transition from the tapped
 * cell. The product is fixed when the listener is built, so a recycled cell has to be given a new
 * listener each time it is bound.
 */
package com.normevo.store60.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.model.Product;

/**
 * Opens product details for the product captured when the row was bound, with "ID" set to 0.
 */
class SearchProductGridClickListener implements View.OnClickListener {

    final ProductAdapter adapter;
    final Product product;

    SearchProductGridClickListener( ProductAdapter adapter , Product product ) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context serves both as the Intent's origin and as the starter at the end.
        Intent detailsIntent = new Intent(this.adapter.context, ProductDetailsActivity.class);
        // Product travels as an Intent extra, so it must be Parcelable or Serializable.
        detailsIntent.putExtra("TAG", product);
        detailsIntent.putExtra("ID", 0);
        // The scale-up starts from the tapped view's own bounds. makeScaleUpAnimation needs API
        // 16.
        Bundle options = ActivityOptions
                .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                .toBundle();
        // The options Bundle carries the animation, so the details screen opens growing out of the
        // tapped cell.
        this.adapter.context.startActivity(detailsIntent, options);
    }
}
