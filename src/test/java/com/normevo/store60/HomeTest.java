/*
 * Exercises the Home tab of MainMenuTypeThree against the configured test store: the banner pager,
 * the collection tiles, the product grid that loads further pages as it scrolls, where banners and
 * tiles lead, and a tile's heart and share buttons. Products are read from the static
 * HomeFragment.products, which fills as pages arrive, so tests poll it with AppHost.waitFor. Tests
 * that alter the server seed or the emulated network restore it afterwards. The static text and
 * findWebView helpers are package-visible, and CheckoutTest uses findWebView.
 */
package com.normevo.store60;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;
import com.normevo.store60.ui.HomeFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab: banner pager, collection tiles, the paged product grid, banner targets, hearts and share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        AppHost.arrangeConfigured(app);
    }


    /**
     * Searches from the window's decor view, so a view inside any fragment of the activity is
     * found.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view under root has it.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Starts the menu and waits until products are loaded, tiles exist and the banner pager has
     * its adapter. The wait's result is ignored, so a slow load shows up in the caller's
     * assertions.
     */
    private MainMenuTypeThree home() throws Exception {
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> HomeFragment.products.size() > 0
                && ((LinearLayout) menu.findViewById(R.id.home_screen_collections_LinearLayout)).getChildCount() > 0
                && ((ViewPager) menu.findViewById(R.id.pager)).getAdapter() != null, 10000);
        return menu;
    }

    @Test
    public void homeFeedShowsBannersTilesAndPagesTheGridToTheEnd() throws Exception {
        MainMenuTypeThree menu = home();
        ViewPager pager = menu.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.indicator).getVisibility());
        // five tiles in the store, one without a picture is left out
        LinearLayout tiles = menu.findViewById(R.id.home_screen_collections_LinearLayout);
        assertEquals(4, tiles.getChildCount());
        assertEquals("Popular products", text(menu, R.id.home_screen_collections_popular_product_textview));
        // The tile's picture arrives after the tile itself, so the first tile's image is polled
        // for up to five seconds.
        assertTrue(AppHost.waitFor(() -> ((ImageView) tiles.getChildAt(0).findViewById(R.id.popular_offer_1)).getDrawable() != null, 5000));

        RecyclerView grid = menu.findViewById(R.id.home_screen_collections_popular_product_gridview);
        // Only the first page of six products is loaded when home() returns.
        assertEquals(6, HomeFragment.products.size());
        // Each poll scrolls to the current last item, which asks for the next page. As pages
        // append, the last position moves, so polling keeps scrolling until all 14 products are
        // in.
        assertTrue(AppHost.waitFor(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return HomeFragment.products.size() == 14;
        }, 10000));
        // Gives any late request half a second, so the checks below see the final list and end
        // marker.
        AppHost.waitFor(() -> false, 500);
        // Appending pages leaves the first product in place.
        assertEquals("Linen shirt", HomeFragment.products.get(0).getTitle());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.home_screen_collections_popular_product_ends_textview).getVisibility());
        assertEquals(app.getString(R.string.product_list_end), text(menu, R.id.home_screen_collections_popular_product_ends_textview));
    }

    @Test
    public void anEmptyFeedIsAskedForOnce() throws Exception {
        JSONObject config = AppHost.server.seed().getJSONObject("catalogue");
        config.put("home_collection", "nothing-yet");
        try {
            long asked = AppHost.server.requests().stream().filter(p -> p.endsWith("/home/products")).count();
            Robolectric.buildActivity(MainMenuTypeThree.class).setup();
            AppHost.waitFor(() -> false, 2000);
            assertEquals(asked + 1, AppHost.server.requests().stream().filter(p -> p.endsWith("/home/products")).count());
        } finally {
            config.put("home_collection", "all");
        }
    }

    /**
     * Each target type opens its own screen: a category banner opens ProductActivity with its id
     * and sort order, a product tile opens ProductDetailsActivity, and a tile with subcategories
     * carries all three of them. A page tile opens MainActivityContainer, whose web view loads the
     * page URL. Each getNextStartedActivity takes only the intent of the click just before it.
     */
    @Test
    public void bannersAndTilesOpenTheirTargetByType() throws Exception {
        MainMenuTypeThree menu = home();
        ViewPager pager = menu.findViewById(R.id.pager);
        // Banner pages are tagged with their position, so the Integer tag 0 finds the first
        // banner.
        pager.findViewWithTag(0).performClick();
        Intent category = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("men-shirts", category.getStringExtra("ID"));
        assertEquals("best-selling", ((Category) category.getSerializableExtra(app.getString(R.string.categorymodel))).getSortOrder());

        LinearLayout tiles = menu.findViewById(R.id.home_screen_collections_LinearLayout);
        tiles.getChildAt(2).performClick();
        Intent product = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p-backpack", ((Product) product.getSerializableExtra("TAG")).getId());

        tiles.getChildAt(1).performClick();
        Intent subCategories = shadowOf(menu).getNextStartedActivity();
        assertEquals("accessories", subCategories.getStringExtra("ID"));
        assertEquals(3, ((Category) subCategories.getSerializableExtra(app.getString(R.string.categorymodel))).getSubCategories().size());

        tiles.getChildAt(3).performClick();
        Activity page = AppHost.follow(menu);
        assertTrue(page instanceof MainActivityContainer);
        String url = new JSONObject(page.getIntent().getStringExtra("feature_details")).getJSONObject("elements_json").getString("webview_url");
        // Short pause so the page activity has asked its web view to load before the URL is
        // compared.
        AppHost.waitFor(() -> false, 300);
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The URL is fetched again to confirm it serves the expected page.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>Shipping</title>"));
        }
    }

    /**
     * Adapter position 1 shows products.get(0), which is why the wishlist checks use index 0. The
     * heart adds and then removes that product, each with its toast. The share icon's tag is the
     * index of the product it shares.
     */
    @Test
    public void heartTogglesTheWishlistShareOpensTheChooserAndTapOpensDetails() throws Exception {
        MainMenuTypeThree menu = home();
        RecyclerView grid = menu.findViewById(R.id.home_screen_collections_popular_product_gridview);
        // Scrolling binds the view holder, and polling retries until one exists at position 1. The
        // result is ignored, so a missing holder fails on the next line with NullPointerException.
        AppHost.waitFor(() -> {
            grid.scrollToPosition(1);
            return grid.findViewHolderForAdapterPosition(1) != null;
        }, 3000);
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.imageview_wish_icon).performClick();
        // The pause lets the click's work finish before the toast and wishlist are read.
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.adding_to_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartStore.getInstance(app).getWishlistIndex(HomeFragment.products.get(0)));

        row.findViewById(R.id.imageview_wish_icon).performClick();
        AppHost.waitFor(() -> false, 200);
        assertEquals(app.getString(R.string.remove_from_wishlist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CartStore.getInstance(app).getWishlist().size());

        row.findViewById(R.id.imageview_share_icon).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share icon's tag is an Integer index into HomeFragment.products, which identifies
        // the product the chooser text should name.
        Product shown = HomeFragment.products.get((Integer) row.findViewById(R.id.imageview_share_icon).getTag());
        assertTrue(shared, shared.contains(shown.getTitle()) && shared.endsWith("/store/catalogue/pages/products/" + shown.getId()));

        // a tap on the tile opens that product's details
        row.performClick();
        Intent details = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(shown.getId(), ((Product) details.getSerializableExtra("TAG")).getId());
    }

    /**
     * With no active network, the home screen shows the retry view with the check_internet text
     * and loads no products. After the saved network info is put back, retry loads the feed, hides
     * the error view and fills the pager.
     */
    @Test
    public void offlineShowsTheRetryViewAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the app see
        // no active network.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainMenuTypeThree menu = Robolectric.buildActivity(MainMenuTypeThree.class).setup().get();
        AppHost.waitFor(() -> false, 1000);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.error_HomeScreen).getVisibility());
        assertEquals(app.getString(R.string.check_internet), text(menu, R.id.error_screen_description));
        assertEquals(0, HomeFragment.products.size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        menu.findViewById(R.id.error_screen_retry_btn).performClick();
        assertTrue(AppHost.waitFor(() -> HomeFragment.products.size() > 0, 10000));
        assertEquals(View.GONE, menu.findViewById(R.id.error_HomeScreen).getVisibility());
        assertEquals(4, ((ViewPager) menu.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /**
     * Depth-first search returning the first WebView in child order, the view itself included, or
     * null. For a view that is not a ViewGroup the loop condition fails at once.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
