/*
 * Robolectric tests for the Profile tab's favourites, the my-account buttons, the orders screens
 * and cashback. Favourites are seeded through AppConfig's handler in the same way as a product
 * page: the product is fetched with code 6 and then added to the wishlist with code 10, each step
 * waiting for its reply. The tab is opened through AccountTest.openTab. The favourites helper
 * waits for the adapter count and then lays the list out at a fixed size, so that rows exist as
 * children and can be clicked. Assertions read CartStore, toasts, dialogs and the next started
 * activities.
 */
package com.normevo.store60;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.activities.CashbackActivity;
import com.normevo.store60.activities.ExchangeOrderActivity;
import com.normevo.store60.activities.MyAddressesActivity;
import com.normevo.store60.activities.MyOrdersActivity;
import com.normevo.store60.activities.MyOrdersDetailsActivity;
import com.normevo.store60.activities.ReturnOrderActivity;
import com.normevo.store60.activities.SettingsActivity;
import com.normevo.store60.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the Profile tab's favourites and my-account section, my orders, return and exchange, cashback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Recreated in setUp before every test; used for strings, system services and CartStore
     * lookups.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }

    /** Adds the store's products to the favourites, as the heart of a product page does (codes 6 and 10). */
    private void favourite(String... ids) throws Exception {
        for (String id : ids) {
            List<Message> replies = new ArrayList<>();
            Messenger screen = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    replies.add(Message.obtain(msg));
                }
            });
            Product product = new Product();
            product.setId(id);
            // Code 6 with a product that holds only its id fetches the full product, and no tag is
            // sent.
            send(6, app.getString(R.string.list), product, null, screen);
            assertTrue(AppHost.waitFor(() -> replies.size() == 1, 10000));
            // The full product from the first reply goes into the wishlist request, tagged add.
            send(10, app.getString(R.string.wish_list), replies.get(0).getData().getSerializable(app.getString(R.string.list)),
                    app.getString(R.string.add), screen);
            assertTrue(AppHost.waitFor(() -> replies.size() == 2, 10000));
        }
    }

    /**
     * Packs one serializable value and the TAG string (which may be null) into a new bundle and
     * hands the message to AppConfig's handler.
     */
    private void send(int code, String key, java.io.Serializable value, String tag, Messenger replyTo) {
        Bundle data = new Bundle();
        data.putSerializable(key, value);
        data.putString("TAG", tag);
        Message msg = Message.obtain(null, code);
        msg.setData(data);
        msg.replyTo = replyTo;
        AppConfig.getInstance(app).handleMessage(msg);
    }

    /**
     * Waits up to ten seconds for count rows in the adapter, then measures and lays the list out
     * at exactly 1080 by 4000 pixels, since without a layout the RecyclerView has no child views
     * to click.
     */
    private static RecyclerView favourites(MainMenuTypeThree menu, int count) throws Exception {
        RecyclerView list = menu.findViewById(R.id.recyclelist_layout_favorite);
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == count, 10000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Reads the product name from the row-th laid-out child, which follows adapter order from the
     * top.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtView_product_name)).getText().toString();
    }

    /**
     * Collects the product id of each cart entry in cart order.
     */
    private List<String> cartProducts() {
        List<String> ids = new ArrayList<>();
        for (CartEntry entry : CartStore.getInstance(app).getCartItems()) {
            ids.add(entry.getProduct().getId());
        }
        return ids;
    }

    @Test
    public void favouritesListTheWishlistAndRemoveOneAfterConfirming() throws Exception {
        favourite("p-tote", "p-oxford-shirt", "p-sun-hat");
        MainMenuTypeThree menu = AccountTest.openTab(R.id.main_menu_tab_profile).get();
        RecyclerView list = favourites(menu, 3);
        // The favourites are listed in the order they were added: tote first, sun hat last.
        assertEquals("Canvas tote", title(list, 0));
        assertEquals("Sun hat", title(list, 2));
        // Removing row 1, the oxford shirt, asks for confirmation first; once confirmed the
        // wishlist drops to two and the sun hat moves up to row 1.
        list.getChildAt(1).findViewById(R.id.imgView_remove_product).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getWishlist().size() == 2, 10000));
        assertEquals(app.getString(R.string.item_removed_from_favourite), ShadowToast.getTextOfLatestToast());
        list = favourites(menu, 2);
        assertEquals("Sun hat", title(list, 1));
    }

    @Test
    public void noFavouritesShowTheEmptyState() throws Exception {
        MainMenuTypeThree menu = AccountTest.openTab(R.id.main_menu_tab_profile).get();
        // With an empty wishlist the empty-state layout shows and the list is hidden.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.profile_page_fav_empty_RelativeLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.recyclelist_layout_favorite).getVisibility());
    }

    @Test
    public void addAFavouriteWithoutOptionsToTheCartAndItLeavesTheFavourites() throws Exception {
        favourite("p-tote", "p-sun-hat");
        MainMenuTypeThree menu = AccountTest.openTab(R.id.main_menu_tab_profile).get();
        RecyclerView list = favourites(menu, 2);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the click end in the no-internet toast, and the 500 ms
        // pause confirms that nothing reaches the cart.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.btn_add_to_cart).performClick();
        AppHost.waitFor(() -> false, 500);
        assertEquals(app.getString(R.string.internet_unavailble), ShadowToast.getTextOfLatestToast());
        assertTrue(cartProducts().isEmpty());
        // Once the network is restored, the same click adds the tote to the cart and takes it out
        // of the favourites, leaving only the sun hat.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        list.getChildAt(0).findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getWishlist().size() == 1, 10000));
        assertEquals(List.of("p-tote"), cartProducts());
        assertEquals(app.getString(R.string.text_added_to_cart), ShadowToast.getTextOfLatestToast());
        assertEquals("Sun hat", title(favourites(menu, 1), 0));
    }

    @Test
    public void aFavouriteWithOptionsIsAddedAfterChoosingThem() throws Exception {
        favourite("p-oxford-shirt");
        MainMenuTypeThree menu = AccountTest.openTab(R.id.main_menu_tab_profile).get();
        // The oxford shirt has options, so adding it opens an options dialog instead of going to
        // the cart.
        favourites(menu, 1).getChildAt(0).findViewById(R.id.btn_add_to_cart).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_product_options_add_button).performClick();
        // The add is refused until a size is chosen.
        assertEquals("Please Select Size", ShadowToast.getTextOfLatestToast());
        ViewGroup chips = (ViewGroup) ((LinearLayout) dialog.findViewById(R.id.dialog_product_options_LinearLayout))
                .getChildAt(0).findViewById(R.id.action_product_details_option_1_FlowLayout);
        // The chips in the first option row's flow layout are tapped by position; chip 1 gives
        // variant index 1 in the cart entry.
        chips.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_product_options_add_button).performClick();
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getWishlist().isEmpty(), 10000));
        assertEquals(List.of("p-oxford-shirt"), cartProducts());
        assertEquals(1, CartStore.getInstance(app).getCartItems().get(0).getVariantIndex());
        // Moving the only favourite to the cart empties the wishlist, so the empty state shows
        // again.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.profile_page_fav_empty_RelativeLayout).getVisibility());
    }

    @Test
    public void myAccountTabShowsTheButtonsWhichOpenTheirScreens() throws Exception {
        MainMenuTypeThree menu = AccountTest.openTab(R.id.main_menu_tab_profile).get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_buttons).getVisibility());
        // The my-account header reveals its section, which holds the buttons.
        menu.findViewById(R.id.txtView_My_Account).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.layout_my_account).getVisibility());
        // The button and screen arrays line up by index, so each click is checked against the
        // activity it should start.
        int[] buttons = {R.id.layout_my_orders, R.id.layout_my_cashback, R.id.layout_my_addresses, R.id.layout_my_settings};
        Class<?>[] screens = {MyOrdersActivity.class, CashbackActivity.class, MyAddressesActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myOrdersRowsLeadToDetailsReturnAndExchange() throws Exception {
        // Built directly rather than through the tab; the seeded orders give two rows.
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        LinearLayout rows = orders.findViewById(R.id.layout_orders);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.txtView_return_option).performClick();
        assertTrue(AppHost.follow(orders) instanceof ReturnOrderActivity);
        rows.getChildAt(0).findViewById(R.id.txtView_exchange_option).performClick();
        assertTrue(AppHost.follow(orders) instanceof ExchangeOrderActivity);
        rows.getChildAt(0).findViewById(R.id.imgView_order_image).performClick();
        MyOrdersDetailsActivity details = (MyOrdersDetailsActivity) AppHost.follow(orders);
        details.findViewById(R.id.txtView_return_option).performClick();
        assertTrue(AppHost.follow(details) instanceof ReturnOrderActivity);
        // The returns tab shows its own list, and a return row's image opens the return screen as
        // well.
        orders.findViewById(R.id.txtView_my_returns).performClick();
        assertEquals(View.VISIBLE, orders.findViewById(R.id.layout_returns).getVisibility());
        ((LinearLayout) orders.findViewById(R.id.layout_returns)).getChildAt(0).findViewById(R.id.imgView_order_return_image).performClick();
        assertTrue(AppHost.follow(orders) instanceof ReturnOrderActivity);
    }

    @Test
    public void cashbackShowsTheCustomersBalanceAndEntries() throws Exception {
        // The balance is the sum of the listed entries: 7.50 + 5.00 = 12.50.
        AccountTest.login(app, "asha@example.com", "asha1234");
        CashbackActivity cashback = Robolectric.buildActivity(CashbackActivity.class).setup().get();
        TextView text = cashback.findViewById(R.id.static_screen_text);
        assertTrue(AppHost.waitFor(() -> text.getText().length() > 0, 10000));
        assertEquals("Cashback balance: $12.50\n\n2024-03-02  Order #1001  +$7.50\n2024-04-18  Order #1004  +$5.00",
                text.getText().toString());
    }

    @Test
    public void cashbackWithoutLoginShowsTheServersMessage() throws Exception {
        // Without a login, the screen shows the message that the server sends back instead of a
        // balance.
        CashbackActivity cashback = Robolectric.buildActivity(CashbackActivity.class).setup().get();
        TextView text = cashback.findViewById(R.id.static_screen_text);
        assertTrue(AppHost.waitFor(() -> "Please log in to see your cashback.".equals(text.getText().toString()), 10000));
    }
}
