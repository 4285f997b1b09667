/*
 * Caches a color row's label, checkbox and swatch so that a recycled row is rebound without
 * looking them up again.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class ColorViewHolder {
    final ColorAdapter adapter;
    ColorViewHolder(ColorAdapter adapter){
        this.adapter = adapter;
    }
    TextView label;
    CheckBox checkBox;
    View colorView;
}
