/*
 * Opens the system share chooser with a plain-text message and logs a share event once. The text
 * is the controller's shareApp message, a blank line, then the store address built from
 * play_store_base_url plus the package name. The isAppShare preference records that the event was
 * sent.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ShareAppClickListener implements View.OnClickListener {

	final MoreFragment controller;

	ShareAppClickListener(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		share.putExtra(
				Intent.EXTRA_TEXT,
				controller.shareApp + "\n\n"
						+ controller.getString(R.string.play_store_base_url)
						+ controller.getActivity().getPackageName());
		controller.startActivity(Intent.createChooser(share, "Share with"));
		
		SharedPreferences settings = controller.getActivity()
				.getSharedPreferences(
						controller.getActivity().getPackageName(), Context.MODE_PRIVATE);
		// The flag is set only after trackEvent succeeds. A throwing tracker leaves it false so
		// the next share retries, and the exception is reported through ErrorReportTask.
		if (!settings.getBoolean("isAppShare", false)) {
			try {
				controller.tracker.trackEvent(controller.getString(R.string.platform_engagement),
						controller.getString(R.string.action_app_shared),
						plobalapps.android.baselib.utils.AppSettings.instance.getEventLabel(), 1L,
						"app_shared_init_click");
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isAppShare", true);
				editor.commit();
			} catch (Exception e) {
				new ErrorReportTask(controller.activity, e, controller.getResources()
						.getString(R.string.app_id),
						controller.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
			}
		}
	}

}
