/*
 * Covers app start from the package's launch intent through the splash. The tests check the
 * fresh-install expiry view, the forced update when the server's minimum code version is raised,
 * and the offline panel. They also check the dialog when the store server is down, push
 * registration reaching the server's device list, the configured path into the main menu with its
 * tabs, and error reports. splash builds SplashActivity from the launch intent and pauses 1.5
 * seconds. Tests that change the seed or stop the server restore it in finally, so later tests
 * find the usual server.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.normevo.store60.activities.SearchProductActivity;
import com.normevo.store60.activities.SplashActivity;
import com.normevo.store60.config.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import plobalapps.android.baselib.core.UserSession;
import plobalapps.android.baselib.utils.ErrorReportTask;
import store60.server.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, bootstrap, the server's init refusal, push registration, the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
    }

    private SplashActivity splash() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A 1.5 second pause lets the splash's first timed steps run before the caller checks
        // anything.
        AppHost.waitFor(() -> false, 1500);
        return splash;
    }

    @Test
    public void freshStartEndsOnExpiryViewWithServerMessage() throws Exception {
        SplashActivity splash = splash();
        // With nothing arranged, the start ends on the expiry panel showing the server's
        // expiry_message and starts no other activity.
        AppHost.waitFor(() -> splash.findViewById(R.id.rlErrorView).getVisibility() == View.VISIBLE, 10000);
        String expected = AppHost.server.seed().getJSONObject("builder").getString("expiry_message");
        assertEquals(expected, ((TextView) splash.findViewById(R.id.ui_expire_textView)).getText().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void codeVersionBelowMinimumGetsForcedUpdateDialog() throws Exception {
        // The builder object is edited in place, and the server's answers follow these edits.
        JSONObject builder = AppHost.server.seed().getJSONObject("builder");
        String minimum = builder.getString("min_code_version");
        // "99.0" lies above the app's code version, so init answers with the update message and an
        // Update button.
        builder.put("min_code_version", "99.0");
        try {
            splash();
            AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(builder.getString("update_message"), shadowOf(dialog).getMessage().toString());
            assertEquals("Update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            // Restores the old minimum even when an assert fails, so later tests see the usual
            // answer.
            builder.put("min_code_version", minimum);
        }
    }

    @Test
    public void offlineFreshInstallShowsErrorPanelWithRetry() throws Exception {
        // A null active network makes the app see no connection, so it shows its own panel with
        // check_internet and Retry.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = splash();
        AppHost.waitFor(() -> splash.findViewById(R.id.error_Splash).getVisibility() == View.VISIBLE, 10000);
        assertEquals(app.getString(R.string.check_internet),
                ((TextView) splash.findViewById(R.id.error_screen_description)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.error_screen_retry_btn).getVisibility());
    }

    @Test
    public void unreachableBootstrapShowsRetryDialog() throws Exception {
        // With the server stopped the bootstrap request fails, and the base_url_failure dialog
        // offers Retry.
        AppHost.server.stop();
        try {
            splash();
            AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.base_url_failure), shadowOf(dialog).getMessage().toString());
            assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        } finally {
            // A fresh server on port 8765 replaces the stopped one for the tests that follow.
            AppHost.server = StoreServer.start(8765);
        }
    }

    @Test
    public void splashRegistersForPushAndTheDeviceReachesTheServer() throws Exception {
        splash();
        UserSession session = UserSession.getInstance(app);
        // Passes only once the session has a non-empty registration id and the server holds a
        // device whose device_token equals it.
        assertTrue(AppHost.waitFor(() -> !session.getRegistrationId().isEmpty() && AppHost.server.devices()
                .stream().anyMatch(d -> session.getRegistrationId().equals(d.get("device_token"))), 10000));
    }

    @Test
    public void configuredStartOpensMainMenuWithTabsAndToolbar() throws Exception {
        AppHost.arrangeConfigured(app);
        SplashActivity splash = splash();
        // With the configured state the splash goes straight to MainMenuTypeThree, which follow
        // returns.
        Activity menu = AppHost.follow(splash);
        assertTrue(menu instanceof MainMenuTypeThree);
        AppHost.waitFor(() -> false, 1000);
        assertNotNull(((MainMenuTypeThree) menu).getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container));
        menu.findViewById(R.id.main_menu_tab_more).performClick();
        AppHost.waitFor(() -> false, 500);
        assertEquals("MoreFragment", ((MainMenuTypeThree) menu).getSupportFragmentManager()
                .findFragmentById(R.id.main_menu_frame_container).getClass().getSimpleName());
        // A fake menu item passed to onOptionsItemSelected stands for the toolbar's search icon.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(SearchProductActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorReportReachesTheServer() throws Exception {
        // The task sends the exception's message with the app id, API key and screen name; the
        // server must record a report whose message is "broken" and whose screen is "StartTest".
        new ErrorReportTask(app, new IllegalStateException("broken"), app.getString(R.string.app_id),
                app.getString(R.string.api_key), "StartTest").execute();
        assertTrue(AppHost.waitFor(() -> AppHost.server.errorReports().stream()
                .anyMatch(r -> "broken".equals(r.get("message")) && "StartTest".equals(r.get("screen"))), 10000));
    }
}
