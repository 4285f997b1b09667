/*
 * Not a Handler itself: the host hands it each Message, and it calls the matching CartFragment
 * method. It ignores any other what code. The codes match those sent by CouponEditorActionListener
 * (8) and CouponCheckClickListener (35).
 */
package com.normevo.store60.ui;

import android.os.Message;

/**
 * Routes the coupon replies of the cart screen: 8 is the login check that precedes applying a
 * coupon, 35 the coupon result itself.
 */
class CouponResponseHandler {
    final CartFragment host;

    CouponResponseHandler(CartFragment host) {
        this.host = host;
    }

    void handleResponse(Message msg) {
        switch (msg.what) {
            case 8:
                host.handleLoginCheck(msg);
                break;
            case 35:
                host.handleCouponResponse(msg);
                break;
            default:
                break;
        }
    }
}
