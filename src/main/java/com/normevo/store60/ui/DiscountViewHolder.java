/*
 * Holds a discount row's label and checkbox so getView looks them up only once per inflated row.
 */
package com.normevo.store60.ui;

import android.widget.CheckBox;
import android.widget.TextView;

class DiscountViewHolder {

    final DiscountAdapter adapter;

    DiscountViewHolder(DiscountAdapter adapter) {
        this.adapter = adapter;
    }

    TextView label;
    CheckBox checkBox;
}
