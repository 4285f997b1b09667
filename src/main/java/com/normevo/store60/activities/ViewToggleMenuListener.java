/*
 * Switches the product list between grid and list layout by the tapped item's title: "grid_view",
 * in any case, selects the grid, and any other title the list. isGridView is set before
 * setupAdapter, and ProductScrollListener reads it to pick its layout manager.
 * invalidateOptionsMenu lets the menu be rebuilt. Returning false leaves the click open to further
 * handling.
 */
package com.normevo.store60.activities;

import android.view.MenuItem;

class ViewToggleMenuListener implements MenuItem.OnMenuItemClickListener{
	final ProductActivity productActivity;
	
	ViewToggleMenuListener(ProductActivity productActivity){
		this.productActivity = productActivity;
	}
	

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getTitle().toString().equalsIgnoreCase("grid_view")) {
				productActivity.productRecyclerView.setLayoutManager(productActivity.gridLayoutManager);
				productActivity.isGridView = true;
				productActivity.setupAdapter(true);
			} else {
				productActivity.productRecyclerView.setLayoutManager(productActivity.listLayoutManager);
				productActivity.isGridView = false;
				productActivity.setupAdapter(true);
			}
			productActivity.invalidateOptionsMenu();
			return false;

		}
}
