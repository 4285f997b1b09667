/*
 * Robolectric tests that drive the account screens against the server started by AppHost, checking
 * both what the screens show and what the server holds. openTab, typeLogin, login and fill are
 * shared steps. Tests wait for asynchronous replies with AppHost.waitFor and compare
 * AppHost.server.requests() counts to prove that validation on the device sent nothing. Emails and
 * last names made unique with System.nanoTime keep the tests independent of data left by earlier
 * runs.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.activities.EditProfileActivity;
import com.normevo.store60.activities.GuestLoginActivity;
import com.normevo.store60.activities.LoginActivity;
import com.normevo.store60.activities.LoginRegisterActivity;
import com.normevo.store60.activities.OrderConfirmationActivity;
import com.normevo.store60.activities.SettingsActivity;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.services.AccountRequests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: log in, register, guest login, log out, settings and edit profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }

    /** The main menu on the given tab (e.g. R.id.main_menu_tab_more), once the tab has loaded. */
    static ActivityController<MainMenuTypeThree> openTab(int tab) throws Exception {
        ActivityController<MainMenuTypeThree> menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup();
        // The condition never holds, so this only lets the menu settle for the full 300 ms before
        // the tab is tapped; the 1500 ms wait below does the same for the tab's content.
        AppHost.waitFor(() -> false, 300);
        menu.get().findViewById(tab).performClick();
        AppHost.waitFor(() -> false, 1500);
        return menu;
    }

    /** Types into the login screen and taps Login; waits until it closes or shows a message. */
    static void typeLogin(LoginActivity login, String email, String password) throws Exception {
        AppHost.waitFor(() -> true, 0);
        ((EditText) login.findViewById(R.id.login_email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_edittext)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // Ends as soon as the screen finishes or any toast appears; callers assert which of the
        // two happened.
        AppHost.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
    }

    /** Logs a seed customer in through the login screen, as the More tab's login row opens it. */
    static void login(Application app, String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("is_guest_login", false)).setup().get();
        typeLogin(login, email, password);
        // Fails the calling test at once if the login did not leave a logged-in state.
        assertTrue(AccountRequests.isLoggedIn(app));
    }

    /** Fills the form's inputs in order. */
    static void fill(LinearLayout form, String... values) {
        // Values go to children by position, so the form must already hold at least that many
        // EditText children, in the server's field order.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.getChildAt(i)).setText(values[i]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void moreTabLoginRowLogsInACustomerAndTheRowTurnsToLogout() throws Exception {
        ActivityController<MainMenuTypeThree> menu = openTab(R.id.main_menu_tab_more);
        // While logged out the row reads Login; the same row turns to Logout once a customer is
        // logged in.
        assertEquals("Login", text(menu.get(), R.id.txtview_logout));
        menu.get().findViewById(R.id.layout_logout).performClick();
        LoginActivity login = (LoginActivity) AppHost.follow(menu.get());
        // The menu's login intent does not ask for guest login, so the guest link is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.login_guest_textview).getVisibility());
        typeLogin(login, "asha@example.com", "asha1234");
        assertTrue(login.isFinishing());
        // A finished login returns 10 under the extra "login" to the activity that started it.
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));
        // Pausing and resuming the menu makes it re-read the login state, which is what changes
        // the row.
        menu.pause().resume();
        assertTrue(AppHost.waitFor(() -> "Logout".equals(text(menu.get(), R.id.txtview_logout)), 5000));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeLogin(login, "asha@example.com", "wrong-password");
        assertFalse(login.isFinishing());
        // The toast carries the server's wording rather than a local string, and the screen stays
        // open.
        assertEquals("The email or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountRequests.isLoggedIn(app));
    }

    @Test
    public void malformedEmailIsMarkedAndNothingIsSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Counting server requests before and after shows that the bad email was rejected on the
        // device.
        int asked = AppHost.server.requests().size();
        typeLogin(login, "asha.example.com", "asha1234");
        assertEquals(app.getString(R.string.login_text_invalid_email),
                ((EditText) login.findViewById(R.id.login_email_edittext)).getError().toString());
        assertEquals(asked, AppHost.server.requests().size());
    }

    @Test
    public void loginReplyIsEightForACustomerAndNineForAStoreVendor() throws Exception {
        List<Integer> replies = new ArrayList<>();
        Messenger screen = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Failed replies are stored negated, so a failed login would show as -8 or -9 and
                // not match the expected list.
                replies.add(msg.getData().getBoolean("REQUEST_STATUS") ? msg.what : -msg.what);
            }
        });
        for (String[] account : new String[][] {{"ben@example.com", "ben12345"}, {"vendor@example.com", "vendor123"}}) {
            Bundle data = new Bundle();
            data.putString("TAG", app.getString(R.string.customer_login));
            data.putString(app.getString(R.string.customer_email), account[0]);
            data.putString(app.getString(R.string.customer_password), account[1]);
            // The request code is 8 and the TAG names customer login; the reply code is expected
            // to tell the account kind instead.
            Message msg = Message.obtain(null, 8);
            msg.setData(data);
            msg.replyTo = screen;
            assertTrue(AppConfig.getInstance(app).handleMessage(msg));
        }
        AppHost.waitFor(() -> replies.size() == 2, 10000);
        // Both requests go out before the wait, and the list expects the customer's reply first,
        // so the test relies on replies arriving in the order they were sent.
        assertEquals(List.of(8, 9), replies);
    }

    @Test
    public void registerFillsTheServersFormCreatesTheCustomerAndPassesTheLoginOn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register_textview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Register is started for result with request code 202, so its result comes back to the
        // login screen.
        assertEquals(202, started.requestCode);
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class, started.intent).setup().get();
        LinearLayout form = register.findViewById(R.id.register_form_layout);
        // The form's fields are built from the server's reply, so the test waits for all five
        // before filling them.
        assertTrue(AppHost.waitFor(() -> form.getChildCount() == 5, 10000));
        assertEquals("First name", ((EditText) form.getChildAt(0)).getHint().toString());
        // A fresh email each run, because registering stores the customer on the server and a
        // repeated email is refused.
        String email = "new" + System.nanoTime() + "@example.com";
        fill(form, "Nina", "Shah", email, "9000000001", "nina1234");
        register.findViewById(R.id.register_submit_button).performClick();
        assertTrue(AppHost.waitFor(register::isFinishing, 10000));
        assertEquals("Welcome, Nina! Your account is ready.", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountRequests.isLoggedIn(app));
        // Robolectric does not pass results between activities on its own, so the register result
        // is handed to the login screen here; the login screen then finishes with the same result
        // as a direct login.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(10, shadowOf(login).getResultIntent().getIntExtra("login", 0));

        // the store now holds the customer: the same email cannot register again
        LoginRegisterActivity again = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        LinearLayout form2 = again.findViewById(R.id.register_form_layout);
        AppHost.waitFor(() -> form2.getChildCount() == 5, 10000);
        // Empty last name and phone are allowed here; only the duplicate email makes the server
        // refuse, and the screen stays open.
        fill(form2, "Nina", "", email, "", "other123");
        again.findViewById(R.id.register_submit_button).performClick();
        assertTrue(AppHost.waitFor(() -> "An account with this email already exists. Please log in."
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(again.isFinishing());
    }

    @Test
    public void registerWithARequiredFieldEmptyMarksItAndSendsNothing() throws Exception {
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        LinearLayout form = register.findViewById(R.id.register_form_layout);
        AppHost.waitFor(() -> form.getChildCount() == 5, 10000);
        fill(form, "Omar", "", "omar@example.com", "", "");
        int asked = AppHost.server.requests().size();
        register.findViewById(R.id.register_submit_button).performClick();
        // No server reply is expected, so a fixed pause lets the click's validation run.
        AppHost.waitFor(() -> false, 300);
        // Only the fifth field, the password, is marked, which shows that the empty second and
        // fourth fields are optional.
        assertEquals(app.getString(R.string.login_text_field_required), ((EditText) form.getChildAt(4)).getError().toString());
        assertEquals(asked, AppHost.server.requests().size());
    }

    @Test
    public void guestLoginFromPlaceOrderContinuesToOrderConfirmation() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("isFromPlaceOrder", true).putExtra("is_guest_login", true)).setup().get();
        login.findViewById(R.id.login_guest_textview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Guest login is started for result with code 203; isFromPlaceOrder makes it go on to
        // order confirmation once done.
        assertEquals(203, started.requestCode);
        GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class, started.intent).setup().get();
        LinearLayout form = guest.findViewById(R.id.guest_form_layout);
        assertTrue(AppHost.waitFor(() -> form.getChildCount() == 3, 10000));
        fill(form, "Gita Guest", "gita@example.com", "9000000002");
        guest.findViewById(R.id.guest_submit_button).performClick();
        assertTrue(AppHost.waitFor(guest::isFinishing, 10000));
        assertEquals(OrderConfirmationActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // The guest screen returns login 10, like a customer login, although no customer session
        // is created.
        assertEquals(10, shadowOf(guest).getResultIntent().getIntExtra("login", 0));
        // a guest may check out but is not a logged-in customer
        assertFalse(AccountRequests.isLoggedIn(app));
    }

    @Test
    public void guestFormWithABadEmailGetsTheServersMessage() throws Exception {
        GuestLoginActivity guest = Robolectric.buildActivity(GuestLoginActivity.class).setup().get();
        LinearLayout form = guest.findViewById(R.id.guest_form_layout);
        AppHost.waitFor(() -> form.getChildCount() == 3, 10000);
        fill(form, "Gita Guest", "gita-at-example", "9000000002");
        guest.findViewById(R.id.guest_submit_button).performClick();
        assertTrue(AppHost.waitFor(() -> "Please enter a valid email address.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(guest.isFinishing());
    }

    /** A logged-in customer's More tab, its logout row tapped: the confirmation shows. */
    private ActivityController<MainMenuTypeThree> tapLogout() throws Exception {
        login(app, "asha@example.com", "asha1234");
        ActivityController<MainMenuTypeThree> menu = openTab(R.id.main_menu_tab_more);
        // Waiting for Logout makes sure the tap below asks to log out rather than opening the
        // login screen.
        assertTrue(AppHost.waitFor(() -> "Logout".equals(text(menu.get(), R.id.txtview_logout)), 5000));
        menu.get().findViewById(R.id.layout_logout).performClick();
        return menu;
    }

    @Test
    public void logoutFromTheMoreTabAfterConfirmingTurnsTheRowBackToLogin() throws Exception {
        ActivityController<MainMenuTypeThree> menu = tapLogout();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you wish to logout?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> "Login".equals(text(menu.get(), R.id.txtview_logout)), 5000));
        assertFalse(AccountRequests.isLoggedIn(app));
        // reloadRequired is a static flag of the menu class, and logout sets it.
        assertTrue(MainMenuTypeThree.reloadRequired);
    }

    @Test
    public void aLogoutReplyArrivingAfterTheMoreTabIsLeftStillTellsTheMenu() throws Exception {
        ActivityController<MainMenuTypeThree> menu = tapLogout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Leaving the More tab right after confirming checks that the logout reply still reaches
        // the menu once its tab is gone.
        menu.get().findViewById(R.id.main_menu_tab_home).performClick();
        assertTrue(AppHost.waitFor(() -> MainMenuTypeThree.reloadRequired, 10000));
        assertFalse(AccountRequests.isLoggedIn(app));
    }

    @Test
    public void settingsOpensEditProfileWhichSavesTheProfileOnTheServer() throws Exception {
        login(app, "ben@example.com", "ben12345");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_edit_profile).performClick();
        EditProfileActivity edit = (EditProfileActivity) AppHost.follow(settings);
        LinearLayout form = edit.findViewById(R.id.edit_profile_form_layout);
        assertTrue(AppHost.waitFor(() -> form.getChildCount() == 3, 10000));
        assertEquals("Ben", ((EditText) form.getChildAt(0)).getText().toString());
        // A new last name each run, so the reload below can pass only if the save reached the
        // server.
        String lastName = "Carter " + System.nanoTime();
        ((EditText) form.getChildAt(1)).setText(lastName);
        edit.findViewById(R.id.edit_profile_save_button).performClick();
        assertTrue(AppHost.waitFor(edit::isFinishing, 10000));
        assertEquals("Your profile is saved.", ShadowToast.getTextOfLatestToast());

        // A fresh screen loads the profile again from the server, which proves the change was
        // stored rather than just kept on screen.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        LinearLayout form2 = again.findViewById(R.id.edit_profile_form_layout);
        assertTrue(AppHost.waitFor(() -> form2.getChildCount() == 3, 10000));
        assertEquals(lastName, ((EditText) form2.getChildAt(1)).getText().toString());
    }

    @Test
    public void editProfileWithoutLoginShowsTheServersMessage() throws Exception {
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> "Please log in to edit your profile.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Without a session the form gets no profile, and the save button stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_profile_save_button).getVisibility());
    }
}
