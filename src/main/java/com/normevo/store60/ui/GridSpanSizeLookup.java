package com.normevo.store60.ui;

import android.support.v7.widget.GridLayoutManager;

/**
 * The header and footer each get gridLayoutManager.getSpanCount() spans, while every product cell takes one.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final HomeFragment owner;

    GridSpanSizeLookup(HomeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public int getSpanSize(int position) {

        if (owner.productAdapter
                .isHeaderPosition(position)
                || owner.productAdapter
                .isFooterPosition(position)) {
            return owner.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
