/*
 * Attached to a dialog that holds a pending SslErrorHandler from checkout. The order of steps
 * cancels the WebView's pending request before the dialog closes, then ends the whole activity
 * rather than returning to the page.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

/**
 * Handles back on the SSL error dialog: it cancels the pending load, dismisses the dialog and
 * finishes the checkout activity.
 */
class CheckoutSslDialogKeyListener implements DialogInterface.OnKeyListener {
    final CheckoutWebViewClient client;
    final SslErrorHandler handler;

    CheckoutSslDialogKeyListener(CheckoutWebViewClient client, SslErrorHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key-up is acted on. The down event returns false and is not consumed.
        if (event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_BACK) {
            this.handler.cancel();
            dialog.dismiss();
            // The activity is reached through the client's fragment field.
            this.client.fragment.activity.finish();
            return true;
        }
        return false;
    }
}
