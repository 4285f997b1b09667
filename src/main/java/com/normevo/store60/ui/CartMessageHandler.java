/*
 * Delegates by msg.what to one of two helpers reached through fields of the host fragment, read at
 * each message. The no-argument Handler constructor ties it to the looper of the thread that
 * builds it, where handleMessage then runs.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Receives every service reply of the cart screen. Coupon and login-check replies go to the
 * fragment's CouponResponseHandler, cart, order and place-order replies to its CartResponseHandler.
 * Replies with any other code are ignored. The handler keeps a strong reference to the fragment.
 */
@SuppressLint("HandlerLeak")
class CartMessageHandler extends Handler {
    final CartFragment host;

    CartMessageHandler(CartFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
            case 35:
                // Code 8 is the login check that ApplyCouponClickListener sends before a coupon is
                // applied.
                host.couponResponseHandler.handleResponse(msg);
                break;
            case 9:
            case 17:
            case 27:
            case 30:
            case 31:
            case 34:
                host.cartResponseHandler.handleResponse(msg);
                break;
            default:
                break;
        }
    }
}
