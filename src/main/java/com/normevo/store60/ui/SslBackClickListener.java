/*
 * Back-to-safety button for the SSL error dialog: cancels the pending load, then finishes the
 * activity hosting the fragment, which leaves the page entirely.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslBackClickListener implements DialogInterface.OnClickListener {
	final PageWebViewClient client;
	final SslErrorHandler handler;

	SslBackClickListener(PageWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.cancel();
		client.fragment.getActivity().finish();
	}
}
