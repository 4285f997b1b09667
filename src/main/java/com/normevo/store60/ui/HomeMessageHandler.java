/*
 * Each what code marks a kind of reply, and the matching HomeFragment method handles it on this
 * handler's thread: 2 popular, 3 collections, 10 refresh, 18 products and 29 config.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * The handler holds the fragment strongly.
 */
@SuppressLint({ "HandlerLeak" })
class HomeMessageHandler extends Handler {
	// Because owner is a strong reference, messages still queued keep the fragment alive until
	// they are handled.
	final HomeFragment owner;

	HomeMessageHandler(HomeFragment owner) {
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		// Routes each message by its what code. Unlisted codes go to Handler's default handling.
		switch (msg.what) {
		case 2:
			this.owner.handlePopularResult(msg);
			break;
		case 3:
			this.owner.handleCollectionsResult(msg);
			break;
		case 10:
			this.owner.handleRefreshResult(msg);
			break;
		case 18:
			this.owner.handleProductsResult(msg);
			break;
		case 29:
			this.owner.handleConfigResult(msg);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
