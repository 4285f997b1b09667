/*
 * Tests the More tab of MainMenuTypeThree: its server-driven info and more rows, section titles
 * and fixed rows, and the info pages those rows open, whether HTML body or web address, online and
 * offline. It also covers the SSL dialog on those pages, the FAQ and contact screens, and the rate
 * and share actions. setUp opens the tab through AccountTest.openTab and waits until both row
 * lists are filled, so every test can index rows directly. setOnline toggles the emulated network
 * and remembers the original network info in a field so it can be restored.
 */
package com.normevo.store60;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.activities.ContactUsActivity;
import com.normevo.store60.activities.FAQActivity;
import com.normevo.store60.activities.MainActivityContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the More tab, info pages, FAQ, contact us, rate app and share app. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Application app;
    /**
     * The menu opened on the More tab in setUp, which the helpers and tests read views from.
     */
    private MainMenuTypeThree menu;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
        menu = AccountTest.openTab(R.id.main_menu_tab_more).get();
        // Both row containers must have children before tests index into them; the wait's result
        // is not asserted.
        AppHost.waitFor(() -> ((LinearLayout) menu.findViewById(R.id.more_LinearLayout)).getChildCount() > 0
                && ((LinearLayout) menu.findViewById(R.id.more_info_LinearLayout)).getChildCount() > 0, 10000);
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title view of row i. An index past the end makes getChildAt return null, and this
     * then throws NullPointerException.
     */
    private static String rowTitle(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.more_list_item_TextView)).getText().toString();
    }

    /**
     * The first call stores the current network info before anything changes. A later
     * setOnline(true) therefore restores it even after setOnline(false) replaced it with null.
     * JUnit makes a new instance per test, so the saved value does not carry over between tests.
     */
    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Network info captured on the first setOnline call; null until then.
     */
    private NetworkInfo network;

    /**
     * Checks the server-driven rows and section titles and that the contact, love and logout
     * sections are visible. For a signed-out user the logout row reads Login, polled for up to
     * five seconds.
     */
    @Test
    public void moreTabShowsTheServersRowsSectionTitlesAndFixedRows() throws Exception {
        LinearLayout info = menu.findViewById(R.id.more_info_LinearLayout);
        LinearLayout more = menu.findViewById(R.id.more_LinearLayout);
        // the info page without a url, body or body_html is left out
        assertEquals(3, info.getChildCount());
        assertEquals("About us", rowTitle(info, 0));
        assertEquals("Privacy policy", rowTitle(info, 2));
        assertEquals(3, more.getChildCount());
        assertEquals("Store locator", rowTitle(more, 2));
        assertEquals("More from the store", text(R.id.txtview_more));
        assertEquals("Information", text(R.id.txtview_info));
        assertEquals("Show your love", text(R.id.txtview_show_love));
        assertEquals("Get in touch", text(R.id.txtview_profile));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_contact_us).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_show_yor_love).getVisibility());
        assertTrue(AppHost.waitFor(() -> "Login".equals(text(R.id.txtview_logout)), 5000));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_logout).getVisibility());
    }

    /**
     * The first info row has an HTML body. Its page takes the row's title and loads the formatted
     * HTML into the web view as data rather than as a URL, keeping image sources.
     */
    @Test
    public void anInfoRowOpensItsFormattedHtmlPage() throws Exception {
        ((LinearLayout) menu.findViewById(R.id.more_info_LinearLayout)).getChildAt(0).performClick();
        Activity page = AppHost.follow(menu);
        assertTrue(page instanceof MainActivityContainer);
        AppHost.waitFor(() -> false, 300);
        assertEquals("About us", page.getTitle().toString());
        WebView web = page.findViewById(R.id.more_page_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        String html = shadowOf(web).getLastLoadData().data;
        assertTrue(html, html.contains("<h3>About Store60</h3>") && html.contains("src=\"http://example.com/store.png\""));
    }

    /**
     * Offline, the second info row, a web address, shows the error view and loads nothing. Once
     * online, retry loads the address at once, with no wait before the check.
     */
    @Test
    public void aWebRowOfflineShowsTheRetryWhichLoadsTheAddressOnceOnline() throws Exception {
        setOnline(false);
        ((LinearLayout) menu.findViewById(R.id.more_info_LinearLayout)).getChildAt(1).performClick();
        Activity page = AppHost.follow(menu);
        AppHost.waitFor(() -> false, 300);
        WebView web = page.findViewById(R.id.more_page_webview);
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_more_page).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        setOnline(true);
        page.findViewById(R.id.error_screen_retry_btn).performClick();
        assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * The handler records which of proceed or cancel the client calls. Pressing the dialog's
     * positive button is expected to record only cancel.
     */
    @Test
    public void proceedingPastAnUntrustedCertificateStillCancelsTheLoad() throws Exception {
        ((LinearLayout) menu.findViewById(R.id.more_info_LinearLayout)).getChildAt(1).performClick();
        Activity page = AppHost.follow(menu);
        WebView web = page.findViewById(R.id.more_page_webview);
        List<String> calls = new ArrayList<>();
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Short pause for the button's effect before the recorded calls are compared.
        AppHost.waitFor(() -> false, 100);
        assertEquals(List.of("cancel"), calls);
    }

    /**
     * FAQ entries are joined into one text view as a question, a newline and its answer. The view
     * is polled until it is filled.
     */
    @Test
    public void faqShowsTheStoresQuestionsAndAnswers() throws Exception {
        menu.findViewById(R.id.layout_faq).performClick();
        FAQActivity faq = (FAQActivity) AppHost.follow(menu);
        TextView text = faq.findViewById(R.id.static_screen_text);
        assertTrue(AppHost.waitFor(() -> text.getText().length() > 0, 10000));
        assertTrue(text.getText().toString().startsWith("How do I track my order?\nOpen the thank-you page"));
        assertTrue(text.getText().toString().contains("How do I earn cashback?"));
    }

    /**
     * Offline, the FAQ screen shows the check_internet message in place of the entries.
     */
    @Test
    public void faqOfflineSaysSo() throws Exception {
        setOnline(false);
        menu.findViewById(R.id.layout_faq).performClick();
        FAQActivity faq = (FAQActivity) AppHost.follow(menu);
        AppHost.waitFor(() -> false, 300);
        assertEquals(app.getString(R.string.check_internet), ((TextView) faq.findViewById(R.id.static_screen_text)).getText().toString());
    }

    /**
     * Contact details come from the server. Tapping the phone row first requests a permission with
     * request code 1, and a denial starts nothing. Once CALL_PHONE is granted, a tap starts
     * ACTION_CALL with the shown number's digits and no dashes.
     */
    @Test
    public void contactUsShowsTheStoresDetailsAndDialsAfterThePermission() throws Exception {
        menu.findViewById(R.id.layout_contact_us).performClick();
        ContactUsActivity contact = (ContactUsActivity) AppHost.follow(menu);
        TextView phone = contact.findViewById(R.id.contact_us_phone_textview);
        assertTrue(AppHost.waitFor(() -> phone.getText().length() > 0, 10000));
        assertEquals("080-4567-8900", phone.getText().toString());
        assertEquals("care@store60.example.com", ((TextView) contact.findViewById(R.id.contact_us_email_textview)).getText().toString());
        assertEquals(View.GONE, contact.findViewById(R.id.contact_us_progressbar).getVisibility());

        contact.findViewById(R.id.contact_us_phone_layout).performClick();
        assertEquals(1, shadowOf(contact).getLastRequestedPermission().requestCode);
        // Clears whatever the first tap queued, so the null check after the denial sees only what
        // the permission callback started.
        shadowOf(contact).getNextStartedActivity();
        // denied: no call
        contact.onRequestPermissionsResult(1, new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(contact).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_us_phone_layout).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08045678900", call.getData().toString());
    }

    /**
     * Rate us opens the store listing for this package. It also records isAppRate in the shared
     * preferences named after the package, opened with mode 0 (private).
     */
    @Test
    public void rateAppOpensTheStoreListing() throws Exception {
        menu.findViewById(R.id.layout_rate_us).performClick();
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(app.getString(R.string.play_store_base_url) + app.getPackageName(), rate.getData().toString());
        assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("isAppRate", false));
    }

    /**
     * Share app wraps a text intent in a chooser titled Share with. The text is the server's share
     * line followed by the store listing URL for this package.
     */
    @Test
    public void shareAppOpensTheChooserWithTheServersShareText() throws Exception {
        menu.findViewById(R.id.layout_share_app).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Shop the Store60 Demo Store on your phone:\n\n" + app.getString(R.string.play_store_base_url)
                + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
