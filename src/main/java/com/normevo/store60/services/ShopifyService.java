/*
 * Bound service whose Messenger, created in onCreate around a ServiceHandler, is returned to every
 * binding client. Messages those clients send are processed by the AppConfig instance obtained in
 * the same onCreate call.
 */
package com.normevo.store60.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.normevo.store60.config.AppConfig;

public class ShopifyService extends Service {

    Messenger messenger;
    AppConfig helper;

    @Override
    public void onCreate() {
        super.onCreate();
        this.messenger = new Messenger(new ServiceHandler(this));
        helper = AppConfig.getInstance(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
