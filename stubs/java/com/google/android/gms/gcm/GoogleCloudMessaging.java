/*
 * Stand-in for Google Play services' GoogleCloudMessaging (a service of the device, not served as a
 * library here). Only the members the app calls. Registration answers with a token made on the device.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * Makes a new instance each call, where GoogleCloudMessaging hands out one shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}
