/*
 * Handles the CALL and SHARE button broadcasts from push notifications. onReceive reads
 * notification_event and notification_value from the extras. CALL is passed to callNumber, and
 * SHARE starts an ACTION_SEND activity with the value as plain text. The share path and a
 * permitted call each record an analytics event through AppSettings.trackEvent and
 * AnalyticsEventTask, then broadcast ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade closes
 * over the new screen. The context and settings are stored in fields at the start of each
 * onReceive, and callNumber relies on that order.
 */
package com.normevo.store60.background;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.normevo.store60.R;

import plobalapps.android.baselib.common.AnalyticsEventTask;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class NotificationPlobalReciever extends BroadcastReceiver {
    /**
     * Set at the top of each onReceive; callNumber reads it, so it must not be called before that.
     */
    private Context context;
    private AppSettings appPrefs;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        this.context=context;
        this.appPrefs = AppSettings.getInstance(context);
        // An intent with no extras is ignored.
        if (bundle != null) {
            try{
                if (bundle.containsKey("notification_event")) {
                    // The event name is compared ignoring case; any value other than CALL or SHARE
                    // does nothing.
                    if (bundle.get("notification_event").toString()
                            .equalsIgnoreCase("CALL")) {
                        if (bundle.containsKey("notification_value")) {
                            String number= bundle.get("notification_value").toString();
                            callNumber(number);
                        }
                    }
                    else if (bundle.get("notification_event").toString()
                            .equalsIgnoreCase("SHARE")) {
                        if (bundle.containsKey("notification_value")) {
                            String value=bundle.get("notification_value").toString();
                           // An empty value skips the share screen, but the share analytics below
                           // are still recorded whenever the value key is present.
                           if(!TextUtils.isEmpty(value))
                            {
                                Intent shareIntent=new Intent (Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT,value);
                                // NEW_TASK is needed because a receiver's context is not an
                                // activity.
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(shareIntent);
                            }

                            appPrefs.trackEvent(AppSettings.instance.getAnalyticsCategory(),context.getResources().getString(R.string.analyticstxt_share_click),context.getResources().getString(R.string.analyticstxt_push_notification),1);
                            new AnalyticsEventTask(
                                    context,
                                    context.getResources().getString(R.string.config_notification),
                                    context.getResources().getString(R.string.analyticstxt_share_click),
                                    context.getResources().getString(R.string.analyticstxt_success),
                                    context.getResources().getString(R.string.api_key),
                                    context.getResources().getString(R.string.app_id)).execute();
                            // this will close systems dialogs for opening the activity
                            Intent closeDialogs= new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            context.sendBroadcast(closeDialogs);

                        }

                    }
                }
            }catch (Exception e){
                new ErrorReportTask(
                        context,
                        e,
                        context.getResources().getString(R.string.app_id),
                        context.getResources().getString(R.string.api_key),
                        getClass().getSimpleName()).execute();
            }
        }
    }
    /**
     * this function will call the number on call button press
     * @param number the number to dial
     */
    private void callNumber(String number)
    {
        // Without the CALL_PHONE permission, this method opens the app's system settings page so
        // the user can grant it, and it places no call and records no analytics.
        if (ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

                Intent i = new Intent();  //Open settings screen for that specific app.
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setData(Uri.parse("package:" + this.context.getPackageName()));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recents list.
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                this.context.startActivity(i);

        } else {
                Intent intent = new Intent(Intent.ACTION_CALL) ;
                // With an empty number the ACTION_CALL intent carries no tel: URI.
                if (!TextUtils.isEmpty(number)) intent.setData(Uri.parse("tel:" + number));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Analytics are recorded only after the call activity has been started.
                appPrefs.trackEvent(AppSettings.instance.getAnalyticsCategory(),context.getResources().getString(R.string.analyticstxt_call_click),context.getResources().getString(R.string.analyticstxt_push_notification),1);

                new AnalyticsEventTask(
                        context,
                        context.getResources().getString(R.string.config_notification),
                        context.getResources().getString(R.string.analyticstxt_call_click),
                        context.getResources().getString(R.string.analyticstxt_success),
                        context.getResources().getString(R.string.api_key),
                        context.getResources().getString(R.string.app_id)).execute();
                // this will close systems dialogs for opening the activity
                Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(closeDialogs);

        }
    }
}
