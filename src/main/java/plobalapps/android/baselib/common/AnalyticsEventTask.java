/*
 * Runs on an AsyncTask background thread. It form-encodes the three values and posts them through
 * ApiHelper, ignoring the reply.
 */
package plobalapps.android.baselib.common;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

import plobalapps.android.baselib.utils.ApiHelper;

/**
 * Sends one analytics event (feature, action, status) to the server. It never throws.
 */
// POST <base_url>analytics-event (base_url from "BaseUrlPreference"/"base_url", else R.string.server_address), form fields feature, action, status; headers App-Id, Api-Key, Platform: ANDROID, Code-Version.
public class AnalyticsEventTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final String feature;
    private final String action;
    private final String status;
    private final String apiKey;
    private final String appId;

    public AnalyticsEventTask(Context context, String feature, String action, String status, String apiKey, String appId) {
        this.context = context;
        this.feature = feature;
        this.action = action;
        this.status = status;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Each value is prefixed with "" so that a null becomes the text "null" instead of
            // throwing. URLEncoder turns spaces into "+"; for example, "add to cart" is sent as
            // "add+to+cart".
            String body = "feature=" + URLEncoder.encode("" + feature, "UTF-8")
                    + "&action=" + URLEncoder.encode("" + action, "UTF-8")
                    + "&status=" + URLEncoder.encode("" + status, "UTF-8");
            // Catching Throwable also covers Errors, so a failed send never reaches the caller and
            // is not retried.
            ApiHelper.getInstance(context).postForm("analytics-event", body, appId, apiKey);
        } catch (Throwable e) {
            // an event that cannot be sent is dropped
        }
        return null;
    }
}
