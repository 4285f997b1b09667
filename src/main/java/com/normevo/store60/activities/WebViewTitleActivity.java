/*
 * Full-screen web page with a title bar and a close button. It loads the "url" intent extra in a
 * zoomable WebView and shows the "title" extra above it. Page callbacks go to a WebViewTitleClient
 * built with this activity; webView and progressBar are package-visible, unlike the other views.
 */
package com.normevo.store60.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class WebViewTitleActivity extends android.support.v7.app.AppCompatActivity {
    private TextView titleText;
    WebView webView;
    ProgressBar progressBar;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_title);
        setupWebView();
    }

    private void setupWebView() {
        try {
            closeButton = (ImageView) findViewById(R.id.webview_close_iv);
            // Tints the close icon black whatever its drawable colour.
            closeButton.setColorFilter(Color.parseColor("#000000"));
            closeButton.setOnClickListener(new WebViewCloseListener(this));

            titleText = (TextView) findViewById(R.id.webview_title_name_tv);
            progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
            webView = (WebView) findViewById(R.id.webview_webview);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Scale 1 with a wide viewport opens the page zoomed out to fit its full width.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            // On-screen zoom buttons are hidden on API 11 and up, while pinch zoom stays on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setDisplayZoomControls(false);
            }

            webView.setWebViewClient(new WebViewTitleClient(this));
            // A missing extra passes null to loadUrl, and a missing title leaves the text empty.
            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
            String title = getIntent().getStringExtra("title");
            titleText.setText(title);

        } catch (Exception e) {
            // Any setup failure is reported, and the screen stays open with whatever was set up.
            new ErrorReportTask(this, e, getResources()
                    .getString(R.string.app_id), getResources()
                    .getString(
                            R.string.api_key), getClass().getSimpleName())
                    .execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webview_title, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // All menu items are left to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
