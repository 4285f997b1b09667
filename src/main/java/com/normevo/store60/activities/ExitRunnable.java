/*
 * Leaves the review screen once, after a delay: it finishes ReviewActivity and opens the main menu
 * with a fade transition.
 */
package com.normevo.store60.activities;

import android.content.Intent;

import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;

class ExitRunnable implements Runnable {

	final ReviewActivity reviewActivity;

	ExitRunnable(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	public void run() {
		// navigatedAway stops a second run from opening the main menu twice.
		if (!reviewActivity.navigatedAway) {

			reviewActivity.navigatedAway = true;

			Intent myActivity = new Intent(reviewActivity, MainMenuTypeThree.class);
			reviewActivity.finish();

			reviewActivity.startActivity(myActivity);
			reviewActivity.overridePendingTransition(R.anim.shopify_fade_in,
					R.anim.shopify_fade_out);
		}
	}

}
