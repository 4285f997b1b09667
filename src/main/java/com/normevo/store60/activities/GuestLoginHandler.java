/*
 * Routes service replies for GuestLoginActivity by the "TAG" string in the message data. A tag
 * equal to the init string resource, ignoring case, goes to handleInitResponse, and any other tag
 * goes to handleResponse. Messages with no TAG key are dropped.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store60.R;

@SuppressLint("HandlerLeak")
class GuestLoginHandler extends Handler {
    final GuestLoginActivity activity;

    GuestLoginHandler(GuestLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            if (bundle.containsKey("TAG")) {
                if (bundle.getString("TAG")
                        .equalsIgnoreCase(
                                activity.getResources().getString(
                                        R.string.init))) {
                    activity.handleInitResponse(msg);
                } else {
                    activity.handleResponse(msg);
                }
            }
        }
    }
}
