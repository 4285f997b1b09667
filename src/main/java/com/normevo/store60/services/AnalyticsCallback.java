/*
 * Sends one analytics request and relays its outcome to a waiting Messenger. sendAnalytics builds
 * an ApiHelper with this object as its response handler, sets key, app, version and platform
 * headers, and sends to a base URL kept in shared preferences. The library then calls onSuccess or
 * onFailure. Both callbacks reply to replyTo with message code 41 and a Bundle holding
 * REQUEST_STATUS and RESPONSE, and onSuccess also saves the body to preferences.
 */
package com.normevo.store60.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.utils.AppSettings;

public class AnalyticsCallback extends HttpResponseHandler {
    private Messenger replyTo = null;
    private Context context = null;
    private JSONObject params;
    /**
     * Only tested for emptiness in sendAnalytics, where a non-empty value picks the URL with the
     * token query; its text is not put into the request.
     */
    private String code;

    public AnalyticsCallback(Messenger replyTo, Context context, JSONObject params) {
        this.params = params;
        this.replyTo = replyTo;
        this.context = context;
    }

    public AnalyticsCallback(Messenger replyTo, Context context, JSONObject params, String s) {
        this.params = params;
        this.replyTo = replyTo;
        this.context = context;
        this.code = s;
    }

    public void sendAnalytics() {
        try {

            ApiHelper client = new ApiHelper(this);
            // getString throws JSONException when api_key or app_id is missing, and the catch
            // below swallows it, so no request goes out and replyTo gets no message.
            client.addHeader("Api-Key", this.params.getString("api_key"));
            client.addHeader("App-Id", this.params.getString("app_id"));
            client.addHeader("Code-Version", AppSettings.instance.getCodeVersion());
            client.addHeader("Platform", "ANDROID");
            // An empty or absent base_url means nothing is sent and the caller gets no reply
            // either.
            String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                if (!TextUtils.isEmpty(code)) {
                    client.send(baseUrl + "analytics?analytics_access_token=YOUR_ANALYTICS_ACCESS_TOKEN");
                } else {
                    client.send(baseUrl + "analytics");
                }
            }
        } catch (Exception ex) {
            // request could not be built; nothing is sent
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] content, Throwable error) {
        // With a null body no message is sent, so a waiting caller is not told of this failure.
        if (content != null) {
            try {

                String jsonMsg = new String(content);
                Log.d("OnFailure", jsonMsg);

                Message msg = Message.obtain(null, 41);
                Bundle b = new Bundle();
                b.putBoolean("REQUEST_STATUS", false);
                b.putString("RESPONSE", jsonMsg);
                msg.setData(b);
                replyTo.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onSuccess(int arg0, Header[] headers, byte[] content) {
        try {

            // A null body throws here and is caught, so no reply is sent; an empty body also sends
            // nothing.
            String jsonResponse = new String(content);
            Log.d("Analytics", jsonResponse);
            if (!TextUtils.isEmpty(jsonResponse)) {

                Message msg = Message.obtain(null, 41);
                Bundle b = new Bundle();
                b.putBoolean("REQUEST_STATUS", true);
                b.putString("RESPONSE", jsonResponse);
                // commit writes synchronously before the reply is sent, so a receiver that reads
                // GOOGLE_ANALYTICS_RESPONSE from the package-named preferences after the message
                // finds this body.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString("GOOGLE_ANALYTICS_RESPONSE", jsonResponse).commit();
                msg.setData(b);
                replyTo.send(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
