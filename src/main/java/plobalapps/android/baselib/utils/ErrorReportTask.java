/*
 * Builds a URL-encoded form describing one exception, with device and build details, and posts it
 * in the background through the shared ApiHelper's postForm.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;

/**
 * Reports a caught exception to the server. It never throws: every error is swallowed.
 */
// POST <base_url>error-report (base_url from "BaseUrlPreference"/"base_url", else R.string.server_address), form fields app_id, api_key, screen, exception, message, stack_trace, device_model, os_version, code_version; headers App-Id, Api-Key, Platform: ANDROID, Code-Version.
public class ErrorReportTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final Throwable error;
    private final String appId;
    private final String apiKey;
    private final String screen;

    public ErrorReportTask(Context context, Throwable error, String appId, String apiKey, String screen) {
        this.context = context;
        this.error = error;
        this.appId = appId;
        this.apiKey = apiKey;
        this.screen = screen;
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Read when the task runs, so it reflects whatever AppSettings holds at that moment.
            String codeVersion = AppSettings.instance.getCodeVersion();
            // Every value goes through encode, so a null error yields empty exception and message
            // fields, and spaces or ampersands in a message cannot split the form.
            String body = "app_id=" + encode(appId)
                    + "&api_key=" + encode(apiKey)
                    + "&screen=" + encode(screen)
                    + "&exception=" + encode(error == null ? "" : error.getClass().getName())
                    + "&message=" + encode(error == null ? "" : error.getMessage())
                    + "&stack_trace=" + encode(Log.getStackTraceString(error))
                    + "&device_model=" + encode(Build.MODEL)
                    + "&os_version=" + encode(Build.VERSION.RELEASE)
                    + "&code_version=" + encode(codeVersion);
            // ApiHelper.getInstance binds only the first context it sees, so the context given to
            // this task is used only if none was bound before.
            ApiHelper.getInstance(context).postForm("error-report", body, appId, apiKey);
        } catch (Throwable e) {
            // a report that cannot be sent is dropped
        }
        return null;
    }

    private static String encode(String value) throws Exception {
        // A null value becomes an empty field rather than the text "null"; every Java platform
        // supports UTF-8, so the declared exception does not occur.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
