/*
 * Wraps the header view that ProductGridAdapter shows at position 0; onBindViewHolder binds only
 * product rows, so nothing is bound to it.
 */
package com.normevo.store60.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder  extends  RecyclerView.ViewHolder{
	 private final ProductGridAdapter adapter;

	public HeaderViewHolder( ProductGridAdapter productGridAdapter, View itemView) {
		super(itemView);
		this.adapter = productGridAdapter;
	}

}
