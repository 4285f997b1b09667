package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Routes service replies: type 17 goes to openTrackOrder and type 28 to handleOrderStatus. Other
 * types are dropped without calling the default handler.
 */
@SuppressLint("HandlerLeak")
class ThankYouHandler extends Handler {

    final ThankYouActivity activity;

    ThankYouHandler(ThankYouActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 17:
                this.activity.openTrackOrder(msg);
                break;
            case 28:
                this.activity.handleOrderStatus(msg);
                break;
        }
    }
}
