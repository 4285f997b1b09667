package com.normevo.store60.ui;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

	final MoreFragment controller;

	DismissClickListener2(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
