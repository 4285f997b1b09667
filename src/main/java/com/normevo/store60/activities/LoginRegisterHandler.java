/*
 * Routes responses for the login and register screen by the "TAG" string in the message bundle.
 * The init string goes to handleInitResponse and the register string goes to
 * handleRegisterResponse, each compared ignoring case.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.normevo.store60.R;

@SuppressLint("HandlerLeak")
class  LoginRegisterHandler extends Handler {

    final LoginRegisterActivity activity;

    LoginRegisterHandler(LoginRegisterActivity activity) {

        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {

        Bundle bundle = msg.getData();

        // Messages without a TAG, or with any other tag, are dropped without action.
        if (bundle != null && bundle.containsKey("TAG")) {
            String tag = bundle.getString("TAG");
            if (tag.equalsIgnoreCase(activity.getResources().getString(R.string.init))) {
                activity.handleInitResponse(msg);
            } else if (tag.equalsIgnoreCase(activity.getResources()
                    .getString(R.string.register))) {
                activity.handleRegisterResponse(msg);
            }
        }
    }
}
