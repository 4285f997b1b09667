/*
 * Submits the code when the keyboard's Done action fires. Returning true consumes that event; any
 * other action returns false, so the default handling runs.
 */
package com.normevo.store60.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReviewEditorActionListener implements TextView.OnEditorActionListener {
	final ReviewActivity reviewActivity;

	ReviewEditorActionListener(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			reviewActivity.setupToolbar();
			handled = true;
		}
		return handled;

	}
}
