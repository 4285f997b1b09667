/*
 * Wraps the adapter's shared footer view as the footer row holder; nothing is bound into it.
 */
package com.normevo.store60.activities;

import android.view.View;

public class ProgressViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {


    final ProductAdapter adapter;

    public ProgressViewHolder( ProductAdapter adapter , View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
