/*
 * Shows a profile page with a favourites tab listing the wishlist from CartStore and an account
 * tab that is either a WebView or a set of buttons, depending on AppSettings. Requests go to a
 * service through BaseActivity.sendMessageToService with a Messenger around ProfileHandler.
 * Replies come back by request code to handleAccountResponse, handleFavouriteResponse or
 * handleAddToCartResponse. The listeners in this package read and write the package-private fields
 * directly, so onCreateView must run before any of them fires. onCreateView asks for the account
 * status, and onResume loads the wishlist.
 */
package com.normevo.store60.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.common.CartHost;
import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.customView.ListItemDecoration;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;

import java.util.ArrayList;

public class ProfilePageFragment extends BaseFragment {

    /**
     * Set from the page_position argument in onCreateView; -1 until then.
     */
    int pagePosition = -1;
    TextView favouriteTab = null;
    TextView myAccountTab = null;
    RecyclerView favouriteList = null;
    RelativeLayout emptyFavouriteLayout;
    RelativeLayout transparentView;
    ProgressBar myAccountProgressBar;
    WebView myAccountWebView;
    /**
     * Taken from CartStore.getInstance in onCreateView; refreshFavouriteList reads wishlistItems
     * from it again each time.
     */
    private CartStore wishlistManager;
    AppConfig sessionManager;

    private ScrollView myAccountScrollView;
    /**
     * Null until the first refreshFavouriteList; showFavourites and the reply handlers call size()
     * on it and assume a list has been loaded.
     */
    ArrayList<CartEntry> wishlistItems = null;


    private CartHost activityCallback;

    /**
     * Messenger for communicating with the service
     */
    private Messenger messenger;

    /* Layout manager of the favorite list recycler view */
    private LinearLayoutManager layoutManager = null;
    private LinearLayout myAccountLayout = null;

    private RelativeLayout myAccountRelativeLayout;
    private RelativeLayout buttonsLayout;

    /**
     * Static, so all instances share it; each constructor call replaces it with a new empty list.
     */
    public static ArrayList<Product> favouriteItems = null;


    /**
     * Display options for wishlist images
     */
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = null;
    ProfileDataLoader profileDataLoader = null;
    /**
     * Wishlist item click listener
     */
    WishlistAddToCartListener itemClickListener = null;
    String fragmentTag = "ProfilePageFragment";
    private FavouriteAdapter favouriteAdapter = null;
    private TextView divider;

    /**
     * Starts true and is overwritten by each successful request-15 reply.
     */
    private boolean myAccountAvailable = true;

    private View rootView = null;

    LayoutInflater layoutInflater = null;

    /**
     * Taken from the favourites tab before that tab is recoloured, so tab switches can restore the
     * unselected colour.
     */
    int defaultTextColor = 0;
    /**
     * -1 means no add-to-cart from the wishlist is in flight. Otherwise it holds the wishlist
     * index being added, set by WishlistAddToCartListener.
     */
    int pendingAddPosition = -1;
    /**
     * Non-cancelable; created in onCreateView and dismissed by handleAddToCartResponse.
     */
    ProgressDialog progressDialog = null;


    public ProfilePageFragment() {
        favouriteItems = new ArrayList<Product>();
    }

