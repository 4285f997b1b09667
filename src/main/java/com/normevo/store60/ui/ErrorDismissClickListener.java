/*
 * Dialog button handler that passes code 23 to the more-screen fragment's sendRequest, then closes
 * the dialog.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

class ErrorDismissClickListener implements DialogInterface.OnClickListener {

	final MoreFragment controller;

	ErrorDismissClickListener(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		controller.sendRequest(23, null);
		dialog.dismiss();
	}
}
