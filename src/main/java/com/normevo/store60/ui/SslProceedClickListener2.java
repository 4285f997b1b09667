package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslProceedClickListener2 implements DialogInterface.OnClickListener {
    final CheckoutWebViewClient host;
    final SslErrorHandler handler;

    SslProceedClickListener2(CheckoutWebViewClient host, SslErrorHandler handler) {
        this.host = host;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
