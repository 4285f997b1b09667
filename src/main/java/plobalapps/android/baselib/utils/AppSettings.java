/*
 * Process-wide settings held in one eagerly created instance; getInstance and all the synchronized
 * methods lock that same object. getInstance binds the application context once and copies stored
 * values into the fields. saveAppDetails writes the config reply to SharedPreferences and then
 * reloads, while setPlatform and setCodeVersion update memory and storage together. Until a
 * context is bound, reads return in-memory defaults and writes reach memory only. The analytics
 * methods only write debug log lines.
 */
package plobalapps.android.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Run-time app and store values, and analytics. The values live in memory and in
 * SharedPreferences "AppSettings" (the base URL in "BaseUrlPreference"/"base_url"), so that
 * loadAppDetails() and loadStoreDetails() restore them in a cold process.
 */
public class AppSettings {
    public static final AppSettings instance = new AppSettings();

    private Context context;
    private String appId = "";
    private String appKey = "";
    private String baseUrl = "";
    private String appName = "";
    private String iconUrl = "";
    private String backgroundUrl = "";
    private String themeColor = "";
    private String eventLabel = "";
    private String analyticsCategory = "";
    private String platform = "";
    private String codeVersion = "";
    private String storeId = "";
    private String accountId = "";
    private String storeName = "";
    private String userId = "";
    private boolean myAccountWebView;
    private boolean optionFilterEnabled;
    private Bitmap appIcon;

    private AppSettings() {
    }

    public static AppSettings getInstance(Context context) {
        synchronized (instance) {
            // Only the first non-null context is kept. Later calls, and calls with null, leave the
            // loaded state alone, so values stored afterwards reach the fields only through
            // saveAppDetails or an explicit load.
            if (instance.context == null && context != null) {
                instance.context = context.getApplicationContext();
                instance.loadAppDetails();
                instance.loadStoreDetails();
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        // Returns null until getInstance has bound a context; every caller checks for null and
        // then skips storage.
        return context == null ? null : context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            // commit writes synchronously, so a load made right after sees the new value.
            preferences.edit().putString(key, value).commit();
        }
    }

    /**
     * Keeps the bootstrap values of the app builder's config reply ("app" object): name,
     * store_name, store_id, account_id, user_id, theme_color, icon_url, background_url,
     * analytics_category, event_label, my_account_webview, option_filter.
     */
    public synchronized void saveAppDetails(String appId, String appKey, JSONObject app) {
        SharedPreferences preferences = preferences();
        // Without a bound context nothing is kept, not even in memory, so the config reply is
        // lost.
        if (preferences == null) {
            return;
        }
        // With a null reply, optString and optBoolean store empty strings and false for every app
        // field, while the two ids are still saved.
        if (app == null) {
            app = new JSONObject();
        }
        preferences.edit().putString("app_id", appId).putString("app_key", appKey)
                .putString("app_name", app.optString("name"))
                .putString("store_name", app.optString("store_name"))
                .putString("store_id", app.optString("store_id"))
                .putString("account_id", app.optString("account_id"))
                .putString("user_id", app.optString("user_id"))
                .putString("theme_color", app.optString("theme_color"))
                .putString("icon_url", app.optString("icon_url"))
                .putString("background_url", app.optString("background_url"))
                .putString("analytics_category", app.optString("analytics_category"))
                .putString("event_label", app.optString("event_label"))
                .putBoolean("my_account_webview", app.optBoolean("my_account_webview"))
                .putBoolean("option_filter", app.optBoolean("option_filter"))
                .commit();
        // Both loads run after the commit, so the fields match what was just stored.
        loadAppDetails();
        loadStoreDetails();
    }

    public synchronized void loadAppDetails() {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return;
        }
        appId = preferences.getString("app_id", "");
        appKey = preferences.getString("app_key", "");
        // The base URL is read from the separate file that ApiHelper.postForm also reads; it is
        // not written here.
        baseUrl = context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
        appName = preferences.getString("app_name", "");
        iconUrl = preferences.getString("icon_url", "");
        backgroundUrl = preferences.getString("background_url", "");
        themeColor = preferences.getString("theme_color", "");
        eventLabel = preferences.getString("event_label", "");
        analyticsCategory = preferences.getString("analytics_category", "");
        // Platform and code version default to their current field values, so a value set in
        // memory before a context was bound survives the load when nothing is stored.
        platform = preferences.getString("platform", platform);
        codeVersion = preferences.getString("code_version", codeVersion);
    }

    public synchronized void loadStoreDetails() {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return;
        }
        storeId = preferences.getString("store_id", "");
        accountId = preferences.getString("account_id", "");
        storeName = preferences.getString("store_name", "");
        userId = preferences.getString("user_id", "");
        myAccountWebView = preferences.getBoolean("my_account_webview", false);
        optionFilterEnabled = preferences.getBoolean("option_filter", false);
    }

    public synchronized int getThemeColor() {
        try {
            // A malformed or empty value makes parseColor throw, and dark gray is returned
            // instead. For example, "#3366CC" parses, but "3366CC" without the hash does not.
            return Color.parseColor(themeColor);
        } catch (Exception e) {
            return Color.DKGRAY;
        }
    }

    /**
     * Analytics here is only a debug log line under the tag Analytics; nothing is sent anywhere.
     */
    public void trackScreen(String screen) {
        Log.d("Analytics", "screen " + screen);
    }

    public void trackEvent(String category, String action, String label, long value) {
        Log.d("Analytics", "event " + category + " / " + action + " / " + label + " / " + value);
    }

    public void trackEvent(String category, String action, String label, long value, String eventName) {
        Log.d("Analytics", "event " + eventName + ": " + category + " / " + action + " / " + label + " / " + value);
    }

    /** "19.5" gives "19.50"; text that is not a number comes back unchanged. */
    public String formatAmount(String amount) {
        try {
            // Locale.US keeps the dot as the decimal separator on any device. The value is rounded
            // to two places, so "3" gives "3.00"; a null amount fails parsing, and null comes
            // back.
            return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /** An increasing id for notifications that carry none. */
    public synchronized int getNotificationId() {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            // Without storage the id comes from the clock, masked so that the int is never
            // negative.
            return (int) (System.currentTimeMillis() & 0xFFFFFFF);
        }
        // Stored ids start from 0, so the first call returns 1 and the next returns 2; the commit
        // keeps the sequence across restarts.
        int id = preferences.getInt("notification_id", 0) + 1;
        preferences.edit().putInt("notification_id", id).commit();
        return id;
    }

    public synchronized String getPlatform() {
        return platform;
    }

    public synchronized void setPlatform(String platform) {
        this.platform = platform;
        // save stores the value only when a context is bound; otherwise it lives in memory until
        // the process ends.
        save("platform", platform);
    }

    public synchronized String getCodeVersion() {
        return codeVersion;
    }

    public synchronized void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
        save("code_version", codeVersion);
    }

    public synchronized String getEventLabel() {
        return eventLabel;
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized boolean isMyAccountWebView() {
        return myAccountWebView;
    }

    public synchronized boolean isOptionFilterEnabled() {
        return optionFilterEnabled;
    }

    public synchronized String getStoreName() {
        return storeName;
    }

    public synchronized String getAppName() {
        return appName;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized String getAnalyticsCategory() {
        return analyticsCategory;
    }

    public synchronized String getStoreId() {
        return storeId;
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    public synchronized String getIconUrl() {
        return iconUrl;
    }

    public synchronized String getBackgroundUrl() {
        return backgroundUrl;
    }

    public synchronized void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }
}
