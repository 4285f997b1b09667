/*
 * Passes replies from the service back to the profile fragment by request code, and ignores any
 * other code. The fragment wraps it in a Messenger and sends that with each request, so replies
 * arrive here.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ProfileHandler extends Handler {
    private final ProfilePageFragment fragment;

    ProfileHandler(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 9: cart, 10: wishlist, 15: my account
        switch (msg.what) {
            case 9:
                fragment.handleAddToCartResponse(msg);
                break;
            case 10:
                fragment.handleFavouriteResponse(msg);
                break;
            case 15:
                fragment.handleAccountResponse(msg);
                break;
            default:
                break;
        }
    }
}
