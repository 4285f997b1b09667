/*
 * Receives each Message sent to ShopifyService's Messenger and hands it to the service's
 * AppConfig, falling back to the default Handler only when that call returns false.
 */
package com.normevo.store60.services;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ServiceHandler extends Handler {

    final ShopifyService service;

    ServiceHandler(ShopifyService callingService) {
        this.service = callingService;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!service.helper.handleMessage(msg)) {
            super.handleMessage(msg);
        }
    }

}
