/*
 * Receives service replies for the contact screen. Type 21 is handed to handleContactResponse,
 * after which the progress bar is hidden; other types go to the default Handler.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class ContactUsHandler extends Handler {

    final ContactUsActivity activity;

    ContactUsHandler(ContactUsActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                this.activity.handleContactResponse(msg);
                this.activity.progressBar.setVisibility(View.GONE);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
