/*
 * Dismisses the dialog whichever button fired it and changes nothing on the MoreFragment it holds.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

class PreviewLogoutCancelListener implements DialogInterface.OnClickListener {

	final MoreFragment controller;

	PreviewLogoutCancelListener(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
