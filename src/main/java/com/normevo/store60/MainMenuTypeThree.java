/*
 * Hosts the five bottom tabs in one frame container and swaps in a new fragment on each selection,
 * while keeping the toolbar cart badge in step with CartStore. Tab view ids, feature names and
 * titles are parallel arrays indexed by the *_TAB constants. selectTab is the single path that
 * updates currentPosition, selectedTab, the fragment, the title and the tab colours. The first
 * fragment is created in onServiceConnected, not in onCreate. Later selections come from tab taps,
 * the cart badge, onNewIntent and onSelection. The public static flags are shared with the splash
 * screen and the tab fragments, which read and clear them.
 */
package com.normevo.store60;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.common.CartHost;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.ui.CartFragment;
import com.normevo.store60.ui.CategoriesFragment;
import com.normevo.store60.ui.HomeFragment;
import com.normevo.store60.ui.MoreFragment;
import com.normevo.store60.ui.ProfilePageFragment;

import java.util.ArrayList;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * The main screen after the splash: a tab bar with Home, Categories, Cart, Profile and More, each
 * tab showing its fragment. The fragments send their requests through this activity, so the
 * first tab is shown only once the service connects. The toolbar has no back arrow (BaseActivity),
 * the search icon and the cart badge.
 */
public class MainMenuTypeThree extends BaseActivity implements CartHost, View.OnClickListener {

    /** Set by SplashActivity before it starts this screen. */
    public static boolean launchedFromSplash = false;
    /** The More tab reloads its lists on its next resume (cleared by MoreFragment). */
    public static boolean reloadRequired = false;
    /** Feature name of the selected tab, e.g. R.string.config_shop_more. */
    public static String selectedTab = "";
    /** Feature name of the menu feature opened last, e.g. R.string.config_shop_cart. */
    public static String selectedFeature = "";
    /** The cart was opened from the menu (cleared by CartFragment). */
    public static boolean isFromMenu = false;
    /** The categories are reloaded on the next resume of CategoriesFragment (cleared there). */
    public static boolean showCategories = false;

    /**
     * These constants index TAB_IDS, TAB_FEATURES and TAB_TITLES, so the three arrays must keep
     * the same order and length; for example CART_TAB 2 picks main_menu_tab_cart, config_shop_cart
     * and text_cart.
     */
    static final int HOME_TAB = 0, CATEGORIES_TAB = 1, CART_TAB = 2, PROFILE_TAB = 3, MORE_TAB = 4;
    private static final int[] TAB_IDS = {R.id.main_menu_tab_home, R.id.main_menu_tab_categories,
            R.id.main_menu_tab_cart, R.id.main_menu_tab_profile, R.id.main_menu_tab_more};
    private static final int[] TAB_FEATURES = {R.string.config_shop_home, R.string.config_shop_categories,
            R.string.config_shop_cart, R.string.config_shop_profile, R.string.config_shop_more};
    private static final int[] TAB_TITLES = {R.string.text_home, R.string.text_categories,
            R.string.text_cart, R.string.text_profile, R.string.text_more};

