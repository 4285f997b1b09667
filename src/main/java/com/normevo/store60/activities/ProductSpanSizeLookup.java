package com.normevo.store60.activities;

import android.support.v7.widget.GridLayoutManager;

/**
 * Span lookup for the product grid. Whether a position is full-span is decided by
 * productAdapter.isFooterPosition.
 */
class ProductSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	final ProductActivity productActivity;

	ProductSpanSizeLookup(ProductActivity productActivity) {
		this.productActivity = productActivity;
	}

	// Full-span items take the whole row, others a single cell
	@Override
	public int getSpanSize(int position) {

		return (productActivity.productAdapter.isFooterPosition(position)) ? productActivity.gridLayoutManager
				.getSpanCount() : 1;

	}

}
