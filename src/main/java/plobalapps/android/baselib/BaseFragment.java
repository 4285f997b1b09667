/*
 * Gives each screen fragment shared access to its activity, the network checker, the AppSettings
 * tracker and a private preferences file. onAttach fills these through prepareView, so they are
 * null before attach. showMessage shows a short toast using appContext.
 */
package plobalapps.android.baselib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.utils.AppSettings;

/**
 * Base of the app's screens shown as fragments. The fields are set from the host activity when the
 * fragment is attached, so they can be read from onCreateView on, also by the screens' listeners.
 */
public class BaseFragment extends Fragment {
    public Activity activity;
    public Context context;
    public Context appContext;
    public NetworkChecker networkHelper;
    public AppSettings tracker;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // Runs after super.onAttach, so getActivity already returns the host activity.
        prepareView();
    }

    /**
     * Reads the host activity and the helpers the view code uses. appContext is the activity too:
     * the screens hand it to adapters that start activities.
     */
    public void prepareView() {
        activity = getActivity();
        context = activity;
        appContext = activity;
        networkHelper = NetworkChecker.getInstance(activity);
        tracker = AppSettings.getInstance(activity);
        // The file is named after the package and opened in private mode, so all screens share one
        // preferences file.
        preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        // One Editor is created per attach and shared; the screens that write through it must call
        // apply or commit themselves.
        preferencesEditor = preferences.edit();
    }

    public void showMessage(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
