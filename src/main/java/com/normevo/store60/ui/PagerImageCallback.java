/*
 * Second step of the pager image chain. It keeps the page's views, image and target width so that
 * a failed sized load can be repeated through ResizeTransformation, and it hands the retry's
 * outcome to PagerImageFallbackCallback.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.ProductImage;

/**
 * Load callback for a pager image. onSuccess() hides the progress bar, and onError() retries with a resizing
 * transformation.
 */
class PagerImageCallback implements com.squareup.picasso.Callback {
	/**
	 * Package-private so that PagerImageFallbackCallback can hide this bar and set the image once
	 * the retry ends.
	 */
	final ProgressBar progressBar;
	final ImageView imageView;
	private final ProductImage image;
	private final int width;
	private final HomePagerAdapter adapter;
	PagerImageCallback(HomePagerAdapter homePagerAdapter, ProgressBar progressBar, ProductImage image, int width, ImageView imageView) {
		this.adapter = homePagerAdapter;
		this.progressBar = progressBar;
		this.image = image;
		this.width = width;
		this.imageView = imageView;
	}

	@Override
	public void onSuccess() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		// With a detached fragment there is no retry, and the progress bar stays visible.
		if (adapter.owner.isAdded()) {
			this.adapter.imageLoader.load(image.getImageUrl())
					.transform(new ru.truba.touchgallery.ResizeTransformation(this.width,
							(int) adapter.owner.getResources().getDimension(
									R.dimen.home_page_item_height)))
					.into(this.imageView,
							new PagerImageFallbackCallback(this));
		}
	}
}
