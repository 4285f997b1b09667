/*
 * Reacts to WebView load events for the web page fragment by toggling its progress bar, web view
 * and error view. A load error records its code on the fragment, and onPageFinished reads that
 * code to decide which view stays visible. SSL errors raise a dialog whose three listeners share
 * the same handler.
 */
package com.normevo.store60.ui;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevo.store60.R;

class PageWebViewClient extends WebViewClient {

	final WebPageFragment fragment;

	PageWebViewClient(WebPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			SslError error) {
		// tells the user of the ssl error; the page is not loaded whichever button is pressed
		fragment.progressBar.setVisibility(View.GONE);
		// The dialog is built on the fragment's activity, so the fragment must still be attached
		// when this fires.
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
		dialog.setMessage(fragment.getString(R.string.ssl_error))
				.setPositiveButton(fragment.getString(R.string.proceed),
						new SslProceedClickListener(this, handler))
				.setNegativeButton(fragment.getResources().getString(R.string.back_to_safety),
						new SslBackClickListener(this, handler))
				.setOnKeyListener(new SslDialogKeyListener(this, handler));

		dialog.create().show();

	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Stored so that onPageFinished, which still runs after a failed load, keeps the web view
		// hidden.
		fragment.errorCode = errorCode;
		fragment.webView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.VISIBLE);
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.progressBar.setVisibility(View.GONE);

		// Only onReceivedError assigns errorCode, so once one of these codes is stored, every
		// later finished page also stays hidden.
		if (fragment.errorCode == WebViewClient.ERROR_HOST_LOOKUP
				|| fragment.errorCode == WebViewClient.ERROR_TIMEOUT
				|| fragment.errorCode == WebViewClient.ERROR_UNKNOWN
				|| fragment.errorCode == WebViewClient.ERROR_FILE
				|| fragment.errorCode == WebViewClient.ERROR_FILE_NOT_FOUND
				|| fragment.errorCode == WebViewClient.ERROR_CONNECT
				|| fragment.errorCode == WebViewClient.ERROR_BAD_URL
				) {
			fragment.webView.setVisibility(View.GONE);
		} else {
			fragment.errorView.setVisibility(View.GONE);
			fragment.webView.setVisibility(View.VISIBLE);

		}
	}

}
