/*
 * Opens this app's store listing and logs a rating event once. The listing address is the
 * play_store_base_url string followed by the package name. A boolean in the package-named
 * preferences file records that the event was already sent.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class RateAppClickListener implements View.OnClickListener {
	final MoreFragment controller;

	RateAppClickListener(MoreFragment controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(controller
				.getString(R.string.play_store_base_url)
				+ controller.getActivity().getPackageName()));
		controller.startActivity(intent);
		controller.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
		SharedPreferences settings = controller.getActivity()
				.getSharedPreferences(
						controller.getActivity().getPackageName(), Context.MODE_PRIVATE);
		// The flag is written only after trackEvent returns. If tracking throws, the flag stays
		// false and the next click tries again, and the exception goes to ErrorReportTask instead
		// of propagating.
		if (!settings.getBoolean("isAppRate", false)) {
			try {
				controller.tracker.trackEvent(controller.getString(R.string.platform_engagement),
						controller.getString(R.string.action_app_rate),
						plobalapps.android.baselib.utils.AppSettings.instance.getEventLabel(), 1L,
						"rate_app_init_click");
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("isAppRate", true);
				// commit writes synchronously, so the flag is stored before the next click can
				// read it.
				editor.commit();
			} catch (Exception e) {
				new ErrorReportTask(controller.activity, e, controller.getResources()
						.getString(R.string.app_id),
						controller.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
			}
		}
	}

}
