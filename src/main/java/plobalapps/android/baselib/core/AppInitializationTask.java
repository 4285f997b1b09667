/*
 * Runs the bootstrap request on a background thread and reports the outcome on the UI thread.
 * doInBackground builds the URL and headers, calls ApiHelper and checks both the HTTP status and
 * the reply's error flag. It then stores the settings and returns the raw body. Any failure stores
 * a message in error and returns null. onPostExecute chooses onSuccess or onFailure by whether
 * that result is null.
 */
package plobalapps.android.baselib.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.normevo.store60.R;

import org.json.JSONObject;

import java.net.URLEncoder;

import plobalapps.android.baselib.callbacks.ResponseCallback;
import plobalapps.android.baselib.model.ApiResponse;
import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.utils.AppSettings;

/**
 * Fetches the app's bootstrap from the app builder's server: the base URL of the store API, the
 * access token and the app's details. The reply is
 * {"error":0,"status":200,"message":"...","base_url":".../","access_token":"...","app":{...}}
 * ("app" keys: see AppSettings.saveAppDetails). The base URL (ending with "/") and the access
 * token go to SharedPreferences "BaseUrlPreference", keys "base_url" and "access_token", where
 * config.AppConfig reads them. The callback, which may be null, gets onRequestStart, then
 * onSuccess(reply text) or onFailure(message).
 */
// GET <server_address>apps/<app_id>/config?api_version=<api_version>; headers App-Id, Api-Key, Platform: ANDROID, Code-Version.
public class AppInitializationTask extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final String appId;
    private final String apiVersion;
    private final ResponseCallback callback;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has finished.
     */
    private String error;

    public AppInitializationTask(Context context, String appId, String apiVersion, ResponseCallback callback) {
        // Only the application context is kept, so the task does not hold an activity while it
        // runs.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.apiVersion = apiVersion;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onRequestStart();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String apiKey = context.getString(R.string.api_key);
            // server_address must end with "/", because "apps/" is appended directly. appId and
            // apiVersion are URL-encoded; for example, "1.2" stays "1.2" and a space becomes "+".
            String url = context.getString(R.string.server_address) + "apps/" + URLEncoder.encode(appId, "UTF-8")
                    + "/config?api_version=" + URLEncoder.encode(apiVersion, "UTF-8");
            ContentValues headers = new ContentValues();
            headers.put("App-Id", appId);
            headers.put("Api-Key", apiKey);
            headers.put("Platform", "ANDROID");
            // Reads the static AppSettings.instance directly, not through getInstance, so that
            // instance must already exist before this task runs.
            headers.put("Code-Version", AppSettings.instance.getCodeVersion());
            ApiResponse response = ApiHelper.getInstance(context).makeRequest(url, null, "GET", "", null, headers);
            // A body that is not JSON throws here and ends in onFailure with the exception text.
            JSONObject reply = new JSONObject(response.getBody());
            // A reply without an "error" key counts as error 1, so it fails. Without a "message",
            // the text falls back to the status, for example "HTTP 500".
            if (response.getStatusCode() != 200 || reply.optInt("error", 1) != 0) {
                error = reply.optString("message", "HTTP " + response.getStatusCode());
                return null;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).edit();
            // getString throws if base_url or access_token is missing, and then nothing is
            // written, because commit is never reached.
            editor.putString("base_url", reply.getString("base_url"));
            editor.putString("access_token", reply.getString("access_token"));
            // commit writes synchronously, which is acceptable on this background thread. If
            // saveAppDetails then throws, base_url and access_token stay stored even though the
            // task reports failure.
            editor.commit();
            AppSettings.getInstance(context).saveAppDetails(appId, apiKey, reply.optJSONObject("app"));
            return response.getBody();
        } catch (Exception e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a callback the settings are still saved; only the report is skipped.
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(error);
        }
    }
}
