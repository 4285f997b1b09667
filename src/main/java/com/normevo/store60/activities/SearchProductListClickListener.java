/*
 * Click handler for a search list row. It opens ProductDetailsActivity with the Product under
 * "TAG" and uses a scale-up transition. The product is captured when the row is bound, so a reused
 * row needs a new listener.
 */
package com.normevo.store60.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.model.Product;

/**
 * Opens product details for the product captured when this list row was bound, with "ID" set to 0.
 */
class SearchProductListClickListener implements View.OnClickListener {

    final ProductAdapter adapter;
    final Product product;

    SearchProductListClickListener( ProductAdapter adapter , Product product ) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Built from the adapter's context, which also starts it below together with the animation
        // options.
        Intent detailsIntent = new Intent(this.adapter.context, ProductDetailsActivity.class);
        detailsIntent.putExtra("TAG", product);
        detailsIntent.putExtra("ID", 0);
        // The animation scales up from the tapped row's bounds. makeScaleUpAnimation needs API 16.
        Bundle options = ActivityOptions
                .makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight())
                .toBundle();
        this.adapter.context.startActivity(detailsIntent, options);
    }
}
