/*
 * Builds its view in code: a WebView filling a FrameLayout, with a centered ProgressBar over it.
 * The URL comes from the JSON string argument feature_details. The bar hides when a page finishes
 * loading or when the URL cannot be read, and a key listener routes back presses to the page
 * history.
 */
package plobalapps.android.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONObject;

/**
 * Shows the web page named by the "feature_details" argument (elements_json.webview_url). The back
 * key goes back inside the page while it can.
 */
public class ProductDetailFragment extends Fragment {
    private WebView webView;
    private ProgressBar progressBar;

    public ProductDetailFragment() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageClient());
        webView.setOnKeyListener(new BackKeyListener());
        rootView.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getActivity());
        rootView.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        try {
            // Missing arguments, missing keys or invalid JSON all throw and land in the catch,
            // leaving a blank page with the bar hidden.
            JSONObject featureDetails = new JSONObject(getArguments().getString("feature_details"));
            String url = featureDetails.getJSONObject("elements_json").getString("webview_url");
            webView.loadUrl(url);
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }
        return rootView;
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, including pages reached by links; once hidden, the bar
            // is never shown again.
            progressBar.setVisibility(View.GONE);
        }
    }

    private class BackKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Both the press and the release are consumed while there is history, but goBack runs
            // only on release, so one back press moves back exactly one page. With no history, the
            // key falls through to the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    webView.goBack();
                }
                return true;
            }
            return false;
        }
    }
}
