/*
 * Process-wide singleton for configuration and service request dispatch. Screens call getInstance
 * for price formatting and model conversion. The service passes each incoming Message to
 * handleMessage, which answers codes 1, 14 and 41 itself and offers every other code to the
 * catalogue, cart and account parts in turn. The e-commerce config is cached in memory after it is
 * saved or first read, while the base URL and token are read from preferences on every call.
 */
package com.normevo.store60.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.normevo.store60.R;
import com.normevo.store60.services.AccountRequests;
import com.normevo.store60.services.AnalyticsCallback;
import com.normevo.store60.services.CartRequests;
import com.normevo.store60.services.CatalogueRequests;
import com.normevo.store60.services.InitCallback;
import com.normevo.store60.services.StoreRequests;

import org.json.JSONObject;

import java.util.Locale;

import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * The app's configuration: app details, base URL and access token (SharedPreferences
 * "BaseUrlPreference", written by core.AppInitializationTask), the e-commerce config of the init
 * reply, price formatting and model conversion. It also processes every request a screen sends
 * to services.ShopifyService (handleMessage).
 */
public class AppConfig {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppConfig instance;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * In-memory copy of the "ecomm_config" preference, filled lazily by getEcommConfig or directly
     * by saveEcommConfig.
     */
    private JSONObject ecommConfig;
    /** The store's parts; each takes the requests that belong to it. */
    private final StoreRequests[] stores;

    private AppConfig(Context context) {
        // Holding the application context rather than the caller's keeps any passed Activity out
        // of the singleton.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        // Order matters: handleMessage asks these parts in array order and stops at the first one
        // that returns true, so AccountRequests sees only codes the other two decline.
        this.stores = new StoreRequests[] {new CatalogueRequests(this.context, this),
                new CartRequests(this.context, this), new AccountRequests(this.context, this)};
    }

    /**
     * The context of any later call is ignored; the first caller's application context is kept for
     * good.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /** {"app_id", "api_key"}, as InitCallback and AnalyticsCallback read them. */
    public JSONObject getAppDetails() {
        JSONObject details = new JSONObject();
        // If a put fails, the stack trace is printed and the returned object may lack one or both
        // keys.
        try {
            details.put("app_id", getAppId());
            details.put("api_key", getApiKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details;
    }

    public String getAppId() {
        return context.getString(R.string.app_id);
    }

    public String getApiKey() {
        return context.getString(R.string.api_key);
    }

    public String getBaseUrl() {
        // Returns an empty string until the initialization task has written base_url.
        return context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("base_url", "");
    }

    public String getAccessToken() {
        return context.getSharedPreferences("BaseUrlPreference", Context.MODE_PRIVATE).getString("access_token", "");
    }

    /** True once an init reply's e-commerce config has been saved. */
    public boolean isConfigured() {
        // Only checks that the key exists; the stored JSON is not parsed here.
        return preferences.contains("ecomm_config");
    }

    public synchronized void saveEcommConfig(JSONObject ecomm) {
        ecommConfig = ecomm;
        // The cache is set before the synchronous commit. Both steps run under the lock, so
        // getEcommConfig never sees a half-written state.
        preferences.edit().putString("ecomm_config", ecomm.toString()).commit();
    }

    /** The saved e-commerce config, or an empty object before one is saved. */
    private synchronized JSONObject getEcommConfig() {
        // The preference is parsed only once. Stored text that is not valid JSON yields an empty
        // object, which is then cached, so the parse is not retried until a new save.
        if (ecommConfig == null) {
            try {
                ecommConfig = new JSONObject(preferences.getString("ecomm_config", "{}"));
            } catch (Exception e) {
                ecommConfig = new JSONObject();
            }
        }
        return ecommConfig;
    }

    /**
     * "19.5" gives the currency symbol followed by "19.50". The symbol is the e-commerce config's
     * "currency_symbol", or R.string.currency_symbol. Text that is not a number keeps its form.
     */
    public String formatPrice(String amount) {
        // The config's currency_symbol wins; when it is absent, the resource string is used.
        String symbol = getEcommConfig().optString("currency_symbol", context.getString(R.string.currency_symbol));
        try {
            // Locale.US always gives a "." separator. For example, "1234.5" becomes the symbol
            // followed by "1234.50".
            return symbol + String.format(Locale.US, "%.2f", Double.parseDouble(amount));
        } catch (Exception e) {
            // Non-numeric text lands here unchanged; for example, "N/A" becomes the symbol
            // followed by "N/A".
            return symbol + amount;
        }
    }

    /** A product that is not loaded yet; the product screen requests its details (code 6). */
    public Product getProductDetails(Banner banner) {
        // Only the id, title and URL are copied; every other product field stays at its default.
        Product product = new Product();
        product.setId(banner.getId());
        product.setTitle(banner.getTitle());
        product.setUrl(banner.getLink());
        return product;
    }

    /** As getProductDetails(Banner), for a category entry of type product. */
    public Product getProductDetails(Category category) {
        Product product = new Product();
        product.setId(category.getId());
        product.setTitle(category.getTitle());
        product.setUrl(category.getUrl());
        return product;
    }

    /**
     * Processes a request sent to ShopifyService. Replies go to msg.replyTo with the request's
     * what. Returns false for a code it does not handle.
     */
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        try {
            // Codes 1, 14 and 41 are answered here; any other code falls through to the store
            // parts.
            switch (msg.what) {
                case 1:
                    // app init, or app-code lookup when the request carries a code under "ID"
                    if (data.containsKey("ID")) {
                        new InitCallback(msg.replyTo, context, requestAppDetails(data), data.getString("ID")).sendInit();
                    } else {
                        new InitCallback(msg.replyTo, context, requestAppDetails(data)).sendInit();
                    }
                    return true;
                case 14:
                    // post-init hook: no reply is expected
                    return true;
                case 41:
                    new AnalyticsCallback(msg.replyTo, context, requestAppDetails(data)).sendAnalytics();
                    return true;
                default:
                    // AccountRequests comes last, so when every part declines, handleMessage
                    // returns false.
                    for (StoreRequests store : stores) {
                        if (store.handle(msg)) {
                            return true;
                        }
                    }
                    return false;
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getAppId(), getApiKey(), getClass().getSimpleName()).execute();
            // Returns true after reporting, so a failed request still counts as handled and is not
            // offered elsewhere.
            return true;
        }
    }

    /** The request's "app_details" JSON, or this app's details when the request has none. */
    private JSONObject requestAppDetails(Bundle data) throws Exception {
        String details = data.getString("app_details");
        // Invalid JSON under app_details throws here and ends in handleMessage's catch.
        return details != null ? new JSONObject(details) : getAppDetails();
    }
}
