/*
 * The no-argument Handler constructor binds it to the looper of the building thread. Each of the
 * five codes maps to one CategoriesFragment method, which gets the whole Message.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Sends service replies to the host fragment by msg.what; unlisted codes are ignored. The handler
 * keeps a strong reference to the host, so queued messages keep the fragment alive until handled.
 */
@SuppressLint("HandlerLeak")
class CategoriesMessageHandler extends Handler {
    final CategoriesFragment host;

    CategoriesMessageHandler(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                this.host.handleCategoriesResponse(msg);
                break;

            case 34:
                // Code 34 means pagination here, while the cart screen routes 34 to its screen
                // flags, so codes carry meaning only within one handler.
                this.host.handlePaginationResponse(msg);
                break;


            case 39:
                this.host.handleCollectionResponse(msg);
                break;
            case 40:
                this.host.handleFinalResponse(msg);
                break;

            case 19:
                this.host.handleBannersResponse(msg);
                break;


        }
    }
}
