/*
 * Robolectric tests for the cart screen, reached through the main menu's cart tab or through
 * MainActivityContainer with container "2", using the host's server for cart rows, coupons, stock,
 * shipping and checkout settings. Carts are written straight into CartStore from entries built by
 * entry(), and logIn() hands the login message directly to AppConfig's handler. Screens are read
 * by walking the visible TextViews, and each check waits on the main looper until an expected
 * total or state appears. The tall screen qualifier keeps the rows that row() reads laid out,
 * because findViewHolderForAdapterPosition returns null for positions that are not laid out.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store60.activities.LoginActivity;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.MyAddressesActivity;
import com.normevo.store60.activities.OrderConfirmationActivity;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.services.AccountRequests;
import com.normevo.store60.ui.CartFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.Variant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: view, quantity, remove, coupon, place order (issue 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }

    /** A cart line as the product screen adds it: catalogue product id, variant position (from 0) and price. */
    static CartEntry entry(String productId, String title, int variant, float price, int quantity) {
        Product product = new Product();
        product.setId(productId);
        product.setTitle(title);
        ArrayList<Variant> variants = product.getVariants();
        // Creates variant+1 variants with the same price, with ids ending -v1 upward, and both the
        // index and the id point at the last one; for example, variant 5 adds -v1 to -v6 and
        // chooses -v6.
        for (int i = 0; i <= variant; i++) {
            Variant v = new Variant();
            v.setId(productId + "-v" + (i + 1));
            v.setPrice(price);
            v.setMrp(price);
            variants.add(v);
        }
        CartEntry entry = new CartEntry();
        entry.setProduct(product);
        entry.setVariantIndex(variant);
        entry.setVariantId(productId + "-v" + (variant + 1));
        entry.setQuantity(quantity);
        return entry;
    }

    /** The cart a shopper left: 2 linen shirts (29.00, stock 5) and a tote (22.00). */
    static void fillCart(Application app, CartEntry... entries) {
        ArrayList<CartEntry> list = new ArrayList<>();
        // With no entries given, the default cart totals 2 × 29.00 + 22.00 = 80.00, the figure
        // many tests expect.
        for (CartEntry e : entries.length > 0 ? entries : new CartEntry[] {entry("p-linen-shirt", "Linen shirt", 0, 29f, 2),
                entry("p-tote", "Canvas tote", 0, 22f, 1)}) {
            list.add(e);
        }
        // The cart list is replaced, not appended to, so each test starts from exactly these
        // lines.
        CartStore.getInstance(app).setCartItems(list);
    }

    /** Logs the seed's customer in through the service (request 8, TAG customer_login). */
    static void logIn(Application app) throws Exception {
        Message msg = Message.obtain(null, 8);
        msg.getData().putString("TAG", app.getString(R.string.customer_login));
        msg.getData().putString(app.getString(R.string.customer_email), "asha@example.com");
        msg.getData().putString(app.getString(R.string.customer_password), "asha1234");
        // The reply handler has no handling of its own; success is judged only by the logged-in
        // state polled below.
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        AppConfig.getInstance(app).handleMessage(msg);
        assertTrue(AppHost.waitFor(() -> AccountRequests.isLoggedIn(app), 10000));
    }

    /** The cart from a cart icon: MainActivityContainer, container "2". */
    static FragmentActivity openCart(Application app) throws Exception {
        Intent intent = new Intent(app, MainActivityContainer.class).putExtra("feature_details",
                new JSONObject().put("feature_name", "Shopping Cart").put("container_id", "2").toString());
        FragmentActivity cart = Robolectric.buildActivity(MainActivityContainer.class, intent).setup().get();
        // The cart is taken as loaded when a "Total: " line or the empty layout shows; nothing is
        // asserted, so a timeout still returns the screen.
        AppHost.waitFor(() -> texts(cart).stream().anyMatch(t -> t.startsWith("Total: ")) || isShown(cart, R.id.shopping_cart_page_empty_RelativeLayout), 10000);
        // A further 300 ms of looper time lets replies still in flight land before the caller
        // reads the screen.
        AppHost.waitFor(() -> false, 300);
        return cart;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static List<String> textsOf(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped along with all its children, so the text of hidden
        // sections never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and texts are collected depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id gives false; isShown() also needs every ancestor to be visible.
        return view != null && view.isShown();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity cart, int position, int id) {
        RecyclerView list = cart.findViewById(R.id.layout_shopping_cart_items);
        // The view holder is null when the position is not laid out, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static AlertDialog latestAlert() {
        // The cast fails if the latest dialog is not a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void applyCoupon(Activity cart, String code) throws Exception {
        ((EditText) cart.findViewById(R.id.shopping_apply_coupon_et)).setText(code);
        // Nothing waits here; callers poll for the coupon result.
        cart.findViewById(R.id.shopping_apply_coupon_tv).performClick();
    }

    @Test
    public void cartTabShowsItemsServerRowsAndTotal() throws Exception {
        fillCart(app);
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> false, 500);
        menu.findViewById(R.id.main_menu_tab_cart).performClick();
        // The cart tab is opened from the menu, then the loaded total is awaited.
        assertTrue(AppHost.waitFor(() -> texts(menu).contains("Total: $80.00"), 10000));
        List<String> texts = texts(menu);
        // 2 x 29.00 + 22.00; shipping is free from 50.00, as the server's rule says
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Linen shirt", "Qty: 2", "$58.00", "Canvas tote",
                "Items (3)", "Subtotal", "$80.00", "Shipping Charges", "Free")));
        assertEquals("$80.00", text(menu, R.id.txt_edit_total_value));
    }

    @Test
    public void toolbarCartIconOfAnotherScreenOpensCartWithEmptyState() throws Exception {
        Intent page = new Intent(app, MainActivityContainer.class).putExtra("feature_details", new JSONObject()
                .put("feature_name", "Page").put("container_id", "4").put("elements_json", new JSONObject().put("webview_url", "about:blank")).toString());
        // A plain page container, number "4", with an empty web view stands for another screen
        // that carries the toolbar's cart icon.
        FragmentActivity web = Robolectric.buildActivity(MainActivityContainer.class, page).setup().get();
        AppHost.waitFor(() -> false, 500);
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        menu.findItem(R.id.action_cart).getActionView().performClick();
        Activity cart = AppHost.follow(web);
        // No cart was filled, so the cart opened from the icon shows its empty state, and the
        // place-order bar stays hidden.
        assertTrue(AppHost.waitFor(() -> isShown(cart, R.id.shopping_cart_page_empty_RelativeLayout), 10000));
        assertTrue(isShown(cart, R.id.shopping_cart_page_empty_RelativeLayout));
        assertFalse(isShown(cart, R.id.layout_place_order));
    }

    @Test
    public void changingQuantityUpdatesCartAndTotals() throws Exception {
        fillCart(app);
        FragmentActivity cart = openCart(app);
        row(cart, 1, R.id.txt_edit_item).performClick();
        ListView quantities = latestAlert().getListView();
        // Row 1 is the tote; quantity list position 2 means quantity 3, so the total becomes 58.00
        // + 3 × 22.00 = 124.00 with 2 + 3 = 5 items.
        shadowOf(quantities).performItemClick(2);
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $124.00"), 10000));
        assertEquals(3, CartStore.getInstance(app).getCartItems().get(1).getQuantity());
        assertEquals("Your cart has been updated", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(cart).contains("Items (5)"));
    }

    @Test
    public void quantityAboveStockGetsServerMessageAndCartStays() throws Exception {
        fillCart(app);
        FragmentActivity cart = openCart(app);
        row(cart, 0, R.id.txt_edit_item).performClick();
        // Position 8 asks for 9 shirts, more than the 5 in stock; the server refuses, so the
        // quantity stays 2 and the total stays 80.00.
        shadowOf(latestAlert().getListView()).performItemClick(8);
        assertTrue(AppHost.waitFor(() -> "Only 5 of Linen shirt left in stock.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(2, CartStore.getInstance(app).getCartItems().get(0).getQuantity());
        assertTrue(texts(cart).contains("Total: $80.00"));
    }

    @Test
    public void removingItemsAfterConfirmationEndsInEmptyCart() throws Exception {
        fillCart(app);
        FragmentActivity cart = openCart(app);
        row(cart, 0, R.id.txt_remove_item).performClick();
        // Removal needs the confirmation dialog's positive button; the row is not removed on the
        // first click alone.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the tote alone is under 50.00: it pays shipping (0 for the tote in the catalogue)
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $22.00"), 10000));
        assertEquals(1, CartStore.getInstance(app).getCartItems().size());
        assertTrue(texts(cart).contains("Items (1)"));
        row(cart, 0, R.id.txt_remove_item).performClick();
        // Removing the last line empties CartStore and brings up the empty layout.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> isShown(cart, R.id.shopping_cart_page_empty_RelativeLayout), 10000));
        assertTrue(CartStore.getInstance(app).getCartItems().isEmpty());
    }

    @Test
    public void couponAppliedWithServerTextAndNewTotalThenRemoved() throws Exception {
        // Coupons need a logged-in customer, unlike the cart itself.
        logIn(app);
        fillCart(app);
        FragmentActivity first = openCart(app);
        applyCoupon(first, "save10");
        // SAVE10 takes 10% of 80.00, which is 8.00, leaving 72.00; the lower-case code is shown
        // upper-cased as SAVE10.
        assertTrue(AppHost.waitFor(() -> texts(first).contains("Total: $72.00"), 10000));
        // the coupon stays on the cart: a cart opened later shows it applied
        FragmentActivity cart = openCart(app);
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $72.00"), 10000));
        assertTrue(isShown(cart, R.id.shopping_cart_applied_coupon_view));
        assertEquals("SAVE10", text(cart, R.id.shopping_cart_applied_coupon_code_tv));
        assertEquals("10% off your order", text(cart, R.id.shopping_cart_applied_coupon_code_success_status_tv));
        assertTrue(texts(cart).contains("Discount (SAVE10)"));
        // a screen rebuilt by the system gets the cart and the coupon back from its saved state
        Bundle saved = new Bundle();
        for (Fragment fragment : cart.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CartFragment) {
                // Only the CartFragment saves state into the bundle; the keys read below are the
                // ones it writes.
                fragment.onSaveInstanceState(saved);
            }
        }
        assertEquals("SAVE10", saved.getString("coupon_couponCode"));
        assertEquals(2, ((List<?>) saved.getSerializable("Synclist")).size());
        // Unticking the applied-coupon box removes the coupon, and the total goes back to 80.00
        // with the entry view shown again.
        cart.findViewById(R.id.shopping_cart_applied_coupon_code_chkbox).performClick();
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $80.00"), 10000));
        assertTrue(isShown(cart, R.id.shopping_cart_enter_coupon_view));
        assertEquals("Coupon SAVE10 was removed.", text(cart, R.id.shopping_cart_coupon_code_status_tv));
    }

    @Test
    public void partialCouponShowsBothTexts() throws Exception {
        logIn(app);
        fillCart(app);
        FragmentActivity cart = openCart(app);
        applyCoupon(cart, "NORTHWIND15");
        // 15% of the Northwind shirts (58.00) only
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $71.30"), 10000));
        assertEquals("15% off Northwind items", text(cart, R.id.shopping_cart_applied_coupon_code_success_status_tv));
        assertEquals("Not valid on: Canvas tote", text(cart, R.id.shopping_cart_applied_coupon_code_failed_status_tv));
    }

    @Test
    public void shippingIsChargedBelowFreeThresholdAndFreeShipCouponWaivesIt() throws Exception {
        logIn(app);
        fillCart(app, entry("p-chinos", "Chinos", 0, 49f, 1));
        FragmentActivity cart = openCart(app);
        // 49.00 is under the 50.00 free-shipping mark, so 4.99 shipping gives 53.99; FREESHIP then
        // waives the 4.99.
        assertTrue(texts(cart).toString(), texts(cart).contains("Total: $53.99") && texts(cart).contains("$4.99"));
        applyCoupon(cart, "FREESHIP");
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $49.00"), 10000));
        assertTrue(texts(cart).contains("Discount (FREESHIP)"));
    }

    @Test
    public void unknownOrUnmetCouponGivesFailureTextAndKeepsTotal() throws Exception {
        logIn(app);
        fillCart(app, entry("p-beanie", "Wool beanie", 0, 12f, 1));
        FragmentActivity cart = openCart(app);
        applyCoupon(cart, "NOPE");
        // An unknown code leaves the entry view showing, with the server's failure text.
        assertTrue(AppHost.waitFor(() -> "Coupon code NOPE is not valid.".equals(text(cart, R.id.shopping_cart_coupon_code_status_tv)), 10000));
        assertTrue(isShown(cart, R.id.shopping_cart_enter_coupon_view));
        applyCoupon(cart, "FLAT5");
        // FLAT5's minimum of 25.00 is above the 12.00 subtotal, so the coupon is refused and the
        // total stays 12.00.
        assertTrue(AppHost.waitFor(() -> "FLAT5 needs a subtotal of $25.00 or more.".equals(text(cart, R.id.shopping_cart_coupon_code_status_tv)), 10000));
        assertTrue(texts(cart).contains("Total: $12.00"));
    }

    @Test
    public void couponWhileLoggedOutOpensLoginFirst() throws Exception {
        fillCart(app);
        FragmentActivity cart = openCart(app);
        applyCoupon(cart, "SAVE10");
        // Applying a coupon while logged out starts LoginActivity instead of calling the server.
        assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placeOrderRoutesByLoginAndStoreSetting() throws Exception {
        fillCart(app);
        FragmentActivity cart = openCart(app);
        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logged out, placing the order opens login and marks it as coming from place order.
        assertTrue(login.getBooleanExtra("isFromPlaceOrder", false));

        logIn(app);
        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
        // Logged in, with web checkout off in the server seed, placing the order opens the address
        // list.
        assertEquals(MyAddressesActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        // The server's seed is changed directly; the finally block turns web checkout off again,
        // because the server is shared by later tests.
        JSONObject settings = AppHost.server.seed().getJSONObject("cart").getJSONObject("settings");
        settings.put("web_checkout", true);
        try {
            cart.findViewById(R.id.btn_place_order).performClick();
            assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
            Intent checkout = shadowOf(cart).getNextStartedActivity();
            assertEquals(MainActivityContainer.class.getName(), checkout.getComponent().getClassName());
            assertEquals("1", new JSONObject(checkout.getStringExtra("feature_details")).getString("container_id"));
            // With web checkout on, the order goes to MainActivityContainer with container "1" and
            // the cart total of 80.00 as the payment amount.
            assertEquals(80f, checkout.getFloatExtra("payment_amount", 0), 0.001);
        } finally {
            settings.put("web_checkout", false);
        }
    }

    @Test
    public void validCartGoesFromAddressChoiceToOrderConfirmation() throws Exception {
        logIn(app);
        fillCart(app);
        FragmentActivity cart = openCart(app);
        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
        Activity addresses = AppHost.follow(cart);
        // "12 MG Road" is the seeded customer's first address; its row is chosen and confirmed.
        assertTrue(AppHost.waitFor(() -> texts(addresses).contains("12 MG Road"), 10000));
        ListView list = addresses.findViewById(R.id.myaddresses_listview);
        shadowOf(list).performItemClick(0);
        addresses.findViewById(R.id.my_addresses_confirm_button).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(addresses).peekNextStartedActivity() != null, 10000));
        // A cart the server fully accepts leads straight from the address list to order
        // confirmation.
        assertEquals(OrderConfirmationActivity.class.getName(), shadowOf(addresses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unavailableItemsGiveUpdateDialogAndCartIsCut() throws Exception {
        logIn(app);
        // 2 of the L blue shirt are in stock; the cargo trousers are sold out
        fillCart(app, entry("p-linen-shirt", "Linen shirt", 5, 29f, 4), entry("p-cargo", "Cargo trousers", 0, 39f, 1),
                entry("p-tote", "Canvas tote", 0, 22f, 1));
        FragmentActivity cart = openCart(app);
        cart.findViewById(R.id.btn_place_order).performClick();
        assertTrue(AppHost.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null, 10000));
        Activity addresses = AppHost.follow(cart);
        assertTrue(AppHost.waitFor(() -> texts(addresses).contains("12 MG Road"), 10000));
        shadowOf((ListView) addresses.findViewById(R.id.myaddresses_listview)).performItemClick(0);
        addresses.findViewById(R.id.my_addresses_confirm_button).performClick();
        assertTrue(AppHost.waitFor(addresses::isFinishing, 10000));
        // The address screen's result is handed back to the cart for the intent it started for
        // result, as the system would deliver it.
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent,
                shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.updatecart_listview) != null, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), shown);
        // The update dialog lists one message for each line the store cannot fill as asked.
        assertTrue(shown.toString(), shown.contains("Only 2 of Linen shirt left in stock.") && shown.contains("Cargo trousers is out of stock."));
        // the cart is cut to what the store can deliver
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getCartItems().size() == 2, 10000));
        // After the cut, the cargo line is gone and the shirt drops to 2, so 2 × 29.00 + 22.00
        // brings the total back to 80.00.
        assertEquals(2, CartStore.getInstance(app).getCartItems().get(0).getQuantity());
        assertTrue(AppHost.waitFor(() -> texts(cart).contains("Total: $80.00"), 10000));
    }
}
