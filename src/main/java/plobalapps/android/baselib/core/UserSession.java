/*
 * Keeps this device's push and init identifiers as a singleton whose fields mirror
 * SharedPreferences. Setters write to memory and commit to disk at once, and reset reloads the
 * fields from disk. Changing the push token clears the token-sent flag, so isDeviceRegistered
 * reports false until setDeviceTokenSent(true) is called after the token has been sent.
 */
package plobalapps.android.baselib.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Identity of this device: push registration id, mac id from the init reply, and whether the
 * token was sent to register-device. Kept in SharedPreferences "UserSession".
 */
public class UserSession {
    private static UserSession instance;
    private final SharedPreferences preferences;
    private String registrationId;
    private String macId;

    private UserSession(Context context) {
        preferences = context.getSharedPreferences("UserSession", Context.MODE_PRIVATE);
        // Loads the stored ids so the getters return saved values after a restart; missing keys
        // give "".
        reset();
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String getRegistrationId() {
        return registrationId;
    }

    /** A new token has not been sent yet. */
    public synchronized void setDeviceToken(String token) {
        // True only for a non-null token that differs from the current one. Example: stored "a"
        // and new "b" clear token_sent, so the token is sent again; "a" again leaves the flag as
        // it was.
        boolean changed = token != null && !token.equals(registrationId);
        registrationId = token;
        SharedPreferences.Editor editor = preferences.edit().putString("registration_id", token);
        if (changed) {
            editor.putBoolean("token_sent", false);
        }
        editor.commit();
    }

    public synchronized String getMacId() {
        return macId;
    }

    public synchronized void setMacId(String macId) {
        this.macId = macId;
        preferences.edit().putString("mac_id", macId).commit();
    }

    /**
     * Reads preferences directly instead of a cached field, so it reflects the last commit.
     */
    public boolean isDeviceRegistered() {
        return preferences.getBoolean("token_sent", false);
    }

    public void setDeviceTokenSent(boolean sent) {
        preferences.edit().putBoolean("token_sent", sent).commit();
    }

    /**
     * Drops what this session holds in memory and reads the stored values again; the
     * registration id, the mac id and the token-sent flag are kept.
     */
    public synchronized void reset() {
        registrationId = preferences.getString("registration_id", "");
        macId = preferences.getString("mac_id", "");
    }
}
