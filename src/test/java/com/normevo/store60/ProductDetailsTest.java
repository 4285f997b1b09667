/*
 * Robolectric tests that drive the product details screen end to end against the seeded store that
 * AppHost serves. setUp starts and configures the app before every test. The details helper then
 * reaches a real details screen by opening a collection's product list, clicking a tile and
 * following the started activity until the product code line is filled in. Tests click views and
 * check texts, toasts, dialogs, started intents and the shared CartStore. The last two tests skip
 * the screens and post numbered messages straight to AppConfig's handler through ask, reading the
 * single reply.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;
import com.normevo.store60.activities.ProductFullScreenActivity;
import com.normevo.store60.activities.WebViewTitleActivity;
import com.normevo.store60.config.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;

import static com.normevo.store60.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product details: views, options, gallery, size chart, pincode, add to cart, wishlist and share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
    /**
     * Recreated before every test by setUp; used for string resources and for
     * CartStore.getInstance lookups.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // The store configuration must be arranged after start so that every screen opened later
        // reads it; the option-filter test calls this again after changing the seed.
        AppHost.arrangeConfigured(app);
    }

    /** The details of the product at position of collection id, opened from its tile. */
    private ProductDetailsActivity details(String id, int position) throws Exception {
        // Opens the product list of collection id through CatalogueTest's helper.
        ProductActivity list = CatalogueTest.productList(app, id, "manual");
        RecyclerView grid = list.findViewById(R.id.product_recyclerview);
        // The grid fills asynchronously, so the holder at position is polled for up to three
        // seconds; if it never appears, the next line throws on a null holder.
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, 3000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // follow turns the activity started by the tile click into a running one; the cast fails
        // if the tile opens some other screen.
        ProductDetailsActivity details = (ProductDetailsActivity) AppHost.follow(list);
        // the code shows the SKU once the whole product has arrived
        AppHost.waitFor(() -> text(details, R.id.txt_product_code).contains(": P-"), 10000);
        return details;
    }

    /**
     * Chips are tagged with their option value, such as "M" or "Blue", so the value alone finds
     * the chip; the result is null when no chip carries it.
     */
    private static View findOption(Activity details, String value) {
        return ((LinearLayout) details.findViewById(R.id.activity_product_options_LinearLayout)).findViewWithTag(value);
    }

    @Test
    public void detailsShowImagesPricesShippingDescriptionAndInfo() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        // Three product images give three pager pages, and with more than one page the dot
        // indicator is visible.
        assertEquals(3, ((ViewPager) details.findViewById(R.id.viewpager_product_images)).getAdapter().getCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.linearlayout_indicator).getVisibility());
        assertEquals("Linen shirt", text(details, R.id.txt_product_title));
        assertEquals("$29.00", text(details, R.id.txt_price_discounted));
        assertEquals("$39.00", text(details, R.id.txt_price_mrp));
        // The percentage is worked from the two prices: (39 - 29) / 39 = 0.25641, shown to two
        // decimals as 25.64%.
        assertEquals("25.64% off", text(details, R.id.txt_discount_percent));
        assertEquals("$4.99", text(details, R.id.shipping_charges_product_details_value_textview));
        assertEquals(View.VISIBLE, details.findViewById(R.id.product_details_size_char_tv).getVisibility());
        // The description is HTML loaded into a WebView, so the check reads the last data the
        // shadow saw rather than a TextView.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.txt_description_value)).getLastLoadData().data.contains("<b>linen</b>"));
        assertEquals("Product Code: P-LINEN-SHIRT-S-WHITE", text(details, R.id.txt_product_code));
        assertEquals("Sold by: Northwind", text(details, R.id.txt_product_sold_by));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_more_info).getVisibility());
        assertEquals("Add to Cart", text(details, R.id.btn_add_to_cart));
    }

    @Test
    public void optionChipsChooseTheVariant() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        // The screen opens on S/White; picking a size clears the colour, so adding at once is
        // refused with a toast.
        findOption(details, "M").performClick();
        // the colour is to be chosen again
        details.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals("Please Select Color", ShadowToast.getTextOfLatestToast());

        findOption(details, "White").performClick();
        // M in White has no stock, so the button shows the out-of-stock text and is disabled.
        assertEquals(app.getString(R.string.outOfStock), text(details, R.id.btn_add_to_cart));
        assertFalse(details.findViewById(R.id.btn_add_to_cart).isEnabled());

        findOption(details, "Blue").performClick();
        // M in Blue is a stocked variant: the button comes back, the code follows the variant, and
        // the pager jumps to that variant's image at index 1.
        assertTrue(details.findViewById(R.id.btn_add_to_cart).isEnabled());
        assertEquals("Product Code: P-LINEN-SHIRT-M-BLUE", text(details, R.id.txt_product_code));
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager_product_images)).getCurrentItem());

        findOption(details, "L").performClick();
        findOption(details, "White").performClick();
        // L in White has its own prices, $31/$41 against $29/$39 for S, so the price views follow
        // the chosen variant.
        assertEquals("$31.00", text(details, R.id.txt_price_discounted));
        assertEquals("$41.00", text(details, R.id.txt_price_mrp));
    }

    @Test
    public void withOptionFilteringOffTheChipsStillChooseTheVariant() throws Exception {
        // The seed object is changed in place, so the finally block turns the flag back on even
        // when an assertion fails.
        JSONObject store = AppHost.server.seed().getJSONObject("builder").getJSONObject("apps").getJSONObject("store60").getJSONObject("app");
        store.put("option_filter", false);
        try {
            // The configuration is arranged again so that the app reads the changed flag.
            AppHost.arrangeConfigured(app);
            ProductDetailsActivity details = details("all", 0);
            findOption(details, "M").performClick();
            details.findViewById(R.id.btn_add_to_cart).performClick();
            assertEquals("Please Select Color", ShadowToast.getTextOfLatestToast());
            findOption(details, "Blue").performClick();
            assertEquals("Product Code: P-LINEN-SHIRT-M-BLUE", text(details, R.id.txt_product_code));

            // a choice that no variant has goes to the store, which refuses it, and the screen stays usable
            ProductDetailsActivity dress = details("women-dresses", 0);
            // Without filtering, every chip stays selectable, so M with Yellow can be chosen even
            // though no variant has it.
            findOption(dress, "M").performClick();
            findOption(dress, "Yellow").performClick();
            dress.findViewById(R.id.btn_add_to_cart).performClick();
            assertTrue(AppHost.waitFor(() -> "This product is not available any more".equals(ShadowToast.getTextOfLatestToast()), 10000));
            // The transparent overlay shown during the request is hidden again after the refusal,
            // so the screen is not left blocked.
            assertEquals(View.GONE, dress.findViewById(R.id.product_details_transparent_view).getVisibility());
        } finally {
            store.put("option_filter", true);
        }
    }

    @Test
    public void aProductWithoutVariantsStillShows() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        // The product from the "TAG" extra has its variants cleared and is sent back as a
        // successful reply to request code 6, as if the store had returned a product with no
        // variants.
        Product bare = (Product) details.getIntent().getSerializableExtra("TAG");
        bare.getVariants().clear();
        bare.setTitle("Plain linen");
        Bundle reply = new Bundle();
        reply.putBoolean("REQUEST_STATUS", true);
        reply.putSerializable(app.getString(R.string.list), bare);
        AppHost.reply(details, 6, reply);
        // The new title shows that the screen rebuilt itself from a product with zero variants
        // without failing.
        assertEquals("Plain linen", text(details, R.id.txt_product_title));
    }

    @Test
    public void imageOpensTheFullScreenGallery() throws Exception {
        // The image page is found by its position tag, 0, and clicking it opens the full-screen
        // gallery.
        ProductDetailsActivity details = details("all", 0);
        ((ViewPager) details.findViewById(R.id.viewpager_product_images)).findViewWithTag(0).performClick();
        Activity gallery = AppHost.follow(details);
        assertTrue(gallery instanceof ProductFullScreenActivity);
        // The gallery gets all three image URLs through the "imageUrls" extra.
        assertEquals(3, gallery.getIntent().getStringArrayListExtra("imageUrls").size());
        ViewPager pager = gallery.findViewById(R.id.product_fullscreen_pager);
        assertEquals(0, pager.getCurrentItem());
        // no page before the first
        assertEquals(View.GONE, gallery.findViewById(R.id.product_fullscreen_pager_left_arrow).getVisibility());
        // Each arrow moves the pager by one page: right goes from 0 to 1, and left goes back to 0.
        gallery.findViewById(R.id.product_fullscreen_pager_right_arrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        gallery.findViewById(R.id.product_fullscreen_pager_left_arrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        gallery.findViewById(R.id.product_fullscreen_pager_close).performClick();
        // The close button finishes the gallery activity.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void sizeChartOpensTheProductsPageWithItsTitle() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        details.findViewById(R.id.product_details_size_char_tv).performClick();
        Activity page = AppHost.follow(details);
        assertTrue(page instanceof WebViewTitleActivity);
        assertEquals("Linen shirt", text(page, R.id.webview_title_name_tv));
        String url = shadowOf((WebView) page.findViewById(R.id.webview_webview)).getLastLoadedUrl();
        // The size chart URL is built from the store's pages path plus the product id.
        assertTrue(url.endsWith("/store/catalogue/pages/size-chart/p-linen-shirt"));
        // The page is fetched from the local server directly, and its whole body is read as one
        // token through the \A delimiter to find the size row.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<td>M</td><td>95-101</td>"));
        }
    }

    @Test
    public void pincodeDialogAsksForANumber() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        // The pincode icon first shows an explanatory message; its positive button leads to an
        // entry field that accepts digits only.
        details.findViewById(R.id.img_option_for).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.check_deliver_options), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, ((EditText) shadowOf(dialog).getView()).getInputType());
    }

    @Test
    public void addToCartConfirmsTheOptionsAndTurnsIntoGoToCart() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        // S/White is already chosen on open, so the first click asks for confirmation, and the
        // message lists both options.
        details.findViewById(R.id.btn_add_to_cart).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        assertTrue(message.contains("Size : S") && message.contains("Color : White"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The add runs asynchronously; the button label changing to "Go to Cart" marks that the
        // store accepted it.
        assertTrue(AppHost.waitFor(() -> "Go to Cart".equals(text(details, R.id.btn_add_to_cart)), 10000));
        assertEquals(app.getString(R.string.text_added_to_cart), ShadowToast.getTextOfLatestToast());
        List<CartEntry> cart = CartStore.getInstance(app).getCartItems();
        assertEquals(1, cart.size());
        // S/White is variant v1, the entry stored in the cart, and the cart badge in the menu
        // shows 1.
        assertEquals("p-linen-shirt-v1", cart.get(0).getVariantId());
        assertEquals("1", text(details, R.id.cart_custom_menu_textView));

        // On the second click the button opens the cart instead, through the main container with
        // container_id 2 in its feature_details JSON.
        details.findViewById(R.id.btn_add_to_cart).performClick();
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivityContainer.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("feature_details").contains("\"container_id\":\"2\""));
    }

    @Test
    public void productWithoutOptionsGoesStraightIntoTheCart() throws Exception {
        // The first bag has no options, so the options layout is gone.
        ProductDetailsActivity details = details("bags", 0);
        assertEquals(View.GONE, details.findViewById(R.id.activity_product_options_LinearLayout).getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(AppHost.waitFor(() -> CartStore.getInstance(app).getCartItems().size() == 1, 10000));
        // The count of shown dialogs is unchanged, which proves the add went through without a
        // confirmation dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("p-tote", CartStore.getInstance(app).getCartItems().get(0).getProduct().getId());
    }

    @Test
    public void heartAndShareOnTheDetails() throws Exception {
        ProductDetailsActivity details = details("all", 0);
        details.findViewById(R.id.img_wishlist).performClick();
        // The condition is never true, so waitFor only lets 200 ms pass for the wishlist work and
        // its toast to finish.
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.adding_to_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals("p-linen-shirt", CartStore.getInstance(app).getWishlist().get(0).getProduct().getId());
        // The heart toggles: a second click removes the product again and leaves the wishlist
        // empty.
        details.findViewById(R.id.img_wishlist).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.remove_from_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartStore.getInstance(app).getWishlist().size());

        details.findViewById(R.id.img_share).performClick();
        // Share starts a chooser; the intent it wraps in EXTRA_INTENT carries the message, which
        // ends with the title and the product URL.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("I think you will like the Linen shirt.\n\n" + ((Product) details.getIntent().getSerializableExtra("TAG")).getUrl()));
    }

    @Test
    public void productThatIsGoneShowsTheFetchErrorDialog() throws Exception {
        // A product the store does not have is opened directly with only its id and title, so the
        // full fetch fails.
        Product gone = new Product();
        gone.setId("p-gone");
        gone.setTitle("Old product");
        Intent intent = new Intent(app, ProductDetailsActivity.class).putExtra("TAG", gone).putExtra("ID", 0);
        Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
        // The failed fetch shows a support-library AlertDialog and a toast; the wait allows up to
        // ten seconds for the dialog.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 10000));
        assertEquals("This product is not available any more", ShadowToast.getTextOfLatestToast());
    }

    /** Sends a request to the service's dispatcher as a screen does and answers its reply. */
    private Bundle ask(Message request) throws Exception {
        List<Message> replies = new ArrayList<>();
        // The reply handler runs on the main looper, and each message is copied with obtain
        // because the looper recycles the original after dispatch.
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        // The request goes straight into AppConfig's handler, and the test fails unless exactly
        // one reply arrives within ten seconds.
        AppConfig.getInstance(app).handleMessage(request);
        assertTrue(AppHost.waitFor(() -> replies.size() == 1, 10000));
        return replies.get(0).getData();
    }

    @Test
    public void storeRefusesMoreThanItsStock() throws Exception {
        // Variant v6 has 2 in stock, and the entry asks for 3, so the add request (code 9, tag
        // add) is refused.
        Product product = new Product();
        product.setId("p-linen-shirt");
        CartEntry entry = new CartEntry();
        entry.setProduct(product);
        entry.setVariantId("p-linen-shirt-v6");
        entry.setQuantity(3);
        Message add = Message.obtain(null, 9);
        add.getData().putString("TAG", app.getString(R.string.add));
        add.getData().putSerializable(app.getString(R.string.cart_item), entry);
        Bundle reply = ask(add);
        assertFalse(reply.getBoolean("REQUEST_STATUS"));
        // The refusal text comes back under the add key, and the cart stays empty.
        assertEquals("Only 2 of Linen shirt left in stock", reply.getString(app.getString(R.string.add)));
        assertEquals(0, CartStore.getInstance(app).getCartItems().size());
    }

    @Test
    public void wishlistListRefreshesItsProductsFromTheStore() throws Exception {
        // The stored wishlist holds a stale copy of p-tee and a product the store no longer has.
        Product old = new Product();
        old.setId("p-tee");
        old.setTitle("Old title");
        Product gone = new Product();
        gone.setId("p-gone");
        ArrayList<CartEntry> wishlist = new ArrayList<>();
        for (Product product : new Product[]{old, gone}) {
            CartEntry entry = new CartEntry();
            entry.setProduct(product);
            wishlist.add(entry);
        }
        CartStore.getInstance(app).setWishlist(wishlist);
        Message list = Message.obtain(null, 10);
        list.getData().putString("TAG", app.getString(R.string.list));
        Bundle reply = ask(list);
        // The list request (code 10) reports success and sets wishlistUpdated when the refresh
        // changed the wishlist.
        assertTrue(reply.getBoolean("REQUEST_STATUS") && reply.containsKey("wishlistUpdated"));
        List<CartEntry> fresh = CartStore.getInstance(app).getWishlist();
        // The missing product is dropped and p-tee is replaced by the store's copy, with its
        // current title and four variants.
        assertEquals(1, fresh.size());
        assertEquals("Cotton tee", fresh.get(0).getProduct().getTitle());
        assertEquals(4, fresh.get(0).getProduct().getVariants().size());
    }
}
