/*
 * Applies the option picked in the sort dialog. When online it records the new selection and hides
 * the list behind a spinner. It then sends request 13 with the current products, the category id,
 * and the previous and new sort values. ProductMessageHandler routes a 13 reply to
 * handleProductsResponse. The dialog is dismissed and the sort button recolored whether or not a
 * request was sent.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.AppSettings;

class SortOptionClickListener implements android.content.DialogInterface.OnClickListener{

	final ProductActivity productActivity;
	final CharSequence[] sortOptions;

	SortOptionClickListener(ProductActivity productActivity, CharSequence[] sortOptions){
		this.productActivity = productActivity;
		this.sortOptions = sortOptions;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (productActivity.session.isConnected()) {
			String lastSortOrder = "";
			// The previous order must be read before selectedSortIndex is overwritten, and with no
			// earlier choice (-1) it is sent as "". Example: moving from index 0 to 2 sends option
			// 0's value as LAST_SORT_ORDER and option 2's as SORT_ORDER.
			if (productActivity.selectedSortIndex != -1) {
				lastSortOrder = productActivity.sortTypes
						.get(productActivity.selectedSortIndex).getValue()
						.toString();
				productActivity.selectedSortIndex = which;
			} else {
				productActivity.selectedSortIndex = which;
				lastSortOrder = "";
			}
			productActivity.sortOrder = productActivity.sortTypes
					.get(productActivity.selectedSortIndex).getValue()
					.toString();
			productActivity.productProgressBar
					.setVisibility(View.VISIBLE);
			productActivity.productRecyclerView.setVisibility(View.GONE);
			Bundle bundle = new Bundle();
			// which indexes both sortTypes and sortOptions, so the two must list the options in
			// the same order.
			bundle.putString(
					"ID",
					productActivity.sortTypes.get(which)
							.getValue().toString());
			bundle.putString("CATEGORY_ID",
					String.valueOf(productActivity.listId));
			bundle.putSerializable(
					productActivity.getResources().getString(
							R.string.product_list),
					productActivity.products);
			bundle.putString("LAST_SORT_ORDER", lastSortOrder);
			bundle.putString("SORT_ORDER",
					productActivity.sortOrder);
			productActivity.sendRequest(13, bundle);
			// A tracking failure is only printed, so it cannot undo the request already sent.
			try {
				productActivity.settings.trackEvent(
						productActivity
								.getString(R.string.platform_engagement),
						productActivity
								.getString(R.string.action_product_sort),
						(new StringBuilder())
								.append(AppSettings.instance.getAppName())
								.append("_")
								.append(sortOptions[which].toString())
								.toString(), 1L,
						"sorting_options_on_product_listings");
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			// When offline the selection and sort order stay unchanged.
			productActivity.showToast(productActivity
					.getString(R.string.internet_unavailble));
		}
		productActivity.sortDialog.dismiss();
		productActivity.updateSortButtonColor();

	}
	
}
