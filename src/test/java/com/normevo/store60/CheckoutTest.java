/*
 * Drives the cart from checkout to the thank-you screen under Robolectric, against the test server
 * that AppHost starts and configures before each test. Each screen is built directly from the
 * intent the app would send, and the test then follows the intent that screen starts next. The
 * flows chain from order confirmation to payment options, then from a payment mode to the web
 * checkout or the bank deposit screen, and from those to the thank-you screen. The web checkout is
 * exercised by calling the web view's client with links read from the served page. Order records
 * are read back from the server to check what it stored.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import com.normevo.store60.activities.BankDepositActivity;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.MyAddressesActivity;
import com.normevo.store60.activities.OrderConfirmationActivity;
import com.normevo.store60.activities.PaymentOptionsActivity;
import com.normevo.store60.activities.ThankYouActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Address;

import static com.normevo.store60.CartTest.fillCart;
import static com.normevo.store60.CartTest.text;
import static com.normevo.store60.CartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout to thank-you: web checkout, order confirmation, payment, bank deposit, track order (issue 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CheckoutTest {
    /**
     * Application from AppHost.start(), used as the context for every intent, string lookup and
     * CartStore call in the tests.
     */
    private Application app;

    /**
     * Each test starts from a started host, the configured store and a filled cart, and the totals
     * and item counts checked below read back that cart.
     */
    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
        fillCart(app);
    }

    /**
     * The "\\A" delimiter matches only at the start of input, so Scanner.next() returns the whole
     * body as one string. An empty body makes next() throw NoSuchElementException, and
     * try-with-resources closes the stream either way.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The checkout of the cart (container "1", as place order opens it), once its page is loaded. */
    private FragmentActivity openCheckout() throws Exception {
        // The feature details travel as a JSON string rather than a bundle, hence toString(). The
        // amount is a float extra, which is what getFloatExtra reads back in the tests below.
        Intent intent = new Intent(app, MainActivityContainer.class)
                .putExtra("feature_details", new JSONObject().put("feature_name", "Checkout").put("container_id", "1").toString())
                .putExtra("payment_amount", 80f).putExtra("orderId", "0");
        // setup() runs the activity through create, start and resume, so the web view can exist by
        // the time the wait below polls it.
        FragmentActivity checkout = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        // Passes once the web view is found and has been asked to load a URL. waitFor gives false
        // after 10 seconds, and the assert then fails here instead of letting later lookups hit
        // null.
        assertTrue(AppHost.waitFor(() -> webView(checkout) != null && shadowOf(webView(checkout)).getLastLoadedUrl() != null, 10000));
        // The condition never holds, so this only gives the page load and pending work half a
        // second before callers inspect the page.
        AppHost.waitFor(() -> false, 500);
        return checkout;
    }

    /**
     * findViewById returns null until the web view is inflated, which is why openCheckout polls
     * for it.
     */
    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webview_1_webview);
    }

    /** Follows the checkout page's link whose text is given, as the web view's client sees it. */
    private static String link(FragmentActivity checkout, String label) throws Exception {
        // The page is fetched again from the server at the URL the web view last loaded, because
        // the test reads HTML as served rather than anything rendered.
        String html = page(shadowOf(webView(checkout)).getLastLoadedUrl());
        // The label becomes part of the regex, and the anchor must have exactly one double-quoted
        // href before the text. Plain labels such as Pay now therefore match literally.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">" + label + "</a>").matcher(html);
        // The page HTML is the failure message, so a missing link shows what was served. find()
        // takes the first matching anchor.
        assertTrue(html, link.find());
        // Group 1 is the href exactly as written in the page, which callers pass on unchanged.
        return link.group(1);
    }

    /**
     * Opens the thank-you screen with the amount and order id the checkout uses. A null url leaves
     * out the url extra entirely; the bank-deposit test uses this to reach the screen without a
     * return address.
     */
    private ThankYouActivity thankYou(String url) throws Exception {
        Intent intent = new Intent(app, ThankYouActivity.class).putExtra("payment_amount", 80f).putExtra("orderId", "0");
        if (url != null) {
            intent.putExtra("url", url);
        }
        ThankYouActivity thanks = Robolectric.buildActivity(ThankYouActivity.class, intent).setup().get();
        // The order-placed text gains a "#" once the order number is filled in. The result is not
        // asserted, so on a timeout the caller's own checks report the failure.
        AppHost.waitFor(() -> text(thanks, R.id.thank_you_order_placed_textview).contains("#"), 10000);
        // Same half-second pause as in openCheckout.
        AppHost.waitFor(() -> false, 500);
        return thanks;
    }

    /**
     * Checks the served checkout page against the cart. Then checks the web view client: tel and
     * mailto links are consumed and handed to outside apps, and the Pay now link ends the checkout
     * with a thank-you intent carrying the link and amount.
     */
    @Test
    public void webCheckoutLoadsTheOrdersPageAndItsReturnLeadsToThankYou() throws Exception {
        FragmentActivity checkout = openCheckout();
        String url = shadowOf(webView(checkout)).getLastLoadedUrl();
        // The loaded URL must sit under the server's checkout pages path; the URL itself is the
        // failure message.
        assertTrue(url, url.startsWith(AppHost.server.baseUrl() + "store/cart/pages/checkout/"));
        String html = page(url);
        assertTrue(html, html.contains("Linen shirt &times; 2") && html.contains("Total $80.00"));
        WebViewClient client = shadowOf(webView(checkout)).getWebViewClient();

        // the dialer opens and the checkout page stays
        assertTrue(client.shouldOverrideUrlLoading(webView(checkout), "tel:+1-555-0160"));
        // getNextStartedActivity removes the intent it returns, so the mailto check below sees
        // only the intent its own call started.
        assertEquals(Intent.ACTION_DIAL, shadowOf(checkout).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView(checkout), "mailto:orders@store60.example"));
        assertEquals("mailto:orders@store60.example", shadowOf(checkout).getNextStartedActivity().getDataString());

        String paid = link(checkout, "Pay now");
        // The return value is not checked; the test reads the started intent and the finishing
        // flag instead.
        client.shouldOverrideUrlLoading(webView(checkout), paid);
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paid, next.getStringExtra("url"));
        assertEquals(80f, next.getFloatExtra("payment_amount", 0), 0.001);
        // isFinishing() is true once finish() was called, so the checkout screen closes when the
        // payment link is followed.
        assertTrue(checkout.isFinishing());
    }

    /**
     * With the store's checkout_backpress setting off, the toolbar shows no navigation icon. An
     * SSL error raises a dialog whose negative button reads back_to_safety.
     */
    @Test
    public void storeSettingBlocksBackDuringCheckoutAndSslErrorOffersOnlyBackToSafety() throws Exception {
        // The seed settings object is changed in place. The finally block puts true back so later
        // tests see the default.
        JSONObject settings = AppHost.server.seed().getJSONObject("cart").getJSONObject("settings");
        settings.put("checkout_backpress", false);
        try {
            FragmentActivity checkout = openCheckout();
            assertEquals(null, ((android.support.v7.widget.Toolbar) checkout.findViewById(R.id.toolbar)).getNavigationIcon());
            // Handler and error are both null; the test only needs the dialog the client opens.
            shadowOf(webView(checkout)).getWebViewClient().onReceivedSslError(webView(checkout), null, null);
            // The cast fails with ClassCastException if the latest dialog is not the
            // support-library AlertDialog.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(R.string.back_to_safety), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        } finally {
            settings.put("checkout_backpress", true);
        }
    }

    /**
     * A paid return URL gives the success title, an order line with a number and the amount, an
     * emptied cart and a visible track button. Back is ignored, and only OK finishes the screen
     * and starts MainMenuTypeThree.
     */
    @Test
    public void thankYouShowsServerStatusClearsCartAndGoesHome() throws Exception {
        String paid = link(openCheckout(), "Pay now");
        ThankYouActivity thanks = thankYou(paid);
        assertEquals("Thank You", thanks.getTitle().toString());
        // The pattern needs digits after "#" and two decimals, for example "Thank You! Your order
        // #12 of $80.00 is placed."
        assertTrue(text(thanks, R.id.thank_you_order_placed_textview).matches("Thank You! Your order #\\d+ of \\$80\\.00 is placed\\."));
        // The cart is polled for up to 10 seconds instead of being checked once, so clearing it
        // may happen after the screen shows.
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getCartItems().isEmpty(), 10000));
        assertTrue(thanks.findViewById(R.id.thank_you_order_trackorder_button).isShown());
        // Called directly on the activity; the screen must stay open, so isFinishing stays false.
        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.ok_button).performClick();
        assertTrue(thanks.isFinishing());
        assertEquals(MainMenuTypeThree.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The Cancel payment link from the same page gives the failure title and message, hides the
     * track button and leaves the cart's 2 entries in place.
     */
    @Test
    public void cancelledPaymentIsAFailureAndKeepsTheCart() throws Exception {
        String cancelled = link(openCheckout(), "Cancel payment");
        ThankYouActivity thanks = thankYou(cancelled);
        assertEquals("Payment Failure", thanks.getTitle().toString());
        assertTrue(text(thanks, R.id.thank_you_order_placed_textview).endsWith("was cancelled. Your cart is kept."));
        assertFalse(thanks.findViewById(R.id.thank_you_order_trackorder_button).isShown());
        assertEquals(2, CartStore.getInstance(app).getCartItems().size());
    }

    /** Order confirmation as the chosen address (Asha Rao's) opens it, once its summary is shown. */
    private OrderConfirmationActivity confirm() throws Exception {
        // The address is passed under the key held in R.string.add, which is where the
        // confirmation screen reads it from its intent.
        Address address = new Address();
        address.setName("Asha Rao");
        address.setAddress("12 MG Road");
        address.setCity("Bengaluru");
        address.setState("Karnataka");
        address.setPincode("560001");
        address.setMobile("9845012345");
        Intent intent = new Intent(app, OrderConfirmationActivity.class).putExtra(app.getString(R.string.add), address);
        OrderConfirmationActivity confirmation = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
        // "Subtotal" appearing among the screen's texts marks the summary as loaded. A timeout
        // fails the test here.
        assertTrue(AppHost.waitFor(() -> texts(confirmation).contains("Subtotal"), 10000));
        return confirmation;
    }

    /** The store's record of an order, as the app's access token reads it. */
    private JSONObject order(String number) throws Exception {
        // Asks the server directly for the order record. The request carries the access token the
        // app holds after configuration, in an Access-Token header.
        java.net.URLConnection connection = new URL(AppHost.server.baseUrl() + "store/cart/orders/" + number).openConnection();
        connection.setRequestProperty("Access-Token", com.normevo.store60.config.AppConfig.getInstance(app).getAccessToken());
        try (InputStream in = connection.getInputStream()) {
            // A body without an "order" object makes getJSONObject throw JSONException and fail
            // the test.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("order");
        }
    }

    /**
     * The summary shows the item count, the address's pincode line and the final total. Continue
     * to payment starts PaymentOptionsActivity with a list of two entries under the R.string.list
     * key. The change-address link starts MyAddressesActivity.
     */
    @Test
    public void orderConfirmationShowsAddressRowsAndTotalThenGoesToPayment() throws Exception {
        OrderConfirmationActivity confirmation = confirm();
        assertEquals("3 Items", text(confirmation, R.id.txt_item_count));
        assertEquals("Pincode: 560001", text(confirmation, R.id.txtView_Address_line_5));
        assertEquals("$80.00", text(confirmation, R.id.txt_order_final_total_value));
        confirmation.findViewById(R.id.btn_continue_to_payment).performClick();
        Intent payment = shadowOf(confirmation).getNextStartedActivity();
        assertEquals(PaymentOptionsActivity.class.getName(), payment.getComponent().getClassName());
        // Read as a raw ArrayList since only its size is checked. This 2 is the handed-over list,
        // separate from the "3 Items" count shown above.
        assertEquals(2, ((ArrayList<?>) payment.getSerializableExtra(app.getString(R.string.list))).size());
        confirmation.findViewById(R.id.txtView_edit_change_address).performClick();
        assertEquals(MyAddressesActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
    }

    /** Payment options as Continue to payment on the order confirmation opens them. */
    private PaymentOptionsActivity openPayment() throws Exception {
        // Follows the intent Continue to payment starts into a real PaymentOptionsActivity.
        OrderConfirmationActivity confirmation = confirm();
        confirmation.findViewById(R.id.btn_continue_to_payment).performClick();
        PaymentOptionsActivity payment = (PaymentOptionsActivity) AppHost.follow(confirmation);
        // The Bank Deposit row appears once the server's payment modes are listed, so clicks by
        // position are only safe after this wait.
        assertTrue(AppHost.waitFor(() -> texts(payment).contains("Bank Deposit"), 10000));
        return payment;
    }

    /**
     * Selects the mode at list position mode, presses Pay and accepts the confirmation dialog. The
     * selection must come first: Pay with nothing chosen only shows the select_payment_mode toast
     * and opens no dialog, leaving getLatestAlertDialog on an older dialog or null.
     */
    private static void pay(PaymentOptionsActivity payment, int mode) {
        shadowOf((ListView) payment.findViewById(R.id.payment_options_listview)).performItemClick(mode);
        payment.findViewById(R.id.payment_pay_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Lists the server's modes and the total, refuses Pay with nothing chosen and shows row 1
     * tinted. Paying with position 0 then opens the web checkout for an order the server stores
     * with the confirmed address.
     */
    @Test
    public void paymentOptionsListServerModesAndPayWithWebMode() throws Exception {
        PaymentOptionsActivity payment = openPayment();
        assertTrue(texts(payment).containsAll(java.util.Arrays.asList("Credit / Debit Card", "PayPal", "Bank Deposit", "$80.00")));
        payment.findViewById(R.id.payment_pay_button).performClick();
        assertEquals(app.getString(R.string.select_payment_mode), ShadowToast.getTextOfLatestToast());
        ListView modes = payment.findViewById(R.id.payment_options_listview);
        // Row 1 is built straight from the adapter, and its selection icon must carry a SRC_ATOP
        // tint in grid_background_color.
        assertEquals(new PorterDuffColorFilter(app.getResources().getColor(R.color.grid_background_color), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) modes.getAdapter().getView(1, null, modes).findViewById(R.id.selected_paymentmode_imageview)).getColorFilter());
        // After choosing position 0 the screen gains a Mastercard text within two seconds, checked
        // before paying.
        shadowOf((ListView) payment.findViewById(R.id.payment_options_listview)).performItemClick(0);
        assertTrue(AppHost.waitFor(() -> texts(payment).contains("Mastercard"), 2000));
        pay(payment, 0);
        // peekNextStartedActivity leaves the intent queued, so AppHost.follow can still build the
        // activity from it.
        assertTrue(AppHost.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 10000));
        Activity checkout = AppHost.follow(payment);
        assertTrue(checkout instanceof MainActivityContainer);
        assertEquals("1", new JSONObject(checkout.getIntent().getStringExtra("feature_details")).getString("container_id"));
        // the order made for the checkout page is delivered to the confirmed address
        assertTrue(AppHost.waitFor(() -> webView(checkout) != null && shadowOf(webView(checkout)).getLastLoadedUrl() != null, 10000));
        // The page title carries the number of the order made for this checkout, e.g.
        // "<title>Checkout #17</title>" gives 17, which order() then fetches.
        Matcher number = Pattern.compile("<title>Checkout #(\\d+)</title>").matcher(page(shadowOf(webView(checkout)).getLastLoadedUrl()));
        assertTrue(number.find());
        assertEquals("12 MG Road", order(number.group(1)).getJSONObject("address").getString("address"));
    }

    /**
     * Bank deposit at position 2 opens BankDepositActivity showing the amount and a details line
     * with the order number. The server's order holds the confirmed name. Confirming the noted
     * details finishes the screen and starts the thank-you screen, whose text then describes the
     * pending deposit.
     */
    @Test
    public void bankDepositPlacesOrderAndConfirmationLeadsToThankYou() throws Exception {
        PaymentOptionsActivity payment = openPayment();
        pay(payment, 2);
        assertTrue(AppHost.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 10000));
        Activity deposit = AppHost.follow(payment);
        assertTrue(deposit instanceof BankDepositActivity);
        assertEquals("$80.00", text(deposit, R.id.bank_deposit_amount_textview));
        // matches() must cover the whole text, so the .* parts absorb everything around the order
        // number, which is group 1.
        Matcher number = Pattern.compile("Please deposit \\$80\\.00 to Store60 Bank, .*order #(\\d+)\\..*").matcher(text(deposit, R.id.bank_deposit_details_textview));
        assertTrue(number.matches());
        assertEquals("Asha Rao", order(number.group(1)).getJSONObject("address").getString("name"));
        deposit.findViewById(R.id.bank_deposit_confirm_button).performClick();
        assertEquals(app.getString(R.string.confirm_noted_bank_details), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The thank-you intent is started after the dialog's button, so it is polled for up to two
        // seconds.
        assertTrue(AppHost.waitFor(() -> shadowOf(deposit).peekNextStartedActivity() != null, 2000));
        Intent next = shadowOf(deposit).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(deposit.isFinishing());
        // without a return address the thank-you screen shows the status of the order just made
        ThankYouActivity thanks = thankYou(null);
        assertTrue(text(thanks, R.id.thank_you_order_placed_textview).contains("It ships once your deposit of $80.00 arrives."));
    }

    /**
     * Track order on a paid thank-you screen starts MainActivityContainer in container "4" with a
     * web URL whose page reports the order paid. Building that activity from the same intent loads
     * exactly that URL.
     */
    @Test
    public void trackOrderOpensTheOrdersTrackingPage() throws Exception {
        ThankYouActivity thanks = thankYou(link(openCheckout(), "Pay now"));
        thanks.findViewById(R.id.thank_you_order_trackorder_button).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(thanks).peekNextStartedActivity() != null, 10000));
        Intent track = shadowOf(thanks).getNextStartedActivity();
        JSONObject feature = new JSONObject(track.getStringExtra("feature_details"));
        assertEquals("4", feature.getString("container_id"));
        String url = feature.getJSONObject("elements_json").getString("webview_url");
        assertTrue(page(url).contains("Status: paid"));
        Activity page = Robolectric.buildActivity(MainActivityContainer.class, track).setup().get();
        // The web view is found by searching the whole view tree with HomeTest.findWebView rather
        // than by id.
        assertTrue(AppHost.waitFor(() -> url.equals(shadowOf(HomeTest.findWebView(page.getWindow().getDecorView())).getLastLoadedUrl()), 10000));
    }
}
