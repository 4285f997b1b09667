/*
 * Dispatches LoginActivity service replies by message code. Code 8 goes to handleLogin and code 9
 * to vendorLogin; every other code is ignored.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                activity.handleLogin(msg);
                break;
            case 9:
                activity.vendorLogin(msg);
                break;
            default:
                break;
        }
    }
}
