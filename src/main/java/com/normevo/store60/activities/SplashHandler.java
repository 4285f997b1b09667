/*
 * Routes service replies for the splash screen: type 1 goes to handleInitResponse and type 41 to
 * handleAnalyticsResponse. Every other type is passed to the default Handler.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.activity.handleInitResponse(msg);
                break;
            case 41: {
                this.activity.handleAnalyticsResponse(msg);
            }
            break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
