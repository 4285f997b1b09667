/*
 * Caches the title view and the details container of one CartItemAdapter row, kept as the row
 * view's tag.
 */
package com.normevo.store60.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

class CartRowHolder {
    TextView productNameView;
    LinearLayout detailsLayout;
    final CartItemAdapter adapter;

    CartRowHolder(CartItemAdapter adapter) {
        this.adapter = adapter;
    }
}
