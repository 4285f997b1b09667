/*
 * Base activity that starts and binds ShopifyService when created and lets subclasses talk to it
 * by message. BoundServiceConnection fills serviceMessenger on connect and clears it on
 * disconnect. It also calls the onServiceConnected and onServiceDisconnected hooks, which
 * subclasses override. sendMessageToService wraps a type and bundle in a Message, with replyTo
 * naming where the service should answer.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.normevo.store60.R;
import com.normevo.store60.services.ShopifyService;

import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ServiceBoundActivity extends android.support.v7.app.AppCompatActivity {

    protected AppSettings appSettings;
    protected NetworkChecker networkChecker;

    /**
     * Null until the service connects, and set back to null when it disconnects.
     */
    Messenger serviceMessenger = null;
    /**
     * Created once by bindToService; sendMessageToService checks that it is non-null before
     * sending.
     */
    ServiceConnection serviceConnection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.appSettings = AppSettings.getInstance(this);
        this.networkChecker = NetworkChecker.getInstance(this);
        // Binding happens once per activity instance, after appSettings and networkChecker are set.
        bindToService();


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in bindToService when the activity is destroyed.
        this.unbindService(serviceConnection);
    }

    /**
     * Any exception while building or sending the message is reported through ErrorReportTask
     * rather than thrown to the caller.
     */
    public void sendMessageToService(int type, Bundle bundle, Messenger replyTo) {
        if (serviceConnection != null) {
            try {
                Message msg = new Message();
                msg.what = type;
                msg.setData(bundle);
                msg.replyTo = replyTo;
                serviceMessenger.send(msg);
            } catch (Exception e) {
                ErrorReportTask task = new ErrorReportTask(this, e,
                        getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key),
                        getClass().getSimpleName());
                task.execute();
            }
        }
    }

    private void bindToService() {
        try {
            // The null check makes a second call a no-op once a connection exists.
            if (serviceConnection == null) {
                // The service is started before binding and is bound with flags 0, without
                // BIND_AUTO_CREATE. So it is startService that brings the service up and keeps it
                // running after this activity unbinds.
                Intent intent = new Intent(this, ShopifyService.class);
                //starting service explicitly
                startService(intent);
                //initialise connection
                serviceConnection = new BoundServiceConnection(this);
                //binding service
                this.bindService(new Intent(this,
                        ShopifyService.class), serviceConnection, 0);
            }
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(this, e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }

    protected void onServiceConnected(ComponentName className, IBinder service) {

    }

    protected void onServiceDisconnected(ComponentName componentName) {

    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
