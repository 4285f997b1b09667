package com.normevo.store60.activities;

/**
 * Every product position gets 1. The footer gets gridLayoutManager.getSpanCount(). With a null
 * adapter every position gets 1.
 */
class SearchSpanSizeLookup extends android.support.v7.widget.GridLayoutManager.SpanSizeLookup {

    final SearchProductActivity searchActivity;

    SearchSpanSizeLookup( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    // The footer spans the whole row
    @Override
    public int getSpanSize(int pos) {
        return (searchActivity.productAdapter != null && searchActivity.productAdapter.isFooterPosition(pos)) ? searchActivity.gridLayoutManager.getSpanCount() : 1;
    }
}