    /**
     * Reply to request 15. It acts only when isAdded() is true and REQUEST_STATUS is true. A missing
     * is_myaccount_avail key counts as available.
     */
    void handleAccountResponse(Message msg) {
        try {
            if (isAdded()) {
                Bundle data = msg.getData();
                boolean result = data.getBoolean("REQUEST_STATUS");
                if (result) {
                    myAccountAvailable = data.getBoolean(getString(R.string.is_myaccount_avail), true);
                    if (myAccountAvailable) {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        if (AppSettings.instance.isMyAccountWebView()) {
                            // In WebView mode, the reply's TAG string is the page URL;
                            // MyAccountWebViewClient shows the WebView once loading ends.
                            String url = data.getString("TAG");
                            myAccountWebView.loadUrl(url);
                        } else {
                            // Button mode keeps the account views hidden until the account tab
                            // calls showMyAccountView.
                            myAccountLayout.setVisibility(View.GONE);
                            myAccountScrollView.setVisibility(View.GONE);
                        }
                        // A host other than MainMenuTypeThree hides every account view even when
                        // the account is available, matching the tab hiding in onCreateView.
                        if (!getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree")) {
                            myAccountLayout.setVisibility(View.GONE);
                            myAccountScrollView.setVisibility(View.GONE);
                            myAccountRelativeLayout.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        myAccountRelativeLayout.setVisibility(View.GONE);
                        myAccountLayout.setVisibility(View.GONE);
                        myAccountScrollView.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are reported through ErrorReportTask instead of propagating, and any
            // visibility changes already made stay in place.
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Created before any request is sent, so a later add-to-cart reply can dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        // Every reply to this fragment's requests returns through this Messenger to
        // ProfileHandler, on the thread that created the handler.
        messenger = new Messenger(new ProfileHandler(this));
        Bundle data = getArguments();
        // getArguments() must be non-null; a fragment created without arguments throws here.
        pagePosition = data.getInt("page_position");
        layoutInflater = inflater;
        // The context must implement CartHost, or this cast throws ClassCastException.
        activityCallback = (CartHost) context;

        rootView = layoutInflater.inflate(R.layout.profile_page, null);
        sessionManager = AppConfig.getInstance(context);

        wishlistManager = CartStore.getInstance(context);


        // Wishlist images fall back to ic_empty for empty URIs and to ic_error on failure. They
        // are cached in memory and on disk, and they decode as RGB_565, at 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        profileDataLoader = new ProfileDataLoader(this);

        itemClickListener = new WishlistAddToCartListener(this);

        myAccountScrollView = (ScrollView) rootView.findViewById(R.id.profile_page_scrollview);
        favouriteAdapter = new FavouriteAdapter(this, getActivity());
        layoutManager = new LinearLayoutManager(getActivity());


        transparentView = (RelativeLayout) rootView.findViewById(R.id.product_details_transparent_view);
        favouriteList = (RecyclerView) rootView.findViewById(R.id.recyclelist_layout_favorite);
        favouriteList.setNestedScrollingEnabled(false);

        ListItemDecoration itemDecoration = new ListItemDecoration(context);
        favouriteList.addItemDecoration(itemDecoration);

        favouriteList.setLayoutManager(layoutManager);

        // Lets RecyclerView skip re-measuring itself when only the adapter contents change.
        favouriteList.setHasFixedSize(true);
        favouriteList.setAdapter(favouriteAdapter);
        myAccountLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_account);
        myAccountRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_my_account_RelativeLayout);
        buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_buttons);
        divider = (TextView) rootView.findViewById(R.id.txtView_divider);
        favouriteList.setVisibility(View.VISIBLE);
        emptyFavouriteLayout = (RelativeLayout) rootView.findViewById(R.id.profile_page_fav_empty_RelativeLayout);


        favouriteTab = (TextView) rootView.findViewById(R.id.txtView_Favorite);
        // Read before the tab is recoloured below, so it holds the theme's unselected colour.
        defaultTextColor = favouriteTab.getTextColors().getDefaultColor();

        // Favourites is the tab selected at start.
        favouriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
        favouriteTab.setOnClickListener(new FavouriteTabListener(this));
        myAccountTab = (TextView) rootView.findViewById(R.id.txtView_My_Account);
        // Only a host whose simple class name is MainMenuTypeThree, compared ignoring case, keeps
        // the tabs and account section. Any other host gets the favourites list alone.
        if (!(getActivity().getClass().getSimpleName().equalsIgnoreCase("MainMenuTypeThree"))) {
            myAccountTab.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            favouriteTab.setVisibility(View.GONE);
            myAccountScrollView.setVisibility(View.GONE);
            myAccountLayout.setVisibility(View.GONE);
            myAccountRelativeLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }

        myAccountTab.setOnClickListener(new MyAccountTabListener(this));

        // Only the chosen mode has its views looked up, so myAccountWebView and
        // myAccountProgressBar stay null in button mode.
        if (AppSettings.instance.isMyAccountWebView()) {
            setupMyAccountWebView();
        } else {
            setupAccountButtons();
        }

        // Asks for the account's availability; the reply goes to handleAccountResponse.
        sendRequest(15, null);
        return rootView;
    }

    /**
     * Only the name Favourite, in any case, has an effect; other names are ignored.
     */
    public void selectTab(String tabName) {
        if (tabName.equalsIgnoreCase("Favourite")) {
            myAccountSelected = false;
            showFavourites();
        }
    }

    /**
     * Shows the account UI that matches the configured mode; hideMyAccountView undoes it the same
     * way.
     */
    final void showMyAccountView() {
        if (AppSettings.instance.isMyAccountWebView()) {
            myAccountRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            myAccountScrollView.setVisibility(View.VISIBLE);
            myAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMyAccountView() {
        if (AppSettings.instance.isMyAccountWebView()) {
            myAccountRelativeLayout.setVisibility(View.GONE);
        } else {
            myAccountLayout.setVisibility(View.GONE);
            myAccountScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * With an empty wishlist it goes on to showEmptyFavourites, which hides the list it has just
     * shown. Callers clear myAccountSelected first so the empty-state layout appears.
     */
    public void showFavourites() {
        favouriteList.setVisibility(View.VISIBLE);
        hideMyAccountView();
        favouriteAdapter.notifyDataSetChanged();
        if (wishlistItems.size() == 0) {
            showEmptyFavourites();
        }
        favouriteTab.setTextColor(getResources().getColor(R.color.title_background_color));
        myAccountTab.setTextColor(defaultTextColor);
    }

    /**
     * Shows the stored wishlist at once. Then, only on the shopify platform with a network
     * connection, it covers the page with transparentView and sends request 10 to sync the list.
     * handleFavouriteResponse removes the overlay when the reply comes.
     */
    private void loadWishlist() {
        refreshFavouriteList();

        boolean canLoad = false;
        String platform = AppSettings.instance.getPlatform();
        if (!TextUtils.isEmpty(platform)
                && platform.equalsIgnoreCase("shopify")) {
            canLoad = networkHelper.isConnected();
        }
        if (canLoad) {
            transparentView.setVisibility(View.VISIBLE);
            // handleFavouriteResponse clears this on its list-reply path.
            wishlistRequestPending = true;
            Bundle data = new Bundle();
            data.putString("TAG", getString(R.string.list));
            data.putSerializable(getString(R.string.wish_list), wishlistItems);
            sendRequest(10, data);
        }
    }

    /**
     * Set while a wishlist request is in progress
     **/
    boolean wishlistRequestPending = false;
    /**
     * True while the account tab is selected; showEmptyFavourites reads it to keep the empty-state
     * layout hidden under that tab.
     */
    boolean myAccountSelected = false;

    /**
     * In button mode, each account row gets a listener that holds this fragment and opens that
     * row's screen.
     */
    private void setupAccountButtons() {

        RelativeLayout myOrdersLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_orders);

        myOrdersLayout.setOnClickListener(new ProfileOrdersClickListener(this));

        RelativeLayout myCashbackLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_cashback);

        myCashbackLayout.setOnClickListener(new CashbackClickListener(this));

        RelativeLayout myAddressesLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_addresses);
        myAddressesLayout.setOnClickListener(new AddressesClickListener(this));
        RelativeLayout mySettingsLayout = (RelativeLayout) rootView.findViewById(R.id.layout_my_settings);
        mySettingsLayout.setOnClickListener(new SettingsClickListener(this));


    }

    /**
     * The WebView gets no URL until handleAccountResponse loads one; MyAccountWebViewClient then
     * hides the progress bar and shows the WebView.
     */
    private void setupMyAccountWebView() {
        myAccountProgressBar = (ProgressBar) rootView.findViewById(R.id.profile_page_my_account_progressBar);
        myAccountWebView = (WebView) rootView.findViewById(R.id.profile_page_my_account_webview);
        myAccountWebView.setWebViewClient(new MyAccountWebViewClient(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any overlay left over from before the pause.
        transparentView.setVisibility(View.GONE);
        // The wishlist is reloaded only when no add-to-cart from it is in flight, so the list that
        // pendingAddPosition indexes is not replaced before the reply arrives.
        if (pendingAddPosition == -1) {
            loadWishlist();
        }
        // The changed flag is reset on every resume, whether or not the wishlist was reloaded.
        if (wishlistManager.isWishlistChanged()) {
            wishlistManager.setWishlistChanged(false);
        }
    }


    /**
     * Always hides the list, but shows the empty-state layout only while the favourites tab is
     * selected.
     */
    void showEmptyFavourites() {
        favouriteList.setVisibility(View.GONE);

        if (myAccountSelected) {
            emptyFavouriteLayout.setVisibility(View.GONE);
        } else {
            emptyFavouriteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the wishlist again from CartStore. A null or empty result shows the empty state;
     * otherwise the adapter is created if missing or told its data changed. The overlay is cleared
     * in both cases.
     */
    void refreshFavouriteList() {

        wishlistItems = wishlistManager.getWishlist();
        if (wishlistItems != null && wishlistItems.size() > 0) {

            if (favouriteAdapter == null) {
                favouriteAdapter = new FavouriteAdapter(this, getActivity());
                favouriteList.setLayoutManager(layoutManager);
                favouriteList.setAdapter(favouriteAdapter);
            } else {
                favouriteAdapter.notifyDataSetChanged();
            }
            favouriteList.setVisibility(View.VISIBLE);
            emptyFavouriteLayout.setVisibility(View.GONE);
        } else {
            showEmptyFavourites();
        }
        transparentView.setVisibility(View.GONE);
    }

    /**
     * Stores the position for the reply, then sends request 10 tagged add with that item's
     * product. handleFavouriteResponse treats the reply as removing that row. position must be a
     * valid index into wishlistItems.
     */
    void toggleFavourite(int position, boolean fromAddToCart) {
        pendingRemovePosition = position;
        CartEntry item = wishlistItems.get(position);
        Bundle data = new Bundle();
        data.putString("TAG", getString(R.string.add));
        data.putSerializable(getString(R.string.wish_list), item.getProduct());
        sendRequest(10, data);

        // No removal toast after an add-to-cart, because the item leaves the wishlist as a result
        // of that add.
        if(!fromAddToCart) {
            String msg = getResources().getString(R.string.item_removed_from_favourite);
            showMessage(msg);
        }
    }

    /**
     * A reply with no wishlistUpdated key (while isAdded() is true) answers a toggle and removes that
     * row. Any other reply is a list reply: it clears wishlistRequestPending and replays a
     * deferred add-to-cart by clicking the button.
     */
    void handleFavouriteResponse(Message msg) {
        try {
            Bundle data = msg.getData();
            if (isAdded() && !data.containsKey("wishlistUpdated")) {
                if (data.getBoolean("REQUEST_STATUS")) {
                    // The row index comes from the last toggleFavourite.
                    favouriteAdapter.notifyItemRemoved(pendingRemovePosition);
                    if (wishlistItems.size() == 0) {
                        showEmptyFavourites();
                    } else {
                        favouriteAdapter.reloadWishlist();
                    }
                }
            } else {
                wishlistRequestPending = false;
                if (data.getBoolean("REQUEST_STATUS")) {
                    favouriteAdapter.notifyDataSetChanged();
                    if (wishlistItems.size() == 0) {
                        showEmptyFavourites();
                    } else {
                        favouriteAdapter.reloadWishlist();
                    }
                }
                if (addToCartPending) {
                    addToCartPending = false;
                    Button button = (Button) getActivity().findViewById(R.id.btn_add_to_cart);
                    button.performClick();
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        } finally {
            // Runs after every reply, even after an exception, so the list is always read again
            // and the overlay set in loadWishlist is removed.
            refreshFavouriteList();
            this.transparentView.setVisibility(View.GONE);
        }
    }

    /**
     * If getActivity() returns null the request is dropped without notice.
     */
    public void sendRequest(int requestType, Bundle data) {

        // The host must be a BaseActivity; sending messenger makes the reply come back to
        // ProfileHandler.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).sendMessageToService(requestType, data, messenger);
        }

    }

    /**
     * Read and cleared on the list-reply path of handleFavouriteResponse.
     */
    private boolean addToCartPending = false;
    int retryPosition = -1;

    /**
     * Handles request-9 replies. It dismisses the progress dialog and has the host refresh its
     * cart. For a reply tagged add, it also updates the wishlist view and shows any message the
     * reply carries.
     */
    void handleAddToCartResponse(Message msg) {

        try {
            if (progressDialog != null || progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle data = msg.getData();
            boolean status = data.getBoolean("REQUEST_STATUS");
            // The cart is refreshed on every reply, whether it succeeded or failed.
            activityCallback.refreshCart();
            if (data.containsKey("TAG")
                    && data.getString("TAG").equalsIgnoreCase(getString(R.string.add))) {
                if (status) {
                    favouriteAdapter.reloadWishlist();
                    if (wishlistItems.size() == 0) {
                        showEmptyFavourites();
                    }
                    // After a successful add from the wishlist, that item is removed from the
                    // wishlist without a toast. For example, adding row 2 to the cart sends row
                    // 2's product in a wishlist request and resets the index to -1.
                    if (pendingAddPosition != -1) {
                        toggleFavourite(pendingAddPosition,true);
                        pendingAddPosition = -1;
                    }
                }
                if (data.containsKey(getString(R.string.add))) {
                    showMessage(data.getString(getString(R.string.add)));
                }
                if (data.containsKey("REQUEST_STATUS")
                        && !data.getBoolean("REQUEST_STATUS")) {
                    pendingAddPosition = -1;
                }
            }
            // The pending index is cleared for any reply, so the next onResume reloads the
            // wishlist.
            pendingAddPosition = -1;
        } catch (Exception e) {
            new ErrorReportTask(context, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }


    /**
     * Row of the last toggle sent; a second toggle before the first reply overwrites it.
     */
    private int pendingRemovePosition;

    /**
     * Asks before removing. Yes calls toggleFavourite(position, false), which shows the removal
     * toast; cancel only closes the dialog.
     */
    void confirmRemoveFavourite(int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.should_remove_item_fav).setPositiveButton(getString(R.string.yes_button), new RemoveFavouriteDialogListener(this, position))
                .setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener(this));
        builder.create().show();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
