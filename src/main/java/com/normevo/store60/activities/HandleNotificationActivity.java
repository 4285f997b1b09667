/*
 * Pass-through screen for notification taps: each intent, at creation or through onNewIntent, is
 * parsed, its feature id is stored in the static MainMenuTypeThree.selectedFeature, and then the
 * next screen starts and this one finishes without animation. That static field is the only
 * hand-off to the main screen, so it is set before startActivity.
 */
package com.normevo.store60.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.normevo.store60.MainMenuTypeThree;

import org.json.JSONObject;

import plobalapps.android.baselib.core.DebugLog;

/**
 * Target of a push notification tap (GCMIntentService, extra "json" = the push payload). It shows
 * nothing: it logs the notification, opens the main screen (or the splash screen when the app is
 * not running, so that it starts up as usual) and finishes.
 */
public class HandleNotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest notification.
		setIntent(intent);
		handleNotification(intent);
	}

	private void handleNotification(Intent intent) {
		try {
			String json = intent != null ? intent.getStringExtra("json") : null;
			// Without a json extra, selectedFeature keeps its earlier value and only the
			// navigation below runs.
			if (json != null) {
				JSONObject payload = new JSONObject(json);
				// the main screen opens on the feature the payload names
				MainMenuTypeThree.selectedFeature = payload.optString("app_feature_id");
				DebugLog.log("notification", "opened notification "
						+ payload.optString("notification_id") + " (feature "
						+ payload.optString("app_feature_id") + "): "
						+ payload.optString("title"));
			}
		} catch (Exception e) {
			// A malformed payload is only logged; the navigation below still runs.
			DebugLog.log("notification", "bad notification payload: " + e.getMessage());
		}
		// Alone in its task, this activity was started while the app was not running.
		Intent next;
		if (isTaskRoot()) {
			next = new Intent(this, SplashActivity.class);
		} else {
			next = new Intent(this, MainMenuTypeThree.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running main screen and removes the screens above
			// it, instead of stacking a new copy.
			next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(next);
		finish();
		// Zero animations keep this pass-through step from being seen.
		overridePendingTransition(0, 0);
	}
}
