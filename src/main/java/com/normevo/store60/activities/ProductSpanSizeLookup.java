package com.normevo.store60.activities;

import android.support.v7.widget.GridLayoutManager;

/**
 * Span lookup for the product grid. Whether a position is full-span is decided by
 * productAdapter.isFullSpanItem.
 */
class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final ProductActivity productActivity;

	ProductSpanSizeLookup(ProductActivity productActivity) {
		this.productActivity = productActivity;
	}

	// Full-span items take the whole row, others a single cell
	@Override
	public int getSpanSize(int position) {

		return (productActivity.productAdapter.isFullSpanItem(position)) ? productActivity.gridLayoutManager
				.b() : 1;

	}

}
