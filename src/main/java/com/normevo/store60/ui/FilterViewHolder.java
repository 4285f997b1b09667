/*
 * Keeps a filter row's label and checkbox so that recycled rows are rebound without new lookups.
 */
package com.normevo.store60.ui;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterViewHolder {
    final FilterAdapter adapter;
    FilterViewHolder(FilterAdapter adapter){
        this.adapter = adapter;
    }
    TextView label;
    CheckBox checkBox;
}
