package com.normevo.store60.services;

import android.content.Context;
import android.os.Message;

import com.normevo.store60.config.AppConfig;

/**
 * The service's requests for the customer and the store's pages: login, registration, guest login, logout, addresses, the More page, info pages, contact details and my account.
 */
public class AccountRequests extends StoreRequests {

    public AccountRequests(Context context, AppConfig config) {
        super(context, config);
    }

    @Override
    public boolean handle(Message msg) {
        return false;
    }
}
