package com.normevo.store60.ui;

import android.view.View;

import com.normevo.store60.R;

/**
 * Ends the retry load. Both overrides hide the progress bar.
 */
class PagerImageFallbackCallback implements com.squareup.picasso.Callback {
 private final PagerImageCallback parent;

	PagerImageFallbackCallback(PagerImageCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess() {
		parent.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError() {
		// onError() also shows the no-image drawable, so the page never stays blank.
		parent.progressBar.setVisibility(View.GONE);
		parent.imageView
				.setImageResource(R.drawable.icon_product_no_image);
	}
}
