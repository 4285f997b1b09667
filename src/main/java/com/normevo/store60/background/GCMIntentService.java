/*
 * Turns an incoming push payload (JSON plus an optional call number and share text) into a system
 * notification. onNotificationReceived reads fields from jData and joins the title and message. It
 * does nothing further when the "notification" preference is off. Otherwise it reloads store and
 * app details into AppSettings if they are missing, then builds a one-shot PendingIntent that
 * opens HandleNotificationActivity with the raw JSON. On newer API levels it adds CALL and SHARE
 * buttons that broadcast to NotificationPlobalReciever. The notification id comes from the payload
 * when that value parses as an integer, otherwise from AppSettings, and exceptions are passed to
 * ErrorReportTask rather than thrown.
 */
package com.normevo.store60.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.normevo.store60.R;
import com.normevo.store60.activities.HandleNotificationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.gcm.BaseGCMIntentService;

/**
 * Service class to handle and show incoming notifications.
 */
public class GCMIntentService extends BaseGCMIntentService {
    /**
     * Fetched again on every notification; only onNotificationReceived uses it.
     */
    private NotificationManager appNotificationManager;
    private SharedPreferences sharedPreferences;
    private Map<String, String> mGCMExtraData = new HashMap<String, String>();
    private AppSettings appPrefs;
    @Override
    protected void onNotificationReceived(JSONObject jData,String callNumber,String shareText) {

        // Every value starts as "" rather than null, so a payload missing a key leaves an empty
        // string and the TextUtils.isEmpty checks below treat it as absent.
        String mAppFeatureId = "",mGCMMsg = "",mNotificationMsg="",mAppName="";
        String notification_id = "";

        mAppName = this.getResources().getString(R.string.app_name);


        // If one getString throws, the keys read before it keep their values and a notification is
        // still built from them after the error is reported.
        try {

            if (jData.has("app_feature_id")) {

                mAppFeatureId = jData.getString("app_feature_id");

            }
            if (jData.has("notification_id")) {

                notification_id = jData.getString("notification_id");

            }

            if (jData.has("message")) mGCMMsg = jData.getString("message");
            if (jData.has("trigger_id")) jData.getString("trigger_id");
            if (jData.has("title")) mNotificationMsg = jData.getString("title");
            if (jData.has("feature_id")) jData.getString("feature_id");
        } catch (Exception e) {
            new ErrorReportTask(
                    this,
                    e,
                    this.getResources().getString(R.string.app_id),
                    this.getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

        // When a title is present it becomes the first line of the body: title "Sale" and message
        // "Today only" give "Sale\nToday only". The content title itself is always the app name.
        if (!TextUtils.isEmpty(mNotificationMsg)) mGCMMsg = mNotificationMsg
                + "\n" + mGCMMsg;

        Log.d("GCMBaseIntentService", "Preparing to send notification...: "
                + mAppFeatureId + "msg " + mGCMMsg);

        sharedPreferences = this.getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
        // Notifications count as on when the preference has never been written.
        Boolean notificationsOn = sharedPreferences.getBoolean("notification", true);
        if (notificationsOn)
        {
            appPrefs = AppSettings.getInstance(this);

            // AppSettings.instance is the singleton returned by getInstance above. An empty store
            // or account id reloads the store details, and a missing app id, key or base URL
            // reloads the app details, before the notification is built.
            String storeID=AppSettings.instance.getStoreId();
            String accID=AppSettings.instance.getAccountId();
            if(TextUtils.isEmpty(storeID) || TextUtils.isEmpty(accID))
            {
                appPrefs.loadStoreDetails();
            }
            String appID=AppSettings.instance.getAppId();
            String appKey=AppSettings.instance.getAppKey();
            String baseURL=AppSettings.instance.getBaseUrl();
            if(TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(baseURL))
            {
                appPrefs.loadAppDetails();
            }

            try {

                Intent extraIntent = new Intent(this,HandleNotificationActivity.class);
                // The whole payload travels as one string, so HandleNotificationActivity gets
                // every key, including ones not read here.
                extraIntent.putExtra("json", jData.toString());
                // setFlags replaces all flags, so the addFlags calls that follow must come after
                // it. NEW_TASK is needed because a service has no activity task to start into.
                extraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                extraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                extraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                appNotificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);


                // The mask keeps the low 28 bits of the millisecond clock, so the int is never
                // negative. A fresh request code per notification stops PendingIntent.getActivity
                // from matching an earlier notification's intent and reusing that intent's stale
                // JSON extra.
                int intentUniqueRequestCode = (int) (System.currentTimeMillis() & 0xfffffff);

                // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_IMMUTABLE stops the receiver
                // of the intent from altering its extras.
                PendingIntent pendingExtraIntent = PendingIntent.getActivity(this,
                        intentUniqueRequestCode,
                        extraIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                // Above API 15 the notification gets expandable big-text style and the action
                // buttons. The else branch builds a single-line notification with only the content
                // intent.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    NotificationCompat.Builder appNotification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.push_notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
                            .setContentTitle(mAppName)
                            .setContentText(mGCMMsg)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(mGCMMsg));

                    appNotification.setContentIntent(pendingExtraIntent);
                    // The CALL button is added only when a number was passed in; the receiver gets
                    // the number as notification_value.
                    if (!TextUtils.isEmpty(callNumber)) {
                        Intent callIntent = new Intent(this,NotificationPlobalReciever.class);
                        callIntent.putExtra("notification_value", callNumber);
                        callIntent.putExtra("notification_event", "CALL");
                        // Without FLAG_UPDATE_CURRENT, a matching broadcast PendingIntent that already exists
                        // keeps its old extras. The request code is what separates this
                        // notification's call button from earlier ones.
                        PendingIntent callNumberPendingIntent = PendingIntent.getBroadcast(this,intentUniqueRequestCode, callIntent, PendingIntent.FLAG_IMMUTABLE);
                        appNotification.addAction(R.drawable.call_new, "CALL",callNumberPendingIntent);
                    }
                    if (!TextUtils.isEmpty(shareText)) {
                        Intent shareIntent = new Intent(this,NotificationPlobalReciever.class);
                        shareIntent.putExtra("notification_value", shareText);
                        shareIntent.putExtra("notification_event", "SHARE");
                        // a request code of its own keeps the share intent apart from the call intent
                        intentUniqueRequestCode = intentUniqueRequestCode+1;
                        PendingIntent sharePendingIntent = PendingIntent.getBroadcast(this, intentUniqueRequestCode,shareIntent, PendingIntent.FLAG_IMMUTABLE);
                        appNotification.addAction(R.drawable.call_new, "SHARE",sharePendingIntent);
                    }

                    Notification notification = appNotification.build();
                    // FLAG_ONLY_ALERT_ONCE stops the sound from replaying when a payload reposts
                    // under an id that is already showing.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                    // Add this to check Sound on or off
                    boolean soundOn = sharedPreferences.getBoolean("notificationSound", true);
                    // Sound also counts as on when its preference has never been written.
                    if (soundOn) notification.defaults |= Notification.DEFAULT_SOUND;

                    // This id is used when the payload has no notification_id or has one that is
                    // not a number.
                    int uniqueId = this.appPrefs.getNotificationId();
                    // if notification id is present in response and it should be used to show notification instead of unique id generator
                    if (!TextUtils.isEmpty(notification_id)) {

                        try {
                            // A non-numeric id such as "abc" throws NumberFormatException. The
                            // exception is swallowed, so the AppSettings id stays in use.
                            uniqueId = Integer.parseInt(notification_id);

                        } catch (Exception e) {

                        }

                    }
                    // Posting with an id that is already shown replaces that notification instead
                    // of adding another one.
                    appNotificationManager.notify(uniqueId, notification);
                }
                else {
                    NotificationCompat.Builder appNotification = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.push_notification_icon)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher))
                            .setContentTitle(mAppName)
                            .setContentText(mGCMMsg)
                            .setAutoCancel(true)
                            .setContentIntent(pendingExtraIntent);


                    Notification notification = appNotification.build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

                    // Add this to check Sound on or off
                    boolean soundOn = sharedPreferences.getBoolean("notificationSound", true);
                    if (soundOn) notification.defaults |= Notification.DEFAULT_SOUND;

                    int uniqueId = this.appPrefs.getNotificationId();
                    // if notification id is present in response and it should be used to show notification instead of unique id generator
                    if (!TextUtils.isEmpty(notification_id)) {

                        try {
                            uniqueId = Integer.parseInt(notification_id);

                        } catch (Exception e) {

                        }

                    }
                    appNotificationManager.notify(uniqueId, notification);
                }

            } catch (Exception e) {

                // Any exception while building or posting means no notification appears; the error
                // is only reported.
                new ErrorReportTask(
                        this,
                        e,
                        this.getResources().getString(R.string.app_id),
                        this.getResources().getString(R.string.api_key),
                        getClass().getSimpleName()).execute();
            }
        }
    }
}
