/*
 * Prepares each Robolectric test as if the app process had just started. start() launches the
 * store server once per JVM and keeps it, clears the app's static singletons and the listed static
 * fields, resets AppSettings' lasting instance, and registers a created ShopifyService binder so
 * the app's bindService calls connect to it. start() must run before any screen is built;
 * arrangeConfigured() then runs the app's own initialization against the server. waitFor, reply
 * and follow drive the main looper, service messages and activity starts by hand, since
 * Robolectric does not advance them without being asked.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.normevo.store60.config.AppConfig;
import com.normevo.store60.services.ShopifyService;
import com.normevo.store60.ui.CartFragment;
import com.normevo.store60.ui.HomeFragment;
import com.normevo.store60.ui.ProfilePageFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import plobalapps.android.baselib.core.AppInitializationTask;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.core.UserSession;
import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.utils.ApiHelper;
import plobalapps.android.baselib.utils.AppSettings;
import store60.server.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a device gives the app, for tests and tries: the stand-in store server on the app's
 * configured port, ShopifyService bound to whoever binds it, and a main looper that runs while
 * the app's background work answers.
 */
public final class AppHost {
    /**
     * The server survives across tests in the same JVM, so data a test writes stays; tests use
     * unique values or put seed settings back in finally.
     */
    public static StoreServer server;

    /** The app's other static state, as a new process starts it. */
    private static final Object[][] FRESH = {{CartStore.class, "orderAddress", null},
            {MainMenuTypeThree.class, "selectedFeature", ""}, {MainMenuTypeThree.class, "selectedTab", ""},
            {MainMenuTypeThree.class, "launchedFromSplash", false}, {MainMenuTypeThree.class, "reloadRequired", false},
            {MainMenuTypeThree.class, "isFromMenu", false}, {MainMenuTypeThree.class, "showCategories", false},
            {CartFragment.class, "savedRecyclerState", null}, {CartFragment.class, "couponErrorShown", true},
            {HomeFragment.class, "products", null}, {ProfilePageFragment.class, "favouriteItems", null}};

    private AppHost() {
    }

    public static Application start() throws Exception {
        // The port is fixed, so the server is started only the first time, and later calls reuse
        // the running one.
        if (server == null) {
            server = StoreServer.start(8765);
        }
        for (Class<?> type : new Class<?>[] {AppConfig.class, CartStore.class, UserSession.class,
                NetworkChecker.class, ApiHelper.class, AppSettings.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final fields whose type is the declaring class are cleared,
                // meaning the singleton slots, so no instance from a previous test is reused.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        for (Object[] fresh : FRESH) {
            Field field = ((Class<?>) fresh[0]).getDeclaredField((String) fresh[1]);
            field.setAccessible(true);
            field.set(null, fresh[2]);
        }
        // AppSettings keeps one instance for good: it is given the fields of a new one
        Constructor<AppSettings> settings = AppSettings.class.getDeclaredConstructor();
        settings.setAccessible(true);
        AppSettings blank = settings.newInstance();
        // Instance fields are copied one by one from a newly constructed AppSettings, so anything
        // already holding the lasting instance sees default values.
        for (Field field : AppSettings.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(AppSettings.instance, field.get(blank));
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShopifyService.class);
        ShopifyService service = Robolectric.buildService(ShopifyService.class, intent).create().get();
        // The service is created here, and its binder is registered under the ShopifyService
        // component, so a bindService for that component gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShopifyService.class), service.onBind(intent));
        return app;
    }

    /**
     * The state a successful start leaves: the bootstrap (base URL, access token) fetched from the
     * server by the app's own task, and an e-commerce config saved through AppConfig.
     */
    public static void arrangeConfigured(Application app) throws Exception {
        // The code version is set before the initialization task runs, because the task is started
        // against these settings.
        AppSettings.getInstance(app).setCodeVersion(app.getString(R.string.code_version));
        new AppInitializationTask(app, app.getString(R.string.app_id), app.getString(R.string.api_version), null).execute();
        // Waits until the task has stored a non-empty access token; the e-commerce config is saved
        // only afterwards.
        waitFor(() -> !AppConfig.getInstance(app).getAccessToken().isEmpty(), 10000);
        AppConfig.getInstance(app).saveEcommConfig(new JSONObject().put("platform", "shopify"));
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Each pass moves the looper clock 20 ms and runs what is due, so posted callbacks and
            // delayed tasks advance along with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked at least once, so a millis of 0 still runs the looper one
            // step and tests it.
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                // Timeout returns false instead of throwing, so callers decide; with a condition
                // that is never true, waitFor is a pause of about millis.
                return false;
            }
            // The real sleep gives background threads time to deliver their results to the looper.
            Thread.sleep(20);
        }
    }

    /** Hands the screen a service reply, as the service sends it to the screen's messenger. */
    public static void reply(Activity screen, int what, android.os.Bundle data) throws Exception {
        // getDeclaredField on the runtime class finds only a field declared by that exact class,
        // not one it inherits.
        Field field = screen.getClass().getDeclaredField("messenger");
        field.setAccessible(true);
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        ((Messenger) field.get(screen)).send(msg);
        // The message is queued on the screen's handler, so the looper is run about 100 ms to let
        // the handler process it before returning.
        waitFor(() -> false, 100);
    }

    /** Starts the activity that the given one asked for last, as the system would; null if none. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // returns the start after it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the started intent, so its extras arrive, and setup()
            // runs it up to resumed.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
