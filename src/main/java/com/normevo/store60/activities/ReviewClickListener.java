/*
 * Submits the typed code when the review button is tapped, by calling ReviewActivity.setupToolbar.
 */
package com.normevo.store60.activities;

import android.view.View;

class ReviewClickListener implements View.OnClickListener {

	final ReviewActivity reviewActivity;

	ReviewClickListener(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	public void onClick(View v) {
		reviewActivity.setupToolbar();
	}

}
