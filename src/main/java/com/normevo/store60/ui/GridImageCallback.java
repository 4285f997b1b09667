package com.normevo.store60.ui;

import android.view.View;

import com.normevo.store60.R;

/**
 * Callback for a product-row image load. onSuccess hides the row's progress bar, and onError puts
 * back the no-image drawable.
 */
class GridImageCallback implements com.squareup.picasso.Callback {
	 private final ProductViewHolder holder;
	 private final ProductGridAdapter adapter;
	GridImageCallback(ProductGridAdapter productGridAdapter, ProductViewHolder productViewHolder) {
		this.adapter = productGridAdapter;
		this.holder = productViewHolder;
	}

	@Override
	public void onSuccess() {
		holder.progressBar
				.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		holder.imageView
				.setImageResource(R.drawable.icon_product_no_image);

	}

}
