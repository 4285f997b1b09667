/*
 * Opens ProductDetailsActivity for the row's product, held from when the row was bound, with the
 * product under the TAG extra and ID set to 0.
 */
package com.normevo.store60.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import plobalapps.android.baselib.model.Product;

class ProductListClickListener implements View.OnClickListener {

    final ProductListAdapter adapter;
    final Product product;

    ProductListClickListener(ProductListAdapter adapter, Product product) {

        this.adapter = adapter;
        this.product = product;

    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(this.adapter.context, ProductDetailsActivity.class);
        intent.putExtra("TAG", product);
        intent.putExtra("ID", 0);

        // The animation grows the new activity out of the tapped row, starting at its top-left
        // corner and matching its full size.
        Bundle bundle = ActivityOptions.makeScaleUpAnimation(v, 0, 0, v.getWidth(), v.getHeight()).toBundle();
        adapter.context.startActivity(intent, bundle);

    }
}
