package com.normevo.store60.services;

import android.content.Context;
import android.os.Message;

import com.normevo.store60.config.AppConfig;

/**
 * The service's requests for the cart and checkout: cart lines, order summary, validation, coupons, placing the order, checkout pages, payment modes and the order status.
 */
public class CartRequests extends StoreRequests {

    public CartRequests(Context context, AppConfig config) {
        super(context, config);
    }

    @Override
    public boolean handle(Message msg) {
        return false;
    }
}
