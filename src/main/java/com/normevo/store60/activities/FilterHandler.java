/*
 * Handler tied to a FilterActivity2 that receives messages on the looper it was created on; every
 * message falls to the empty default branch.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class FilterHandler extends Handler {

    final FilterActivity2 activity;

    FilterHandler(FilterActivity2 activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

}
