/*
 * Caches one filter value row's checkbox and label, stored as the row view's tag so recycled rows
 * skip findViewById.
 */
package com.normevo.store60.activities;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterValueViewHolder {
    CheckBox checkBox;
    TextView textView;
    final FilterValuesAdapter adapter;

    FilterValueViewHolder(FilterValuesAdapter adapter) {
        this.adapter = adapter;
    }
}
