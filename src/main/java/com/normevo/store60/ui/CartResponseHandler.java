/*
 * Receives only the codes CartMessageHandler forwards and passes each whole Message to a single
 * CartFragment method. Code 17 is the one case that also changes views here, before the fragment
 * method runs, so the order of these three lines matters.
 */
package com.normevo.store60.ui;

import android.os.Message;
import android.view.View;

/**
 * Routes the cart replies of the cart screen by request code: 9 list, update and delete; 17 the
 * place-order query; 27 order details; 30 re-synced cart lines; 31 validation; 34 screen flags.
 */
class CartResponseHandler {
    final CartFragment host;

    CartResponseHandler(CartFragment host) {
        this.host = host;
    }

    void handleResponse(Message msg) {
        switch (msg.what) {
            case 9:
                host.handleUpdateResponse(msg);
                break;
            case 17:
                // The overlay shown by PlaceOrderClickListener is cleared here, since
                // handlePlaceOrderResponse leaves it as it is.
                host.progressBar.setVisibility(View.GONE);
                host.transparentView.setVisibility(View.GONE);
                host.handlePlaceOrderResponse(msg);
                break;
            case 27:
                host.handleOrderDetailsResponse(msg);
                break;
            case 30:
                host.handleOrderResponse(msg);
                break;
            case 31:
                host.handleValidateResponse(msg);
                break;
            case 34:
                host.handleCartUpdate(msg);
                break;
            default:
                // Any other code is dropped silently; CartMessageHandler forwards none.
                break;
        }
    }
}
