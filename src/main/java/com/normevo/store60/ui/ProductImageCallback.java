/*
 * Keeps the URL, width and target view of a product image. If the first load fails and the owner
 * fragment is still attached, the same URL is loaded again through ResizeTransformation at that
 * width and the home_page_item_height dimension, and PlaceholderImageCallback receives that
 * retry's outcome.
 */
package com.normevo.store60.ui;

import android.widget.ImageView;

import com.normevo.store60.R;

/**
 * Load callback that retries the image at a fixed size with a resizing transformation.
 */
class ProductImageCallback implements com.squareup.picasso.Callback {
	final HomeFragment owner;
	private final com.squareup.picasso.Picasso imageLoader;
	private final String url;
	private final int width;
	private final ImageView imageView;

	ProductImageCallback(HomeFragment owner, com.squareup.picasso.Picasso imageLoader, String url, int width,
			ImageView imageView) {
		this.owner = owner;
		this.imageLoader = imageLoader;
		this.url = url;
		this.width = width;
		this.imageView = imageView;
	}

	/**
	 * A successful first load needs no further work.
	 */
	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
		// getResources needs an attached fragment; when it is detached there is no retry.
		if (this.owner.isAdded()) {
			this.imageLoader
					.load(this.url)
					.transform(
							new ru.truba.touchgallery.ResizeTransformation(this.width, (int) this.owner
									.getResources().getDimension(
											R.dimen.home_page_item_height)))
					.into(this.imageView,

							new PlaceholderImageCallback(this));
		}
	}
}
