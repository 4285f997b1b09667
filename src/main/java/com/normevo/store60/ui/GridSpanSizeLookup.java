package com.normevo.store60.ui;

import android.support.v7.widget.cq;

/**
 * The header and footer each get gridLayoutManager.b() spans, while every product cell takes one.
 */
class GridSpanSizeLookup extends cq {
    final HomeFragment owner;

    GridSpanSizeLookup(HomeFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public int a(int position) {

        if (owner.productAdapter
                .isHeaderPosition(position)
                || owner.productAdapter
                .isFooterPosition(position)) {
            return owner.gridLayoutManager.b();
        }
        return 1;
    }
}
