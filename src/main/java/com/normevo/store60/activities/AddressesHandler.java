package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class  AddressesHandler extends Handler {

    final MyAddressesActivity activity;

    AddressesHandler(MyAddressesActivity activity) {

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 22 (list, config and the postcode check sent by the select button) goes to
        // handleResponse; 31 answers the validate request; other codes are ignored.
        switch (msg.what) {
            case 22:
                activity.handleResponse(msg);
                break;
            case 31:
                activity.handleValidateResponse(msg);
                break;
        }
    }

}
