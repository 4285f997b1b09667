/*
 * Background task that registers with Google Cloud Messaging. It stores the resulting registration
 * id both on the splash activity and as the device token in its user session. doInBackground
 * returns a status text that is only logged and passed to onRegistrationFinished, which does
 * nothing beyond the base post-execute step.
 */
package com.normevo.store60.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.normevo.store60.R;

import java.io.IOException;

import plobalapps.android.baselib.utils.ErrorReportTask;

class GcmRegisterTask extends AsyncTask<String, String, String> {
    final SplashActivity activity;

    public GcmRegisterTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String msg;
        try {
            // The client is created once and kept on the activity, so later runs reuse it.
            if (this.activity.gcmClient == null) {
                this.activity.gcmClient = GoogleCloudMessaging.getInstance(this.activity.getApplicationContext());
            }
            // register blocks on the network, which is why it runs in doInBackground. The sender
            // id comes from the gcm_id string.
            this.activity.registrationId = this.activity.gcmClient.register(this.activity.getResources().getString(R.string.gcm_id));

            Log.d("RegisterActivity", "registerInBackground - regId received");
            msg = "Device registered, registration ID=" + this.activity.registrationId;

            this.activity.userSession.setDeviceToken(this.activity.registrationId);
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            Log.d("RegisterActivity", "Error: " + msg);
            ErrorReportTask task = new ErrorReportTask(this.activity, ex,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key), "");
            task.execute();
        }
        Log.d("RegisterActivity", "AsyncTask completed");
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        onRegistrationFinished(msg);
    }

    protected void onRegistrationFinished(String msg) {
        super.onPostExecute(msg);
    }
}
