/*
 * Drives the app's push handling end to end. Each push builds the receive intent the push service
 * would deliver and runs it through the service the manifest resolves for it. The tests then read
 * the posted notification, fire its content and button pending intents, and follow the activities
 * those start. setUp starts the app host before every test, and most tests arrange the configured
 * state so the main screen can open. The last two tests cover the preview build's review screen
 * and its logout, where the licence server's answer and the saved preferences decide what shows.
 */
package com.normevo.store60;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store60.activities.HandleNotificationActivity;
import com.normevo.store60.activities.ReviewActivity;
import com.normevo.store60.activities.SplashActivity;
import com.normevo.store60.background.GCMIntentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications (delivered as the push service's intent) and the preview screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application AppHost.start returns; the helpers use it for the package name, string
     * resources and shadows.
     */
    private Application app;
    /**
     * Its shadow counts and returns the posted notifications: push waits on the count, and sale
     * reads the notification stored under id 42.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The intent the push service hands the app for a message, to the service the manifest names for it. */
    private void push(String... keysAndValues) throws Exception {
        // The "from" extra is the app's own gcm_id string, so the message looks as if it came from
        // the sender the app is configured for.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", app.getString(R.string.gcm_id));
        // Arguments come in key/value pairs, so push("title", "Sale") puts the extra title=Sale;
        // an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Resolving the intent through the package manager checks that the manifest routes this
        // action to GCMIntentService; if nothing matches, resolveService gives null and this line
        // throws.
        String service = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        assertEquals(GCMIntentService.class.getName(), service);
        // The count taken before the service runs lets the wait detect a new notification even
        // when earlier pushes already posted some.
        int before = shadowOf(notifications).size();
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // The wait's result is ignored, so a push that posts nothing, as with notifications turned
        // off, simply returns after 3 seconds.
        AppHost.waitFor(() -> shadowOf(notifications).size() > before, 3000);
    }

    /**
     * Sends a full payload with id 42, a feature, a call number and a share text, then returns the
     * notification posted under id 42, so callers get the text and buttons this payload produces.
     */
    private Notification sale() throws Exception {
        push("title", "Sale", "message", "Today only", "notification_id", "42", "app_feature_id", "config_shop_more",
                "call_number", "5550100", "share_text", "Look at this sale");
        return shadowOf(notifications).getNotification(42);
    }

    /** Starts the activity a notification's intent starts; warm = the app is already running. */
    private Activity open(Intent intent, boolean warm) {
        // The handler is built directly with the tapped intent, so the test controls whether it
        // counts as the task root.
        ActivityController<HandleNotificationActivity> handler = Robolectric.buildActivity(HandleNotificationActivity.class, intent);
        // When warm is false the handler is the task root, so the app counts as not running; the
        // cold case below expects the splash.
        shadowOf(handler.get()).setIsTaskRoot(!warm);
        // AppHost.follow returns the activity the handler started after setup, and that activity
        // is what the tests check.
        return AppHost.follow(handler.setup().get());
    }

    @Test
    public void pushShowsNotificationAndTapOpensMainScreen() throws Exception {
        AppHost.arrangeConfigured(app);
        Notification n = sale();
        // The title is the app name, not the payload's title; the payload title goes first in the
        // body, so "Sale" and "Today only" join with a newline.
        assertEquals("Store 60", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sale\nToday only", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Sale\nToday only", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Sound is on here because the notificationSound preference has not been set to false; the
        // preferences test turns it off.
        assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
        // Sending the content intent stands for a tap; the started intent carries the whole
        // payload as JSON under "json".
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(HandleNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Sale", new JSONObject(tap.getStringExtra("json")).getString("title"));
        MainMenuTypeThree menu = (MainMenuTypeThree) open(tap, true);
        // the main screen opens on the feature the payload names
        AppHost.waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.main_menu_frame_container) != null, 3000);
        assertEquals("MoreFragment", menu.getSupportFragmentManager()
                .findFragmentById(R.id.main_menu_frame_container).getClass().getSimpleName());
        // the app was not running: it starts from the splash, which runs the licence check
        assertTrue(open(tap, false) instanceof SplashActivity);
    }

    @Test
    public void callAndShareButtons() throws Exception {
        AppHost.arrangeConfigured(app);
        Notification n = sale();
        // Both buttons appear because the payload has a call_number and a share_text; button 0 is
        // CALL and button 1 is SHARE.
        assertEquals("CALL", n.actions[0].title.toString());
        assertEquals("SHARE", n.actions[1].title.toString());
        // without the phone permission the app's settings page opens instead of a call
        n.actions[0].actionIntent.send();
        // A condition that is never true turns waitFor into a plain 200 ms pause, so the pending
        // intent's work runs before the started activity is read.
        AppHost.waitFor(() -> false, 200);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Granting CALL_PHONE and sending the same pending intent again changes the outcome to a
        // direct ACTION_CALL on tel:5550100.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        n.actions[0].actionIntent.send();
        AppHost.waitFor(() -> false, 200);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());
        n.actions[1].actionIntent.send();
        AppHost.waitFor(() -> false, 200);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Look at this sale", share.getStringExtra(Intent.EXTRA_TEXT));
        // Both taps are also reported as analytics events; each event is matched on its "action"
        // field against the app's string, waiting up to 5 seconds for each.
        String[] actions = {app.getString(R.string.analyticstxt_call_click), app.getString(R.string.analyticstxt_share_click)};
        for (String action : actions) {
            assertTrue(action, AppHost.waitFor(() -> AppHost.server.analyticsEvents().stream()
                    .anyMatch(e -> action.equals(e.get("action"))), 5000));
        }
    }

    @Test
    public void notificationPreferencesAndIds() throws Exception {
        // Settings live in preferences named after the package; "notification" false stops
        // anything from being posted.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean("notification", false).commit();
        push("title", "Hidden", "message", "off", "notification_id", "5");
        // Nothing was posted, so push's wait only timed out after 3 seconds.
        assertEquals(0, shadowOf(notifications).size());
        prefs.edit().putBoolean("notification", true).putBoolean("notificationSound", false).commit();
        // an id that is not a number gives the next counter id; no number and no text give no buttons
        push("message", "Only a message", "notification_id", "4.2");
        // Index 0 is the notification just posted, since the earlier push posted none; with only a
        // message the text is the message alone.
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Only a message", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        // The payload has no call_number and no share_text, so the notification has no action
        // array at all.
        assertNull(n.actions);
        push("message", "Second");
        // The second push also has no id, but it adds a second notification instead of replacing
        // the first, because each one gets its own counter id.
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void reviewCodeGoesToTheLicenceServerWhichRefusesIt() throws Exception {
        // a preview build's launcher on a fresh app: nothing cached, no splash, so no code version is sent
        ReviewActivity review = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        // Waits for the screen's first request to the store server, so the requests sent after the
        // code is entered can be counted apart.
        AppHost.waitFor(() -> !AppHost.server.requests().isEmpty(), 5000);
        // Tapping with the field empty only shows a toast.
        review.findViewById(R.id.review_main_button).performClick();
        assertEquals("Please Enter Code", ShadowToast.getTextOfLatestToast());
        // The request count at this point marks where the init request must appear.
        int asked = AppHost.server.requests().size();
        ((EditText) review.findViewById(R.id.review_main_editText)).setText("APP-123");
        ((EditText) review.findViewById(R.id.review_main_editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // the server answers with the refusal it computes for a request without a code version, which the screen shows
        String refusal = AppHost.server.seed().getJSONObject("builder").getString("update_message");
        assertTrue(AppHost.waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Only the requests made after asked are checked, so an init sent earlier cannot satisfy
        // this.
        assertTrue(AppHost.server.requests().subList(asked, AppHost.server.requests().size()).contains("/api/init"));
        // After the refusal the code field stays on screen and no activity starts.
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_main_editText).getVisibility());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    @Test
    public void previewLogoutClearsSavedDataAndOpensReview() throws Exception {
        // a preview build: its launcher is the preview activity
        ComponentName preview = new ComponentName(app, "com.normevo.store60.PreviewMainActivity");
        // getLaunchIntentForPackage looks for CATEGORY_INFO before CATEGORY_LAUNCHER, so this
        // filter makes the preview activity the package's launch target.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_INFO);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(preview);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(preview, launcher);
        AppHost.arrangeConfigured(app);
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // A stored key gives logout something to clear; the assert further down checks that it is
        // gone.
        prefs.edit().putBoolean("notification", false).commit();
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> false, 500);
        menu.findViewById(R.id.main_menu_tab_more).performClick();
        AppHost.waitFor(() -> false, 500);
        // A preview build labels the logout row "Exit preview".
        assertEquals("Exit preview", ((TextView) menu.findViewById(R.id.txtview_logout)).getText().toString());
        menu.findViewById(R.id.layout_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you wish to logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> false, 200);
        assertFalse(prefs.contains("notification"));
        assertTrue(menu.isFinishing());
        // follow returns the activity the finishing menu started, which must be the review screen
        // with its code field showing.
        Activity review = AppHost.follow(menu);
        assertTrue(review instanceof ReviewActivity);
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_main_editText).getVisibility());
    }
}
