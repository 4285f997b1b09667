/*
 * Dispatches service replies for the product details screen to its handler methods by
 * message.what: 6 for the product, 9 for the cart, 10 for the wishlist and 32 for the config.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes replies to the product screen by message.what. Codes other than 6, 9, 10 and 32 fall
 * through to Handler's default handling.
 */
@SuppressLint("HandlerLeak")
class ProductDetailsMessageHandler extends Handler {
    /**
     * Holds the activity directly, so a message handled after the screen closes still calls its
     * methods.
     */
    final ProductDetailsActivity activity;

    ProductDetailsMessageHandler(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Each what value is also the request code the screen sends; for example, request 10 from
        // the wishlist listener returns here as 10.
        switch (message.what) {
            case 6:
                activity.handleProductResponse(message);
                break;
            case 9:
                activity.handleCartResponse(message);
                break;
            case 10:
                activity.handleWishlistResponse(message);
                break;
            case 32:
                activity.handleConfigResponse(message);
                break;
            default:
                super.handleMessage(message);
        }
    }
}
