/*
 * Shows one feature page in a WebView, taking its content from a JSON string passed as the
 * feature_details argument. The content comes from a url, body or body_html element, checked in
 * that order. Content that needs the network loads only when NetworkChecker reports a connection;
 * otherwise the error view is shown. PageWebViewClient, BackKeyListener and the retry listener
 * read and change the package-visible view fields and errorCode.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.network.NetworkChecker;

public class WebPageFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	JSONObject elementsJson;
	WebView webView;
	ProgressBar progressBar;
	View errorView;
	private Button retryButton;
	private TextView errorDescription;

	protected NetworkChecker networkHelper;

	/**
	 * Error code received from the WebView
	 */
	int errorCode;

	private JSONObject featureDetails;

	public WebPageFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater
				.inflate(R.layout.more_sub_page, container, false);

		setHasOptionsMenu(true);
		// initViews must run first, because it finds the views and creates networkHelper, which
		// the branches below use.
		initViews();
		Bundle arguments = getArguments();
		// Missing arguments, unparsable JSON or a missing elements_json all throw here and are
		// reported through ErrorReportTask; the inflated view is still returned.
		try {

			String featureJson = arguments.getString("feature_details");
			featureDetails = new JSONObject(featureJson);
			Log.d("morepagewebview", featureDetails.toString());

			elementsJson = featureDetails.getJSONObject("elements_json");

			// try to load url if available.

			if (elementsJson.has("url")) {
				String url = elementsJson.getString("url");
				// load the webview only when active network connection available
				if (networkHelper.isNetworkAvailable())

				{
					// The progress bar stays until PageWebViewClient hides it in onPageFinished or
					// onReceivedError.
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
				}
				// show error if there is no network connection
				else {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}
			}

			else if (elementsJson.has("body")) {

				String body = elementsJson.getString("body");
				// render the body in the web view
				loadHtmlBody(body);
			}

			else if (elementsJson.has("body_html")) {

				String body = elementsJson.getString("body_html");
				String fixedHtml = body.replace("src=\"//", "src=\"http://");

				/*
				 * Content referring to absolute urls needs a network
				 * connection
				 */
				if (body.contains("http")) {
					// load the webview only when active network connection
					// available

					if (networkHelper.isNetworkAvailable()) {
						errorView.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						loadHtmlBody(fixedHtml);
					} else {
						progressBar.setVisibility(View.GONE);
						webView.setVisibility(View.GONE);
						errorView.setVisibility(View.VISIBLE);
					}
				} else {
					loadHtmlBody(fixedHtml);
				}
			}

		} catch (Exception e) {

			new ErrorReportTask(getActivity(), e,
					getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass()
					.getSimpleName()).execute();
		}
		return rootView;

	}

	/**
	 * Wraps the body in a justified, black, size-15 Helvetica paragraph, then appends a viewport
	 * meta tag and a style that caps images at the screen width. The result is loaded via loadData
	 * as UTF-8, and the progress bar is hidden.
	 */
	void loadHtmlBody(String body) {
		// wrap the body in styled html for the web view
		String summary;
		// A literal substring test: a body without exactly "<html><body>" gets its own html and
		// body wrapper, otherwise only the paragraph is added.
		if (!body.contains("<html><body>"))

			summary = "<html><body><p align=\"justify\" >"
					+ "<font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/>" + "</span></p>" + "</body></html>";
		else

			summary = "<p align=\"justify\" >"
					+ "<font color=\"black\"><span style=\"font-family:Helvetica; font-size: 15; line-height:1.5\">"
					+ body + "<br/>" + "</span></p>";

		// fit the content and its images to the screen width
		summary = summary
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n"
				+ "<style type=\"text/css\">\n"
				+ "img{display: block;\n" + "   max-width: 100%;\n"
				+ "   height: auto;}\n" + "</style>";

		// Shown here because an earlier error path may have hidden it; the error view is left as
		// it is.
		webView.setVisibility(View.VISIBLE);
		webView.loadData(summary, "text/html;charset=utf-8", "utf-8");

		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing leaves the menu empty while this page is shown, including items added before
		// this call.
		menu.clear();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	private void initViews() {

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.more_sub_page_progressBar);
		webView = (WebView) rootView.findViewById(R.id.more_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		networkHelper = NetworkChecker.getInstance(getActivity());
		errorView = rootView.findViewById(R.id.error_more_page);
		retryButton = (Button) rootView.findViewById(R.id.error_screen_retry_btn);
		errorDescription = (TextView) rootView.findViewById(R.id.error_screen_description);
		// Load events then update this fragment's fields.
		webView.setWebViewClient(new PageWebViewClient(this));
		retryButton.setOnClickListener(new WebPageRetryClickListener(this));
		final WebSettings appWebViewSettings = webView.getSettings();
		appWebViewSettings.setBuiltInZoomControls(true);
		appWebViewSettings.setDisplayZoomControls(false);

		// Lets Back walk the WebView's history before leaving the screen.
		webView.setOnKeyListener(new BackKeyListener(this));

	}

	@Override
	public void onClick(View view) {
	}

}
