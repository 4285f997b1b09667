/*
 * Ties WebViewTitleActivity's progress bar to page loads. onPageStarted shows the bar and
 * onPageFinished hides it, each after calling the platform default.
 */
package com.normevo.store60.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the activity's progress bar while a page loads and hides it when the page has finished.
 */
class WebViewTitleClient extends WebViewClient {

    final WebViewTitleActivity activity;

    WebViewTitleClient(WebViewTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // When the activity has no bar, pages still load, just with no indicator.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
