/*
 * Proceed button for the SSL error dialog; it only calls cancel on the handler, so the load stays
 * blocked while the activity remains open.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener implements DialogInterface.OnClickListener {

	final PageWebViewClient client;
	final SslErrorHandler handler;

	SslProceedClickListener(PageWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();

	}

}
