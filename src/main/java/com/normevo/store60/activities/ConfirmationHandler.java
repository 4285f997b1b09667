package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Handler to handle responses for the order confirmation screen.
 */
@SuppressLint("HandlerLeak")
class  ConfirmationHandler extends Handler {

    final OrderConfirmationActivity activity;

    ConfirmationHandler(OrderConfirmationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 27 is handled, and it goes to handleOrderDetailsResponse; any other code is ignored.
        switch (msg.what) {
            case 27:
                activity.handleOrderDetailsResponse(msg);
                break;
        }
    }

}
