/*
 * Reloads a web-page screen after an error, choosing the content source from the fragment's
 * elementsJson in the order url, body, body_html. A url loads only when the network is up;
 * otherwise the error view replaces the web view. A plain body is rendered with no network check.
 * body_html is rewritten first, and it needs the network only when the result contains "http".
 * JSON read failures are reported, not thrown.
 */
package com.normevo.store60.ui;

import android.view.View;

import com.normevo.store60.R;

import org.json.JSONException;

import plobalapps.android.baselib.utils.ErrorReportTask;

class WebPageRetryClickListener implements View.OnClickListener {
	final WebPageFragment fragment;

	WebPageRetryClickListener(WebPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		try {
			// When none of the three keys exists, the tap does nothing and the screen stays as it
			// is.
			if (fragment.elementsJson.has("url")) {
				String url = fragment.elementsJson.getString("url");

				// load the webview only when active network connection available
				if (fragment.networkHelper.isNetworkAvailable()) {
					// The stored error code is reset before loading. The error view is made
					// INVISIBLE, so it keeps its layout space while the page loads.
					fragment.errorCode = 0;
					fragment.errorView.setVisibility(View.INVISIBLE);
					fragment.progressBar.setVisibility(View.VISIBLE);
					fragment.webView.loadUrl(url);
				}
				// show error if there is no network connection
				else {
					fragment.progressBar.setVisibility(View.GONE);
					fragment.webView.setVisibility(View.GONE);
					fragment.errorView.setVisibility(View.VISIBLE);
				}

			}

			else if (fragment.elementsJson.has("body")) {

				// The body is passed through unchanged and without a network check, even if it
				// refers to remote content.
				String body = fragment.elementsJson.getString("body");

				// render the body in the web view
				fragment.loadHtmlBody(body);
			} else if (fragment.elementsJson.has("body_html")) {

				String body = fragment.elementsJson.getString("body_html");
				String fixedHtml = body.replace("src=\"//", "src=\"http://");

				/*
				 * Content referring to absolute urls needs a network
				 * connection
				 */
				if (fixedHtml.contains("http")) {
					// load the webview only when active network connection
					// available
					if (fragment.networkHelper.isNetworkAvailable()) {
						fragment.errorView.setVisibility(View.GONE);
						fragment.webView.setVisibility(View.VISIBLE);
						fragment.loadHtmlBody(fixedHtml);
					}

					// show error if there is no network connection
					else {
						fragment.progressBar.setVisibility(View.GONE);
						fragment.webView.setVisibility(View.GONE);
						fragment.errorView.setVisibility(View.VISIBLE);

					}
				} else {
					fragment.loadHtmlBody(fixedHtml);
				}
			}

		} catch (JSONException e) {
			new ErrorReportTask(fragment.getActivity(), e, fragment.getResources().getString(R.string.app_id),
					fragment.getResources().getString(R.string.api_key), this.getClass()
					.getSimpleName()).execute();
			
		}

	}

}
