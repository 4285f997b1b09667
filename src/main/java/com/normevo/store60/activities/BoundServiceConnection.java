/*
 * Bridges the Android binding callbacks to ServiceBoundActivity. On connect it wraps the binder in
 * a Messenger stored on the activity, then calls the activity's hook. On disconnect it clears that
 * messenger, unbinds and calls the disconnect hook.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class BoundServiceConnection implements ServiceConnection {

    final ServiceBoundActivity activity;

    BoundServiceConnection(ServiceBoundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName,
                                   IBinder iBinder) {
        // The messenger is set before onServiceConnected so subclasses can already send from inside
        // that hook.
        this.activity.serviceMessenger = new Messenger(iBinder);
        this.activity.onServiceConnected(componentName, iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Cleared before the hook runs, so code in onServiceDisconnected already sees no
        // messenger.
        this.activity.serviceMessenger = null;
        this.activity.unbindService(this.activity.serviceConnection);
        this.activity.onServiceDisconnected(componentName);

    }
}
