/*
 * Answers whether the device has a connected network by asking ConnectivityManager for the active
 * network on every call. One shared instance is created by the first getInstance call and kept for
 * the life of the process.
 */
package plobalapps.android.baselib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {
    private static NetworkChecker instance;
    private final Context context;

    private NetworkChecker(Context context) {
        this.context = context;
    }

    public static synchronized NetworkChecker getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not keep an activity alive.
            instance = new NetworkChecker(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }
}
