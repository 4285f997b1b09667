/*
 * Handles the Back key on the SSL error dialog like the back-to-safety button, and also dismisses
 * the dialog itself.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

class SslDialogKeyListener implements DialogInterface.OnKeyListener {
	final PageWebViewClient client;
	final SslErrorHandler handler;

	SslDialogKeyListener(PageWebViewClient client, SslErrorHandler handler) {
		this.client = client;
		this.handler = handler;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean returnStatus = false;
		// Acts on key-up only and returns true then to consume it; key-down and every other key
		// return false for default handling.
		if ((event.getAction() == KeyEvent.ACTION_UP)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			handler.cancel();
			dialog.dismiss();
			client.fragment.getActivity().finish();
			returnStatus = true;
		}
		return returnStatus;
	}
}