    /**
     * One view per TAB_IDS entry; a view's index here is the position onClick passes to selectTab.
     */
    private final TextView[] tabs = new TextView[TAB_IDS.length];
    /**
     * Restored from "page_position" in onCreate and saved in onSaveInstanceState, so a recreated
     * activity reopens the same tab.
     */
    private int currentPosition = HOME_TAB;
    /**
     * Null until the first selectTab; onServiceConnected reads null as "no tab shown yet", so a
     * later reconnect does not replace the tab on screen.
     */
    private Fragment currentFragment;
    private CartStore cartStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_type_three);
        cartStore = CartStore.getInstance(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("page_position", HOME_TAB);
        }
        // A start from the splash reloads the cached categories once.
        if (launchedFromSplash) {
            launchedFromSplash = false;
            // The flag is cleared first so a recreation of this screen does not reload again; with
            // an empty cached category list showCategories becomes false.
            showCategories = cartStore.getCategories().size() > 0;
        }
        // The title comes from the restored position before any fragment exists, so the toolbar is
        // right while the service connects.
        setTitle(TAB_TITLES[currentPosition]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_position", currentPosition);
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        // Only the first connection picks a tab: a pending selectedFeature wins, else the restored
        // or default position.
        if (currentFragment == null) {
            selectTab(featureTab(currentPosition));
        }
    }

    /** A notification tap (HandleNotificationActivity) brings this screen back on the feature it names. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When selectedFeature names no tab, featureTab returns currentPosition, so the current
        // tab is rebuilt with a new fragment.
        selectTab(featureTab(currentPosition));
    }

    /** The tab whose feature name selectedFeature holds (taken once), else fallback. */
    private int featureTab(int fallback) {
        // Matching ignores case, and a match clears selectedFeature so the same feature is not
        // opened again on the next connection or intent; for example the cart feature name returns
        // 2 and leaves "".
        for (int i = 0; i < TAB_FEATURES.length; i++) {
            if (getString(TAB_FEATURES[i]).equalsIgnoreCase(selectedFeature)) {
                selectedFeature = "";
                return i;
            }
        }
        return fallback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the cart may have changed on another screen
        invalidateOptionsMenu();
    }

    /**
     * Shows the fragment of the tab at position, with arguments "page_position" and "app_details".
     */
    void selectTab(int position) {
        try {
            // State is set before the fragment is built, so if a later step throws,
            // currentPosition and selectedTab already name the new tab.
            currentPosition = position;
            selectedTab = getString(TAB_FEATURES[position]);
            // Selecting Cart marks it as opened from the menu and records it as the last feature
            // opened.
            if (position == CART_TAB) {
                isFromMenu = true;
                selectedFeature = selectedTab;
            }
            Fragment fragment;
            if (position == CATEGORIES_TAB) {
                fragment = new CategoriesFragment();
            } else if (position == CART_TAB) {
                fragment = new CartFragment();
            } else if (position == PROFILE_TAB) {
                fragment = new ProfilePageFragment();
            } else if (position == MORE_TAB) {
                fragment = new MoreFragment();
            } else {
                fragment = new HomeFragment();
            }
            // Each fragment gets its position and the app details string, read from AppConfig
            // again on every selection.
            Bundle bundle = new Bundle();
            bundle.putInt("page_position", position);
            bundle.putString("app_details", AppConfig.getInstance(this).getAppDetails().toString());
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets a selection made after onSaveInstanceState, such as one
            // from a service callback, go through without an exception; that change may then be
            // lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_menu_frame_container, fragment).commitAllowingStateLoss();
            currentFragment = fragment;
            setTitle(TAB_TITLES[position]);
            // The selected tab takes title_background_color and all others gray_icon.
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setTextColor(getResources().getColor(i == position ? R.color.title_background_color : R.color.gray_icon));
            }
            // Redraws the options menu so the cart badge is redone for the new tab.
            invalidateOptionsMenu();
        } catch (Exception e) {
            // A failure is only reported; the screen keeps whatever it last showed.
            new ErrorReportTask(this, e, getString(R.string.app_id), getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /** A tab, or the toolbar's cart badge (opens the Cart tab). */
    @Override
    public void onClick(View v) {
        // Views are compared by identity; any other view that uses this listener, which here is
        // only the cart badge's action view, opens the Cart tab.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
                return;
            }
        }
        selectTab(CART_TAB);
    }

    /** Shows the search icon and the cart badge with the number of cart items. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Skipped when the menu has no action_cart item.
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (cartItem != null) {
            cartItem.setVisible(true);
            View actionView = cartItem.getActionView();
            ArrayList cartItems = cartStore.getCartItems();
            ((TextView) actionView.findViewById(R.id.cart_custom_menu_textView)).setText(
                    cartItems != null && cartItems.size() > 0 ? String.valueOf(cartItems.size()) : "");
            // Clicks on the badge reach onClick, which matches no tab and so opens CART_TAB.
            actionView.setOnClickListener(this);
        }
        return true;
    }

    /** Text "Favourite" opens the favourites of the Profile tab; otherwise the tab whose feature
     * name is tag or whose title is text. */
    @Override
    public void onSelection(String tag, String text) {
        // Only text is checked, ignoring case; tag plays no part in this branch.
        if ("Favourite".equalsIgnoreCase(text)) {
            selectTab(PROFILE_TAB);
            // Runs the replace transaction now, so currentFragment is attached before its own tab
            // is chosen.
            getSupportFragmentManager().executePendingTransactions();
            ((ProfilePageFragment) currentFragment).selectTab(text);
            return;
        }
        // The first tab whose feature name equals tag or whose title equals text wins, both
        // ignoring case; with no match nothing changes.
        for (int i = 0; i < TAB_FEATURES.length; i++) {
            if (getString(TAB_FEATURES[i]).equalsIgnoreCase(tag) || getString(TAB_TITLES[i]).equalsIgnoreCase(text)) {
                selectTab(i);
                return;
            }
        }
    }

    /** The service is bound by BaseActivity. */
    @Override
    public void bindShopifyService() {
    }

    @Override
    public void refreshCart() {
        // Only a CartFragment on screen is refreshed; the badge is redrawn in every case.
        if (currentFragment instanceof CartFragment) {
            ((CartFragment) currentFragment).refreshCart();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onLoginStatusChanged() {
        // A login change marks the More tab's lists for reload and then refreshes the cart view
        // and badge.
        reloadRequired = true;
        refreshCart();
    }
}
