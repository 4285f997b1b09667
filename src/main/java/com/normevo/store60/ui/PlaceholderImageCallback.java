/*
 * Ends ProductImageCallback's retry chain; both methods are empty, so the retry's result triggers
 * nothing more.
 */
package com.normevo.store60.ui;

class PlaceholderImageCallback implements com.squareup.picasso.Callback {
	final ProductImageCallback parent;

	PlaceholderImageCallback(ProductImageCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onSuccess() {
	}

	@Override
	public void onError() {
	}
}
