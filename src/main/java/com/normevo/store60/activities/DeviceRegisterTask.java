/*
 * Background task that sends the device token and mac id to the server URL saved as base_url in
 * BaseUrlPreference. If the reply is HTTP 200 and its JSON error field is 0, it marks the token as
 * sent in the activity's user session. doInBackground builds the headers and a form-encoded PUT
 * body and returns the ApiResponse. It returns null when no base URL is stored or the request
 * throws. onPostExecute hands the result to onDeviceRegistered on the main thread.
 */
package com.normevo.store60.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normevo.store60.R;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import plobalapps.android.baselib.model.ApiResponse;
import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.utils.ErrorReportTask;

class DeviceRegisterTask extends AsyncTask<String, String, ApiResponse> {


    final SplashActivity activity;
    private ApiResponse response;
    private String deviceToken = "";
    private String macId = "";

    //Send device Id to your Server
    public DeviceRegisterTask(SplashActivity activity, String deviceToken, String macId) {
        this.activity = activity;
        this.deviceToken = deviceToken;
        this.macId = macId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ApiResponse doInBackground(String... params) {
        try {
            SharedPreferences sharedpreferences = this.activity.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE);
            String baseUrl = sharedpreferences.getString("base_url", "");
            // With no stored base URL nothing is sent, and the task ends with a null result, which
            // onDeviceRegistered ignores.
            if (!TextUtils.isEmpty(baseUrl)) {
                // The endpoint is the base URL with register-device appended directly, so the
                // stored base URL must already end with its path separator.
                String url = baseUrl + "register-device";

                ContentValues headers = new ContentValues();
                headers.put("App-Id", this.activity.config.getAppId().toString());
                headers.put("Platform", "ANDROID");
                headers.put("Code-Version", AppSettings.instance.getCodeVersion());
                headers.put("Api-Key", this.activity.config.getApiKey().toString());
                PackageManager manager = this.activity.getApplicationContext().getPackageManager();
                String installerPackageName = manager.getInstallerPackageName(this.activity.getApplicationContext().getPackageName());
                // The Source header depends on which package installed the app. It is the store
                // source only when the installer name equals the installed_from_google string. It
                // is the testing source otherwise, including when the installer name is null.
                if (installerPackageName != null && installerPackageName.equals(this.activity.getApplicationContext().getResources().getString(R.string.installed_from_google))) {
                    headers.put("Source", this.activity.getApplicationContext().getResources().getString(R.string.source_store));
                } else {
                    headers.put("Source", this.activity.getApplicationContext().getResources().getString(R.string.source_testing));
                }

                // Form body of the PUT, joined exactly as given: token "abc" and mac id "m1" give
                // "device_token=abc&mac_id=m1".
                String params1 = "device_token=" + deviceToken + "&mac_id=" + macId;

                this.response = ApiHelper.getInstance(this.activity).makeRequest(
                        url, "application/x-www-form-urlencoded", "PUT", "", params1, headers);
                return this.response;
            }
        } catch (Exception e) {
            // Any failure while building or sending the request is reported, and the task then
            // returns null.
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key), "");
            task.execute();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ApiResponse result) {
        onDeviceRegistered(result);
    }

    protected void onDeviceRegistered(ApiResponse result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                if (!TextUtils.isEmpty(result.getBody())) {

                    JSONObject jsonObject = new JSONObject(result.getBody());
                    // getInt and getString throw when a key is missing. A body without error,
                    // message or status therefore ends in the catch below, and the token stays
                    // marked unsent.
                    int code = jsonObject.getInt("error");
                    String message = jsonObject.getString("message");

                    int status = jsonObject.getInt("status");
                    //response header status
                    if (result.getStatusCode() == HttpURLConnection.HTTP_OK && code == 0) {
                        //device token updated
                        this.activity.userSession.setDeviceTokenSent(true);
                    }
                }
            } catch (Exception e) {
                ErrorReportTask task = new ErrorReportTask(this.activity, e,
                        this.activity.getResources().getString(R.string.app_id),
                        this.activity.getResources().getString(R.string.api_key), "");
                task.execute();
            }

        }
    }

}
