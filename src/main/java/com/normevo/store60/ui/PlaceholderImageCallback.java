package com.normevo.store60.ui;

/**
 * Both overrides are empty, so the retry load ends here whatever its result.
 */
class PlaceholderImageCallback implements com.d.b.m {
	final ProductImageCallback parent;

	PlaceholderImageCallback(ProductImageCallback parent) {
		this.parent = parent;
	}

	@Override
	public void a() {
	}

	@Override
	public void b() {
	}
}
