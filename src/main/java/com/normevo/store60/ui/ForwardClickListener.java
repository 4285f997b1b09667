/*
 * Reloads categories by calling the owning CategoriesFragment's loadCategories on every tap.
 */
package com.normevo.store60.ui;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final CategoriesFragment fragment;

	ForwardClickListener(CategoriesFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		this.fragment.loadCategories();
	}
}
