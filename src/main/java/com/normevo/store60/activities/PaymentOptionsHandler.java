/*
 * Receives messages for PaymentOptionsActivity on the main thread and passes only what == 26 to
 * handlePaymentModesResponse. Any other code is ignored.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class PaymentOptionsHandler extends Handler {
	final PaymentOptionsActivity activity;

	PaymentOptionsHandler(PaymentOptionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 26:
			activity.handlePaymentModesResponse(msg);
			break;
		}
	}

}
