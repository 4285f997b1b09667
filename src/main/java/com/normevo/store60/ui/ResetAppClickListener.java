/*
 * Confirmation handler that wipes the package-named preferences file, passes codes 24 and 23 to
 * sendRequest, then restarts the flow at ReviewActivity.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.normevo.store60.R;
import com.normevo.store60.activities.ReviewActivity;

class ResetAppClickListener implements DialogInterface.OnClickListener {
	final MoreFragment controller;

	ResetAppClickListener(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = controller.getActivity()
				.getSharedPreferences(
						controller.getActivity().getPackageName(),
						Context.MODE_PRIVATE).edit();
		// Clearing everything also drops the isAppRate and isAppShare flags, so those events are
		// tracked again afterwards.
		editor.clear();
		editor.commit();
		controller.sendRequest(24, null);
		controller.sendRequest(23, null);
		Intent restartIntent = new Intent(controller.activity,
				ReviewActivity.class);
		// The current activity is finished before the new one starts, and the transition animation
		// applies to that start.
		controller.activity.finish();
		controller.activity.startActivity(restartIntent);
		controller.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
		dialog.dismiss();
	}

}
