/*
 * Response callback for the splash screen's config load. For both onSuccess and onFailure, the
 * outcome depends on the access token AppConfig holds and on the activity's initialized flag. On
 * success with a token, the app moves on and is marked initialized. With no token, on success or
 * failure, the retry dialog is shown.
 */
package com.normevo.store60.activities;

import android.text.TextUtils;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import plobalapps.android.baselib.callbacks.ResponseCallback;
import plobalapps.android.baselib.utils.ErrorReportTask;

class SplashCallback implements ResponseCallback {

    final SplashActivity activity;

    SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(Object value) {
        try {
            if (!this.activity.initialized) {
                AppConfig appConfig = AppConfig.getInstance(this.activity);
                String accessToken = appConfig.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    this.activity.checkAndProceed();
                    this.activity.sendAppDetails();
                    // Set last, so a later onSuccess skips the whole block and the app does not
                    // proceed or send details twice. If either call above throws, the flag stays
                    // false.
                    this.activity.initialized = true;
                } else {
                    this.activity.showRetryDialog();
                }

            }
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }

    @Override
    public void onFailure(Object value) {
        try {
            AppConfig appConfig = AppConfig.getInstance(this.activity);
            String accessToken = appConfig.getAccessToken();

            // A failure while a token is already present, or after initialization, is ignored.
            if (!this.activity.initialized) {
                if (TextUtils.isEmpty(accessToken)) {
                    this.activity.showRetryDialog();

                }

            }
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }

}
