/*
 * Turns an incoming push intent into a JSON object and hands it to the subclass on the service's
 * worker thread. Each extra becomes a string entry, and the call number and share text are read
 * out of the same object. Whatever happens, the wake lock of the starting receiver is released at
 * the end.
 */
package plobalapps.android.baselib.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import org.json.JSONObject;

/**
 * Receives a push message and hands its payload to onNotificationReceived. The payload is the
 * intent's extras as a JSON object; the optional "call_number" and "share_text" extras are passed
 * apart, for the notification's CALL and SHARE buttons.
 */
public abstract class BaseGCMIntentService extends IntentService {

    public BaseGCMIntentService() {
        super("BaseGCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A null intent or one without extras is skipped, and the subclass is not called.
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                JSONObject jData = new JSONObject();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        // Every value becomes its toString form, so the JSON holds only strings;
                        // extras whose value is null are left out.
                        jData.put(key, value.toString());
                    }
                }
                // optString gives "" when a key is absent, so the subclass receives empty strings
                // rather than null.
                onNotificationReceived(jData, jData.optString("call_number"), jData.optString("share_text"));
            }
        } catch (Exception e) {
            Log.e("BaseGCMIntentService", "push message not handled", e);
        } finally {
            if (intent != null) {
                // In finally, so the wake lock is released even when parsing or the subclass
                // throws.
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    protected abstract void onNotificationReceived(JSONObject jData, String callNumber, String shareText);
}
