/*
 * Once the account page finishes loading, it hides the progress bar and shows the WebView, which
 * handleAccountResponse has just told to load the URL.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MyAccountWebViewClient extends WebViewClient {
    private final ProfilePageFragment fragment;

    MyAccountWebViewClient(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.myAccountProgressBar.setVisibility(View.GONE);
        fragment.myAccountWebView.setVisibility(View.VISIBLE);
    }
}
