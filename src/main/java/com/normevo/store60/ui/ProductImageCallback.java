package com.normevo.store60.ui;

import android.widget.ImageView;

import com.normevo.store60.R;

/**
 * Load callback that retries the image at a fixed size with the a_2 transform.
 */
class ProductImageCallback implements com.d.b.m {
	final HomeFragment owner;
	private final com.d.b.ak imageLoader;
	private final String url;
	private final int width;
	private final ImageView imageView;

	ProductImageCallback(HomeFragment owner, com.d.b.ak imageLoader, String url, int width,
			ImageView imageView) {
		this.owner = owner;
		this.imageLoader = imageLoader;
		this.url = url;
		this.width = width;
		this.imageView = imageView;
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
		// Skipped once the fragment is detached, because getResources() needs an attached
		// fragment.
		if (this.owner.isAdded()) {
			this.imageLoader
					.a(this.url)
					.a(
							new ru.truba.touchgallery.a_2(this.width, (int) this.owner
									.getResources().getDimension(
											R.dimen.home_page_item_height)))
					.a(this.imageView,

							new PlaceholderImageCallback(this));
		}
	}
}
