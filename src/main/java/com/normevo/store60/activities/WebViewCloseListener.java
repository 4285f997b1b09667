/*
 * Close button handler that finishes WebViewTitleActivity.
 */
package com.normevo.store60.activities;

import android.view.View;

class WebViewCloseListener implements View.OnClickListener {

    final WebViewTitleActivity activity;

    WebViewCloseListener(WebViewTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
