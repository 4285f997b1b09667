/*
 * Routes service replies for the address screen: type 22 to handleLocationResponse and type 25 to
 * handleVerifyResponse. Other types are dropped without calling the default handler.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class EditAddressHandler extends Handler {

    final EditAddressActivity activity;

    EditAddressHandler(EditAddressActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 22:
                activity.handleLocationResponse(msg);
                break;
            case 25:
                activity.handleVerifyResponse(msg);
                break;
        }
    }
}
