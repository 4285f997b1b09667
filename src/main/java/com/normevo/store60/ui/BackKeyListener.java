/*
 * Lets the Back key step back through the WebView's page history instead of leaving the screen,
 * and falls through to default handling once no history remains.
 */
package com.normevo.store60.ui;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final WebPageFragment fragment;

	BackKeyListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the key-down is consumed here; returning false leaves Back to the host.
				if (fragment.webView.canGoBack()) {
					fragment.webView.goBack();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

}
