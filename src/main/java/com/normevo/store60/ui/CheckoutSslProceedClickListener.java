/*
 * Dialog button listener that cancels the pending load through the stored SslErrorHandler,
 * whichever button it is attached to. It does not dismiss the dialog itself.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class CheckoutSslProceedClickListener implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient host;
    final SslErrorHandler handler;

    CheckoutSslProceedClickListener(CheckoutWebViewClient host, SslErrorHandler handler) {
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
