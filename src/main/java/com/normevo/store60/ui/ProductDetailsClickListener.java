/*
 * Opens ProductDetailsActivity for the product captured when its row was bound. The product goes
 * under TAG with ID 0, and the new screen scales up from the tapped view's bounds.
 */
package com.normevo.store60.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.normevo.store60.activities.ProductDetailsActivity;

import plobalapps.android.baselib.model.Product;

class ProductDetailsClickListener implements View.OnClickListener {
	 private final Product product;

	private final ProductGridAdapter adapter;
	ProductDetailsClickListener(ProductGridAdapter productGridAdapter, Product product) {
		this.adapter = productGridAdapter;
		this.product = product;
	}

	public void onClick(View v) {
		Intent mIntent = new Intent(
				this.adapter.context,
				ProductDetailsActivity.class);
		mIntent.putExtra("TAG", this.product);
		mIntent.putExtra("ID", 0);
		// The scale-up starts at the view's own origin (0,0) and spans its full width and height,
		// so the activity grows out of the tapped row.
		Bundle opts = ActivityOptions
				.makeScaleUpAnimation(v, 0, 0,
						v.getWidth(), v.getHeight())
				.toBundle();
		this.adapter.context.startActivity(mIntent,
				opts);

	}
}
