/*
 * Wraps the single footer view that ProductGridAdapter shows after the last product;
 * onBindViewHolder binds no data to it.
 */
package com.normevo.store60.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterViewHolder extends RecyclerView.ViewHolder {
	 private final ProductGridAdapter adapter;

	public FooterViewHolder(ProductGridAdapter productGridAdapter, View itemView) {
		super(itemView);
		this.adapter = productGridAdapter;
	}

}
