package com.normevo.store60.ui;

import android.view.View;

/**
 * Any click reloads the categories of the given fragment.
 */
class ForwardClickListener implements View.OnClickListener {
	final CategoriesFragment listener;

	ForwardClickListener(CategoriesFragment listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		this.listener.loadCategories();
	}
}
