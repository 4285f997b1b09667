/*
 * Runs on the handler's thread and passes each reply to the MoreFragment method for its what code:
 * 8, 11, 23, 34 or 38. Other codes are ignored without Handler's default handling.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class MoreMessageHandler extends Handler {

	final MoreFragment controller;

	MoreMessageHandler(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 8:
			controller.handleConfigResponse(msg);
			break;
		case 11:
			controller.handleInfoResponse(msg);
			break;

		case 23:
			controller.handleLoginResponse(msg);
			break;

		case 34:
			controller.handleTitlesResponse(msg);
			break;
		case 38:
			controller.handleMoreResponse(msg);
			break;
		default:
		}

	}

}
