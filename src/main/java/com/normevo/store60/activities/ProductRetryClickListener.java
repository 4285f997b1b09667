/*
 * Retries after an error by hiding the error view. When online it shows the spinner and sends
 * request 12 with an empty bundle, 12 being the code ProductMessageHandler sends to
 * handleSortTypesResponse.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

class ProductRetryClickListener implements View.OnClickListener {

	final ProductActivity productActivity;

	ProductRetryClickListener(ProductActivity productActivity) {
		this.productActivity = productActivity;
	}

	@Override
	public void onClick(View view) {
		productActivity.errorScreenView.setVisibility(View.GONE);
		if (productActivity.session.isConnected()) {
			productActivity.productProgressBar.setVisibility(View.VISIBLE);
			Bundle data = new Bundle();
			productActivity.sendRequest(12, data);
		} else {
			// When offline, the spinner stays hidden and showErrorState is called with the
			// check-internet text.
			productActivity.productProgressBar.setVisibility(View.GONE);
			productActivity.showErrorState(productActivity
					.getString(R.string.check_internet));
		}

	}
}
