/*
 * Passes service replies to ReviewActivity on the main thread. Only what == 1, the same code
 * setupToolbar sends, reaches handleResponse; any other code goes to Handler's default handling.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak") 
class ReviewMessageHandler extends Handler {
	final ReviewActivity reviewActivity;

	ReviewMessageHandler(ReviewActivity reviewActivity) {
		this.reviewActivity = reviewActivity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			reviewActivity.handleResponse(message);
			break;

		default:
			super.handleMessage(message);
			break;
		}
	}

}
