/*
 * Holder for the adapter's footer row, wrapping the footer view passed to the adapter; nothing is
 * bound into it.
 */
package com.normevo.store60.activities;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;

public class FooterViewHolder extends ViewHolder {

    final ProductListAdapter adapter;

    public FooterViewHolder(ProductListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
    }
}
