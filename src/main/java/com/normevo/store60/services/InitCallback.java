/*
 * Performs the init request for the app and passes the server's answer back through a Messenger.
 * sendInit sets the same identity headers as the analytics request plus a Source header chosen by
 * the installer, reads the device token and MAC id from UserSession, and builds the URL from the
 * stored base URL. The library then calls onSuccess or onFailure on this handler, and both reply
 * with message code 1, REQUEST_STATUS and, where there is one, RESPONSE. Exceptions are not
 * rethrown; they are sent through ErrorReportTask with the app id and key taken from resources,
 * not from params.
 */
package com.normevo.store60.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store60.R;

import org.apache.http.Header;
import org.json.JSONObject;

import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.network.HttpResponseHandler;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.core.UserSession;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class InitCallback extends HttpResponseHandler {
    private Messenger replyTo = null;
    private Context context = null;
    private JSONObject params;
    /**
     * When not empty, sent as the code query parameter and placed first in the query string.
     */
    private String code;

    public InitCallback(Messenger replyTo, Context context, JSONObject params) {
        this.params = params;
        this.replyTo = replyTo;
        this.context = context;
    }

    public InitCallback(Messenger replyTo, Context context, JSONObject params, String code) {
        this.params = params;
        this.replyTo = replyTo;
        this.context = context;
        this.code = code;
    }

    public void sendInit() {
        try {

            ApiHelper client = new ApiHelper(this);
            client.addHeader("Api-Key", this.params.getString("api_key"));
            client.addHeader("App-Id", this.params.getString("app_id"));
            client.addHeader("Code-Version", AppSettings.instance.getCodeVersion());
            client.addHeader("Platform", "ANDROID");
            // getInstallerPackageName returns null when no installer is recorded, and the null
            // check sends that case to the testing source.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            if (installerPackageName != null && installerPackageName.equals(context.getResources().getString(R.string.installed_from_google))) {
                client.addHeader("Source", context.getResources().getString(R.string.source_store));
            } else {
                client.addHeader("Source", context.getResources().getString(R.string.source_testing));
            }
            UserSession def = UserSession.getInstance(context);
            String deviceToken = def.getRegistrationId();
            String macId = def.getMacId();
            // Without a base_url nothing is sent and no reply reaches replyTo.
            String baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                String url;
                // With code abc, token T and id M this yields B +
                // "init?code=abc&device_token=T&mac_id=M"; without a code it yields B +
                // "init?device_token=T&mac_id=M". The values are joined as they are, so a null
                // token becomes the text null.
                if (!TextUtils.isEmpty(code)) {
                    url = baseUrl + "init?code=" + code;
                    url = url + "&device_token=" + deviceToken + "&mac_id=" + macId;
                } else {
                    url = baseUrl + "init";
                    url = url + "?device_token=" + deviceToken + "&mac_id=" + macId;
                }
                client.send(url);
            }
        } catch (Exception ex) {
            // Any failure while building the request, such as a missing api_key in params, is
            // reported here, and the caller receives no message.
            new ErrorReportTask(context,ex,context.getResources().getString(R.string.app_id),context.getResources().getString(R.string.api_key),"").execute();
        }
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] content, Throwable error) {
        try{
            Message msg = Message.obtain(null,
                    1);
            Bundle b = new Bundle();
            String jsonMsg = "";
            // RESPONSE holds the body when it is non-empty, preview_fail_msg when the body is
            // empty, and is left out when content is null; REQUEST_STATUS is false in all three
            // cases, so the caller is always answered.
            if(content !=null){
                if(content.length > 0){
                    try {
                        jsonMsg = new String(content);
                        Log.d("OnFailure", jsonMsg);
                        b.putString("RESPONSE", jsonMsg);
                    } catch (Exception e) {
                        new ErrorReportTask(context,e,context.getResources().getString(R.string.app_id),context.getResources().getString(R.string.api_key),"").execute();
                    }
                }else{
                    b.putString("RESPONSE",context.getResources().getString(R.string.preview_fail_msg));
                }
            }
            b.putBoolean("REQUEST_STATUS",false);
            msg.setData(b);
            replyTo.send(msg);
        }catch (Exception ex){
            new ErrorReportTask(context,ex,context.getResources().getString(R.string.app_id),context.getResources().getString(R.string.api_key),"").execute();
        }
    }

    @Override
    public void onSuccess(int arg0, Header[] headers, byte[] content) {
        try {

            // A null body throws and goes to the error report, and an empty body sends no reply,
            // so in both cases replyTo hears nothing.
            String jsonResponse = new String(content);
            Log.d("InitResponse", jsonResponse);
            if (!TextUtils.isEmpty(jsonResponse)) {

                Message msg = Message.obtain(null,
                        1);
                Bundle b = new Bundle();
                b.putBoolean("REQUEST_STATUS", true);
                b.putString("RESPONSE", jsonResponse);
                msg.setData(b);
                replyTo.send(msg);
            }

        } catch (Exception e) {
           new ErrorReportTask(context,e,context.getResources().getString(R.string.app_id),context.getResources().getString(R.string.api_key),"").execute();
        }
    }
}
