/*
 * Connects a bound service to its owning BaseActivity: on connect it wraps the binder in a
 * Messenger stored on the owner and forwards the event; on disconnect it clears that Messenger,
 * unbinds the owner's serviceConnection, then forwards.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerServiceConnection implements ServiceConnection {

    final BaseActivity owner;

    MessengerServiceConnection( BaseActivity owner ) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.serviceMessenger = new Messenger(service);
        owner.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        owner.serviceMessenger = null;
        owner.unbindService(owner.serviceConnection);
        owner.onServiceDisconnected(name);
    }
}
