package com.normevo.store60.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Image;

/**
 * Load callback for a pager image. a() hides the progress bar, and b() retries with the a_2
 * transform.
 */
class PagerImageCallback implements com.d.b.m {
	final ProgressBar progressBar;
	final ImageView imageView;
	private final Image product;
	private final int width;
	private final HomePagerAdapter adapter;
	PagerImageCallback(HomePagerAdapter homePagerAdapter, ProgressBar progressBar, Image product, int width, ImageView imageView) {
		this.adapter = homePagerAdapter;
		this.progressBar = progressBar;
		this.product = product;
		this.width = width;
		this.imageView = imageView;
	}

	@Override
	public void a() {
		progressBar.setVisibility(8);
	}

	@Override
	public void b() {
		// The retry runs only while the fragment is attached, because it reads resources.
		if (adapter.owner.isAdded()) {
			this.adapter.imageLoader.a(product.getUrl())
					.a(new ru.truba.touchgallery.a_2(this.width,
							(int) adapter.owner.getResources().getDimension(
									R.dimen.home_page_item_height)))
					.a(this.imageView,
							new PagerImageFallbackCallback(this));
		}
	}
}
