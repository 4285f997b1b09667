/*
 * Dialog button listener for an SSL error: it cancels the pending load through the SslErrorHandler
 * and then finishes the activity held by host.fragment, closing that screen.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelClickListener implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient host;
    final SslErrorHandler handler;

    SslCancelClickListener(CheckoutWebViewClient host, SslErrorHandler handler) {
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
        host.fragment.activity.finish();
    }
}
