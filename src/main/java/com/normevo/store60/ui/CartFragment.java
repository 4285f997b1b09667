/*
 * Shows the shopping cart: a RecyclerView of cart entries whose footer holds the coupon entry, the
 * price-detail rows and the favourites row, plus an item-count and total bar with the place-order
 * button. The fragment makes no network calls itself. Each request is a numeric message id and a
 * Bundle tagged under "TAG", passed by sendToActivity to the hosting BaseActivity together with a
 * Messenger built on CartMessageHandler. The handle* methods read the replies from Message bundles
 * and rebuild the adapter, the footer rows and cartTotal. onResume starts each cycle with a list
 * request and an order-details request. Coupon, validation and place-order replies open the login,
 * address, order-confirmation or checkout screens, and onActivityResult matches the results by
 * request code. Coupon and sync-list state is also written into savedState so restoreState can
 * redraw it.
 */
package com.normevo.store60.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.activities.LoginActivity;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.MyAddressesActivity;
import com.normevo.store60.activities.OrderConfirmationActivity;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.common.CartHost;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.core.DebugLog;
import plobalapps.android.baselib.core.UserSession;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.model.Product;

public class CartFragment extends BaseFragment {
    /**
     * Static, so one scroll snapshot is shared by every instance of this class and outlives the
     * fragment's views. saveRecyclerState replaces it in onPause and applyCoupon.
     * restoreRecyclerState reads it after showCartItems has set a fresh adapter.
     */
    private static Bundle savedRecyclerState;
    /**
     * Starts true. Only the coupon-failure case of updateCouponUi writes it, setting it to false,
     * and that same case reads it a few steps later.
     */
    private static boolean couponErrorShown = true;
    CartHost cartHost;

    final int cartLimit = 10;

    private final int gridSpanCount = 2;

    /**
     * showOrderDetails rebuilds cartTotal from the order-detail rows. It is the figure shown in
     * the footer and the bottom bar, and it is sent as the payment_amount extra. The tracking
     * events cast it to long, so 449.99 is reported as 449.
     */
    float cartSubtotal = 0, cartTotal = 0,
            cartDiscount = 0;

    /**
     * Set from the "page_position" argument in onCreateView; Bundle.getInt yields 0 when that key
     * is absent.
     */
    private int pagePosition = -1;
    ProgressBar progressBar = null;
    private LayoutInflater layoutInflater = null;
    /**
     * The CartStore instance from getInstance(activity). showCartItems reads the entries from it,
     * and handleOrderResponse stores the server's list back into it.
     */
    private CartStore cartManager;

    /**
     * Order-detail rows (title, amount, addition flag) for the price footer, not cart entries;
     * handleOrderDetailsResponse replaces this list.
     */
    private ArrayList<OrderDetail> orderDetails;
    /**
     * Entries returned by a validation reply, or by the address or order-confirmation result.
     * showUnavailableItems picks out the products in it that carry updates.
     */
    private ArrayList<CartEntry> validateList;

    /**
     * Holds the text "true" or "false", compared ignoring case. It stays empty until a validate
     * reply or the address-screen result sets it. handlePlaceOrderResponse checks whether it is
     * empty to choose between revalidating the cart and opening the address picker.
     */
    String cartValidStatus = "";

    // Place holder for cart items received from server after sync request
    // completes
    ArrayList<CartEntry> syncList, cartItemsList = null;

    /**
     * Overlay shown together with progressBar while a request runs. refreshCart paints it white,
     * which hides the list. The other requests make it transparent so the cart stays visible.
     * Because it has a click listener, it takes the taps while it is visible.
     */
    RelativeLayout transparentView = null;
    CouponResponseHandler couponResponseHandler = null;
    CartResponseHandler cartResponseHandler = null;
    private PlaceOrderClickListener placeOrderListener = null;

    /**
     * refreshCart's list reply may replace this through restoreSyncList, and showCartItems
     * replaces it too. handleOrderResponse updates it in place when it already exists.
     */
    private CartItemsAdapter cartAdapter = null;
    /**
     * Passed to OrderConfirmationActivity under the R.string.add key. It is filled from the result
     * intents of the address and confirmation screens, or from CartStore's static order address.
     */
    private Address orderAddress = null;

    /**
     * Stops refreshCart sending a second list request while one is running. It is cleared on a
     * list reply, or in handleUpdateResponse when isAdded() is false.
     */
    private boolean cartRequestPending = false;
    /**
     * Every outgoing request carries this messenger as its reply-to. It wraps a CartMessageHandler
     * bound to this fragment.
     */
    private Messenger messenger;

    /**
     * Starts empty, so updateCouponUi's string switches match no case until a coupon reply sets a
     * real status.
     */
    private String couponStatus = "";
    private boolean couponResponded;
    private String couponCode, couponSuccessStatus, couponFailureStatus,
            couponMessage;

    /**
     * saveRecyclerState and restoreRecyclerState use the literal "recycler_state", which has the
     * same value as this key.
     */
    private final String recyclerStateKey = "recycler_state";
    /**
     * True when the list came through restoreSyncList, where the adapter is built with a true
     * flag. False when it came through handleOrderResponse. It is saved under "isFromPlaceOrder"
     * alongside the sync list.
     */
    boolean isFromPlaceOrder;
    /**
     * False until a cart-update reply carries the R.string.coupon flag. While it is false, coupon
     * replies and restored coupon state are stored but not drawn.
     */
    boolean couponSupported;

    RecyclerView recyclerView = null;

    /**
     * The AppConfig instance. formatPrice is always given an amount already formatted with
     * "%.02f".
     */
    AppConfig priceFormatter;

    /**
     * Holds the coupon views, the price-detail rows and the favourites row. It is handed to every
     * CartItemsAdapter this class builds.
     */
    View footerView = null;
    private View rootView = null;
    LinearLayout orderDetailsLayout;
    /**
     * Target of saveSyncListState and saveCouponState. Inside onSaveInstanceState it is the
     * system's outState, so those writes land in the saved instance state. Otherwise it is the
     * restored bundle or a Bundle created on demand.
     */
    Bundle savedState;

    RelativeLayout favoriteView;

    RelativeLayout couponView;

    RelativeLayout enterCouponView;

    RelativeLayout appliedCouponView;

    CheckBox appliedCouponCheckBox;

    // Text box contains coupon code entered manually.
    EditText couponEditText;

    TextView applyCouponTextView, couponStatusTextView,
            appliedCouponCodeTextView, appliedCouponTitleTextView,
            couponSuccessTextView, couponFailureTextView;

    /**
     * Field initialisers run before onCreateView, so these listeners exist when the views they are
     * attached to are looked up.
     */
    View.OnClickListener applyCouponListener = new ApplyCouponClickListener(this);
    View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater,
                  final ViewGroup container, final Bundle savedInstanceState) {

        // The object returned by getActivity() must implement CartHost, or this cast throws
        // ClassCastException.
        cartHost = (CartHost) getActivity();
        // getArguments() must be non-null, because this fragment reads its page position before
        // anything else.
        pagePosition = getArguments().getInt("page_position");

        layoutInflater = inflater;

        rootView = layoutInflater.inflate(R.layout.shopping_cart_page, null);

        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.layout_shopping_cart_items);

        // A grid with a span count of 1 lays the entries out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));

        // Inflated against recyclerView only to get layout parameters, with attachToRoot false, so
        // it is not added to the list here.
        footerView = inflater
                .inflate(R.layout.shopping_cart_footer, recyclerView, false);

        favoriteView = (RelativeLayout) footerView
                .findViewById(R.id.shopping_cart_faviorite_view);

        orderDetailsLayout = (LinearLayout) footerView
                .findViewById(R.id.shopping_cat_order_details_items_LinearLayout);

        favoriteView.setOnClickListener(this.favoriteClickListener);
        // Starts empty so saveSyncListState and restoreState have a list before any reply arrives.
        syncList = new ArrayList<>();

        progressBar = (ProgressBar) rootView
                .findViewById(R.id.cart_progressBar);
        // Moves the bar last in its parent's child order so it draws over its siblings.
        progressBar.bringToFront();
        transparentView = (RelativeLayout) rootView
                .findViewById(R.id.product_details_transparent_view);

        transparentView.setOnClickListener(new TransparentViewClickListener(this));
        priceFormatter = AppConfig.getInstance(activity);
        cartManager = CartStore.getInstance(activity);
        // Built before the first sendToActivity below, since each request passes this messenger
        // for its reply.
        messenger = new Messenger(new CartMessageHandler(this));
        // Empty until handleOrderDetailsResponse replaces it; until then showOrderDetails falls
        // through to the empty-cart layout.
        orderDetails = new ArrayList<>();

        couponView = (RelativeLayout) footerView
                .findViewById(R.id.shopping_cart_coupon_view);
        enterCouponView = (RelativeLayout) footerView
                .findViewById(R.id.shopping_cart_enter_coupon_view);

        appliedCouponView = (RelativeLayout) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_view);

        appliedCouponCheckBox = (CheckBox) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_code_chkbox);
        appliedCouponCheckBox.setOnClickListener(new CouponCheckClickListener(this));

        couponEditText = (EditText) footerView
                .findViewById(R.id.shopping_apply_coupon_et);

        couponEditText.setOnEditorActionListener(new CouponEditorActionListener(this));
        couponEditText
                .addTextChangedListener(new CouponTextWatcher(this));
        applyCouponTextView = (TextView) footerView
                .findViewById(R.id.shopping_apply_coupon_tv);
        applyCouponTextView.setOnClickListener(applyCouponListener);

        couponStatusTextView = (TextView) footerView
                .findViewById(R.id.shopping_cart_coupon_code_status_tv);
        appliedCouponCodeTextView = (TextView) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_code_tv);

        appliedCouponTitleTextView = (TextView) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_code_title_tv);

        couponSuccessTextView = (TextView) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_code_success_status_tv);
        couponFailureTextView = (TextView) footerView
                .findViewById(R.id.shopping_cart_applied_coupon_code_failed_status_tv);

        couponResponseHandler = new CouponResponseHandler(this);
        cartResponseHandler = new CartResponseHandler(this);
        placeOrderListener = new PlaceOrderClickListener(this);

        try {
            // Registration depends on the exact simple class name, compared ignoring case. Any
            // exception here is reported through ErrorReportTask, and the view is still returned.
            if (getActivity().getClass().getSimpleName()
                    .equalsIgnoreCase("MainActivityContainer")) {
                ((MainActivityContainer) getActivity()).setCartFragment(this);
            }

        } catch (Exception e) {
            // Every catch in this class reports the same way: the exception is sent with the app
            // id, the API key and the class's simple name, and nothing is rethrown.
            new ErrorReportTask(activity, e, getResources()
                    .getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), this.getClass().getSimpleName())
                    .execute();
        }

        Bundle data = new Bundle();
        data.putString("TAG",
                getResources().getString(R.string.cart));

        // Message id 34 with TAG set to the cart string. onResume sends the same id with the
        // order-details tag instead.
        sendToActivity(34, data);

        return rootView;
    }

    private void showCartItems() {
        // The adapter is rebuilt from CartStore's current entries on every call instead of being
        // updated. A null or empty list goes to the empty-cart layout.
        cartItemsList = cartManager.getCartItems();
        if (cartItemsList != null && cartItemsList.size() > 0) {
            cartAdapter = new CartItemsAdapter(this, footerView);
            recyclerView.setAdapter(cartAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            showOrderDetails();
            // Runs after setAdapter, because a new adapter starts the list at the top; this puts
            // back the last saved scroll state.
            restoreRecyclerState();
        } else {

            showEmptyCart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll state so the next showCartItems after resuming can return to the same
        // place.
        saveRecyclerState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the cart was opened from MainMenuTypeThree's menu with the cart feature selected,
        // that selection is cleared here. refreshCart clears the isFromMenu flag just after.
        if (MainMenuTypeThree.isFromMenu
                && MainMenuTypeThree.selectedFeature
                .equalsIgnoreCase(getActivity().getResources().getString(
                        R.string.config_shop_cart))) {
            MainMenuTypeThree.selectedFeature = "";
        }

        // Sends the list request, id 9, unless one is still pending. The order-details request
        // below goes out either way.
        refreshCart();

        // Requesting current order details from core
        Bundle bundle = new Bundle();
        bundle.putString("TAG",
                getResources().getString(R.string.cart_order_details));
        sendToActivity(34, bundle);

    }

    /**
     * Rebuilds the price-details rows in the footer from orderDetails and recomputes cartTotal. An
     * empty orderDetails shows the empty-cart layout and leaves cartTotal as it was.
     */
    final void showOrderDetails() {

        if (orderDetails.size() == 0) {

            showEmptyCart();
        } else {

            // The layout is looked up again in footerView each time, so the rows always go into
            // the footer that the current adapter shows.
            orderDetailsLayout = (LinearLayout) footerView
                    .findViewById(R.id.shopping_cat_order_details_items_LinearLayout);
            // Old rows are removed and cartTotal is reset before the loop, so repeated replies do
            // not stack rows or add amounts twice.
            orderDetailsLayout.removeAllViews();
            cartTotal = 0;
            for (int detailIndex = 0; detailIndex < orderDetails.size(); detailIndex++) {

                OrderDetail orderDetail = orderDetails
                        .get(detailIndex);
                // Each row is inflated with no parent and added to orderDetailsLayout at the end
                // of its loop pass.
                View currentView = layoutInflater.inflate(
                        R.layout.order_details_item, null);
                TextView itemName = (TextView) currentView
                        .findViewById(R.id.order_details_item_name_textview);
                TextView itemValue = (TextView) currentView
                        .findViewById(R.id.order_details_item_value_textview);
                String key = orderDetail.getTitle();

                float cost = orderDetail.getAmount();

                itemName.setText(key);

                // A zero shipping row shows the green "free" label instead of 0.00. The match is
                // on the row title against getString(R.string.shipping_charges), ignoring case, and needs
                // an amount of exactly 0.0f.
                if (key.equalsIgnoreCase(getString(R.string.shipping_charges)) && cost == 0.0f) {
                    itemValue.setText(getString(R.string.label_free));
                    itemValue.setTextColor(getResources().getColor(R.color.green));
                } else {
                    // For example, an amount of 12.5 becomes "12.50" before formatPrice is
                    // applied.
                    itemValue.setText(priceFormatter.formatPrice(String.format("%.02f",
                            orderDetail.getAmount())));
                }

                // Rows marked as additions add to the total and the others subtract. For example,
                // a subtotal of 500 (addition), a discount of 50 (not an addition) and shipping of
                // 0 (addition) give 500 - 50 + 0 = 450, and the shipping row shows the free label.
                if (orderDetail.isAddition()) {
                    cartTotal = orderDetail.getAmount() + cartTotal;
                } else {
                    cartTotal -= orderDetail.getAmount();
                }
                orderDetailsLayout.addView(currentView);
            }

            TextView orderTotalValue = (TextView) footerView
                    .findViewById(R.id.txt_edit_total_value);

            orderTotalValue.setText(priceFormatter.formatPrice(String.format("%.02f",
                    cartTotal)));

            // Copies the new total into the bottom bar and switches the cart views back on.
            updateCountAndTotal();
        }
    }

    private void updateCountAndTotal() {

        TextView txtview_item_count = (TextView) rootView
                .findViewById(R.id.txtview_item_count);

        TextView txtview_total = (TextView) rootView
                .findViewById(R.id.txtview_total);

        int total_item_count = 0;
        // Counts units, not entries: two entries with quantities 3 and 1 show "Items (4)".
        // cartItemsList must be non-null by this point.
        for (int i = 0; i < cartItemsList.size(); i++) {
            total_item_count += cartItemsList.get(i).getQuantity();
        }
        txtview_item_count.setText("Items (" + String.valueOf(total_item_count) + ")");

        txtview_total.setText("Total: " + priceFormatter.formatPrice(String.format("%.02f", cartTotal)));

        Button btn_place_order = (Button) rootView
                .findViewById(R.id.btn_place_order);

        // The listener is set again on each redraw; PlaceOrderClickListener was created once in
        // onCreateView.
        btn_place_order.setOnClickListener(placeOrderListener);

        // These visibility changes are the reverse of those in showEmptyCart, so either method
        // fully switches between the two layouts.
        rootView.findViewById(R.id.layout_item_rupees).setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        footerView
                .findViewById(R.id.layout_price_details)
                .setVisibility(View.VISIBLE);

        rootView
                .findViewById(R.id.layout_place_order)
                .setVisibility(View.VISIBLE);
        rootView
                .findViewById(R.id.shopping_cart_page_empty_RelativeLayout)
                .setVisibility(View.GONE);

    }

    /*
     * Sends messages to activity to process using activities of cart manager
     * implementation specific to the application.
     *
     * @param message_id specifies the operation to take place.
     *
     * @param data Data bundle passed along with the request
     */
    public void sendToActivity(int message_id, Bundle data) {
        // When getActivity() returns null nothing is sent and no reply arrives.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).sendMessageToService(message_id, data,
                    messenger);
        }

    }

    /**
     * Does nothing until a snapshot has been saved. The state is read back under the same
     * "recycler_state" key that saveRecyclerState writes.
     */
    final void restoreRecyclerState() {
        // Restore list state
        if (savedRecyclerState != null) {
            Parcelable state = savedRecyclerState
                    .getParcelable("recycler_state");
            recyclerView.getLayoutManager().onRestoreInstanceState(state);
        }
    }

    final void saveRecyclerState() {
        // Save list state
        savedRecyclerState = new Bundle();
        Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
        savedRecyclerState.putParcelable("recycler_state", state);
    }

    /**
     * Handles the reply to a login check; only the tag equal to the is_user_loged_in string is
     * acted on. A logged-in user with a network connection gets the keyboard hidden, the blocking
     * overlay and progress bar shown, and the trimmed coupon text applied. A logged-out user is
     * sent to LoginActivity with request code 303; onActivityResult applies the coupon again when
     * that screen returns a login extra of 10.
     */
    void handleLoginCheck(Message msg) {

        try {
            Bundle data = msg.getData();
            data.getBoolean("REQUEST_STATUS");

            if (data.containsKey("TAG")) {
                String tag = data.getString("TAG");
                if (tag.equalsIgnoreCase(getString(R.string.is_user_loged_in))) {
                    if (data.getBoolean(getString(R.string.is_user_loged_in))) {
                        if (networkHelper.isNetworkAvailable()) {
                            InputMethodManager imm = (InputMethodManager) activity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(
                                    couponEditText.getWindowToken(), 0);
                            progressBar.setVisibility(View.VISIBLE);
                            transparentView.setVisibility(View.VISIBLE);
                            // A transparent overlay keeps the cart visible while it still takes
                            // taps. refreshCart uses white instead.
                            transparentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                            applyCoupon(couponEditText.getText().toString()
                                    .trim());
                        } else {
                            showMessage(getString(R.string.check_internet));

                        }
                    } else {
                        startActivityForResult(new Intent(activity,
                                LoginActivity.class),
                                303);
                        getActivity()
                                .overridePendingTransition(
                                        R.anim.shopify_right_in,
                                        R.anim.shopify_left_out);
                    }
                }
            }
        } catch (Exception e) {

            new ErrorReportTask(getActivity(), e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

    }

    /**
     * Records the code so later coupon replies and saveCouponState have it. The scroll state is
     * saved first because the coupon reply can redraw the footer. The request is id 35, with the
     * code under the R.string.coupon key.
     */
    private void applyCoupon(String coupon) {
        couponCode = coupon;
        saveRecyclerState();
        Bundle data = new Bundle();

        data.putString("TAG",
                getString(R.string.tag_apply));
        data.putString(getString(R.string.coupon), coupon);

        sendToActivity(35, data);

    }

    /**
     * Two reply tags are handled. The coupon tag ends an apply request: the overlay is hidden, and
     * on failure the server's message is shown. The details tag carries the full coupon state,
     * which is stored and drawn only when couponSupported is true. When the fragment is not added,
     * only the overlay is cleared. saveCouponState runs in every case unless an exception is
     * thrown first.
     */
    void handleCouponResponse(Message msg) {
        try {
            boolean status = false, removeCoupon = false;
            if (isAdded()) {
                Bundle data = msg.getData();
                status = data.getBoolean("REQUEST_STATUS");
                removeCoupon = data.getBoolean("remove_coupon_code");

                if (data.containsKey("TAG")) {
                    String tag = data.getString("TAG");

                    if (tag.equalsIgnoreCase(getString(R.string.coupon))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);

                        if (!status) {
                            showMessage(data
                                    .getString(getString(R.string.message)));

                        }
                    } else if (tag.equalsIgnoreCase(getString(R.string.tag_details))) {

                        couponResponded = status;
                        couponStatus = data.getString(getString(R.string.status));
                        String currentCode = data.getString("couponCode");
                        // A reply without a code keeps the one from applyCoupon or from an earlier
                        // reply.
                        if (!TextUtils.isEmpty(currentCode)) {
                            this.couponCode = currentCode;
                        }
                        couponSuccessStatus = data.getString("success_status");
                        couponFailureStatus = data.getString("failure_status");
                        couponMessage = data
                                .getString(getString(R.string.message));
                        if (couponSupported) {
                            updateCouponUi(couponStatus, couponResponded,
                                    couponCode, couponSuccessStatus,
                                    couponFailureStatus, couponMessage,
                                    removeCoupon);
                        }
                    }
                }

            } else {
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);
            }

            saveCouponState();

        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }

    }

    /**
     * didReceiveResponse chooses the layout. When true, the applied-coupon view is shown with its
     * box checked, and the status picks the labels: "success" shows only the green success text,
     * "partial_success" also shows the orange failure text, and any other status hides both. When
     * false, the entry view comes back, and only "status_coupon_fail" shows the error line. A null
     * status makes the string switch throw NullPointerException, which the catch reports.
     */
    private void updateCouponUi(String status, boolean didReceiveResponse,
                                String currentCode, String success_status, String failure_status,
                                String message, boolean recentlyRemoved) {
        try {
            if (didReceiveResponse) {
                enterCouponView.setVisibility(View.GONE);
                appliedCouponView.setVisibility(View.VISIBLE);
                appliedCouponCheckBox.setChecked(true);

                // An empty code leaves both text fields as they were, so the last known code stays
                // on screen.
                if (!TextUtils.isEmpty(currentCode)) {
                    appliedCouponCodeTextView.setText(currentCode);

                    couponEditText.setText(currentCode);

                }

                int status_id = -1;
                switch (status) {
                    case "success":
                        status_id = 0;
                        break;
                    case "partial_success":
                        status_id = 1;
                        break;

                }
                switch (status_id) {

                    // full success of coupon on all the conditions
                    case 0:
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailureTextView.setVisibility(View.GONE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(success_status);
                        break;

                    // partial success means some conditions got success and some
                    // are failed according to the coupon conditions.
                    case 1:
                        couponSuccessTextView.setVisibility(View.VISIBLE);
                        couponFailureTextView.setVisibility(View.VISIBLE);
                        couponSuccessTextView.setTextColor(getResources().getColor(R.color.green));
                        couponSuccessTextView.setText(success_status);
                        couponFailureTextView.setTextColor(getResources().getColor(R.color.orange_color));
                        couponFailureTextView.setText(failure_status);
                        break;
                    default:
                        couponSuccessTextView.setVisibility(View.GONE);
                        couponFailureTextView.setVisibility(View.GONE);
                }

            } else {

                if (!TextUtils.isEmpty(currentCode)) {

                    appliedCouponCodeTextView.setText(currentCode);
                    couponEditText.setText(currentCode);
                }
                appliedCouponView.setVisibility(View.GONE);
                enterCouponView.setVisibility(View.VISIBLE);
                int status_id = -1;
                switch (status) {
                    case "status_coupon_fail":
                        status_id = 0;
                        break;
                }
                switch (status_id) {

                    // for errors in coupon code we have to show status under
                    // the coupon code.
                    case 0:
                        couponStatusTextView.setVisibility(View.VISIBLE);
                        couponErrorShown = false;

                        // When a message is given it becomes the error text. Otherwise the status
                        // line stays visible with whatever text it already had.
                        if (!TextUtils.isEmpty(message)) {
                            couponStatusTextView.setText(message);
                        } else if (!couponErrorShown) {
                            couponStatusTextView.setVisibility(View.VISIBLE);
                        }

                        // After the server removes a coupon, both code fields are cleared so the
                        // old code is not offered again.
                        if (recentlyRemoved) {
                            couponEditText.setText("");
                            appliedCouponCodeTextView.setText("");
                        }

                        break;
                }

            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * Handles a cart-update reply, but only while the fragment is added. The list is made visible
     * whatever the status. A successful reply may switch the coupon section on or off. When it
     * also has the order-details key, the entries are redrawn from CartStore and id 27 is sent
     * with the list tag.
     */
    void handleCartUpdate(final Message msg) {

        if (isAdded()) {
            try {
                Bundle data = msg.getData();
                boolean status = data.getBoolean("REQUEST_STATUS");
                recyclerView.setVisibility(View.VISIBLE);
                if (status) {
                    if (data.containsKey(getString(R.string.coupon))) {
                        couponSupported = data.getBoolean(getString(R.string.coupon));
                        setCouponVisible(couponSupported);
                    }

                    if (data.containsKey(getString(R.string.cart_order_details))) {
                        data.getBoolean(getString(R.string.cart_order_details));

                        showCartItems();
                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", getResources().getString(R.string.list));
                        sendToActivity(27, bundle);

                    }

                }

            } catch (Exception e) {
                new ErrorReportTask(getActivity(), e, getResources().getString(
                        R.string.app_id), getResources().getString(R.string.api_key),
                        getClass().getSimpleName()).execute();
            }
        }

    }

    /**
     * Only couponView's own visibility changes; the enter and applied sub-views keep their state
     * for the next time it is shown.
     */
    private void setCouponVisible(boolean status) {
        try {
            if (status) {
                couponView.setVisibility(View.VISIBLE);
            } else {
                couponView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reads the list reply that handleUpdateResponse passes on. A missing list changes nothing. A
     * present one marks isFromPlaceOrder, saves the sync state and sets an adapter built with the
     * true flag. A payload of another type makes the unchecked cast throw, which the catch
     * reports.
     */
    private void restoreSyncList(Bundle data) {
        try {
            if (data.getBoolean("REQUEST_STATUS") && data.containsKey("TAG")
                    && data.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {

                syncList = (ArrayList<CartEntry>) data
                        .getSerializable(getResources().getString(R.string.list));
                if (syncList != null) {
                    isFromPlaceOrder = true;
                    saveSyncListState();
                    cartAdapter = new CartItemsAdapter(this,
                            footerView, syncList, true);
                    recyclerView.setAdapter(cartAdapter);

                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }
    }

    /**
     * The overlay is hidden first, so it clears whatever the reply contains. With the validate tag
     * and a true status, a cartValid of "true" opens OrderConfirmationActivity with orderAddress
     * under request code 302. Any other value stores the returned entries in validateList,
     * requests a refreshed list with id 30, and shows the dialog of products with updates. A null
     * tag or cartValid throws and is reported.
     */
    void handleValidateResponse(Message msg) {
        try {
            progressBar.setVisibility(View.GONE);
            transparentView.setVisibility(View.GONE);

            Bundle data = msg.getData();
            boolean status = data.getBoolean("REQUEST_STATUS");
            String tag = data.getString("TAG");
            if (tag.equalsIgnoreCase(getString(R.string.validate))) {
                if (status) {

                    cartValidStatus = data.getString(getString(R.string.cartValid));

                    if (cartValidStatus.equalsIgnoreCase("true")) {
                        Intent intent = null;

                        intent = new Intent(
                                getActivity().getApplicationContext(),
                                OrderConfirmationActivity.class);

                        intent.putExtra(getString(R.string.add), orderAddress);
                        startActivityForResult(intent, 302);
                        getActivity().overridePendingTransition(
                                R.anim.shopify_right_in, R.anim.shopify_left_out);

                    } else {
                        validateList = (ArrayList<CartEntry>) data
                                .getSerializable(getString(R.string.list));

                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", getString(R.string.list));
                        bundle.putBoolean("send_order_details", true);
                        sendToActivity(30, bundle);
                        showUnavailableItems();
                    }

                }

            }
        } catch (Exception e) {

            new ErrorReportTask(getActivity(), e, getResources()
                    .getString(R.string.app_id), getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

    }

    /**
     * Writes sync and coupon state into outState; errors are reported, not thrown.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Keeping outState here makes the two save calls below, and any later ones, write
            // straight into the system's saved bundle.
            savedState = outState;
            saveSyncListState();
            saveCouponState();
        } catch (Exception e) {
            new ErrorReportTask(
                    getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Keys "isFromPlaceOrder" and "Synclist" are the ones restoreState reads. This runs whenever
     * the sync list changes, not only during onSaveInstanceState.
     */
    private void saveSyncListState() {
        if (savedState == null) {
            savedState = new Bundle();
        }
        savedState.putBoolean("isFromPlaceOrder", isFromPlaceOrder);
        savedState.putSerializable("Synclist", syncList);
    }

    /**
     * These six keys must match the ones restoreState reads. A missing string comes back as null
     * there.
     */
    private void saveCouponState() {
        try {
            if (savedState == null) {
                savedState = new Bundle();
            }
            savedState.putString("coupon_status", couponStatus);
            savedState.putBoolean("coupon_didReceiveResponse", couponResponded);
            savedState.putString("coupon_couponCode", couponCode);
            savedState.putString("coupon_success_status", couponSuccessStatus);
            savedState.putString("coupon_failure_status", couponFailureStatus);
            savedState.putString("coupon_message", couponMessage);
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The incoming bundle is kept until a save replaces it with the bundle it writes into.
        this.savedState = savedInstanceState;
        restoreState(savedInstanceState);
    }

    /**
     * A null bundle is skipped. A missing "Synclist" key keeps the current list, and a null list
     * becomes a new empty one, so syncList is non-null afterwards. Coupon state is always
     * overwritten, even with nulls, but it is drawn only when couponSupported is true.
     */
    final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                if (savedInstanceState.containsKey("isFromPlaceOrder")) {
                    isFromPlaceOrder = savedInstanceState
                            .getBoolean("isFromPlaceOrder");
                }
                if (savedInstanceState.containsKey("Synclist")) {
                    syncList = (ArrayList<CartEntry>) savedInstanceState
                            .getSerializable("Synclist");
                }

                if (syncList == null) {
                    syncList = new ArrayList<>();
                }

                couponStatus = savedInstanceState.getString("coupon_status");
                couponResponded = savedInstanceState
                        .getBoolean("coupon_didReceiveResponse");
                couponCode = savedInstanceState.getString("coupon_couponCode");
                couponSuccessStatus = savedInstanceState
                        .getString("coupon_success_status");
                couponFailureStatus = savedInstanceState
                        .getString("coupon_failure_status");
                couponMessage = savedInstanceState.getString("coupon_message");
                if (couponSupported) {
                    updateCouponUi(couponStatus, couponResponded, couponCode,
                            couponSuccessStatus, couponFailureStatus,
                            couponMessage, false);
                }

            } catch (Exception e) {
                new ErrorReportTask(getActivity(), e, getResources()
                        .getString(R.string.app_id), getResources().getString(R.string.api_key), this
                        .getClass().getSimpleName()).execute();
            }

        }
    }

    /**
     * A successful list reply replaces syncList and cartItemsList with the same list object and
     * hands it to CartStore. A non-empty list updates the adapter in place and refreshes the
     * counts, or creates the adapter when there is none. An empty list shows the empty layout. A
     * failed reply shows a dialog with Try Again and Close buttons. A null list makes size()
     * throw, which the catch reports.
     */
    void handleOrderResponse(final Message msg) {

        try {

            Bundle data = msg.getData();
            boolean status = data.getBoolean("REQUEST_STATUS");
            if (status) {
                if (data.containsKey("TAG")
                        && data.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {

                    syncList = (ArrayList<CartEntry>) data
                            .getSerializable(getResources().getString(R.string.list));
                    cartItemsList = syncList;
                    cartManager.setCartItems(cartItemsList);
                    if (syncList.size() > 0) {
                        isFromPlaceOrder = false;
                        saveSyncListState();
                        if (cartAdapter != null) {
                            cartAdapter.updateItems(syncList, false);
                            updateCountAndTotal();

                        } else {
                            cartAdapter = new CartItemsAdapter(this, footerView,
                                    syncList, false);
                            recyclerView.setAdapter(cartAdapter);
                        }
                    } else {
                        showEmptyCart();
                    }

                }

            } else {

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                builder.setMessage("Your order could not be processed. Please try again.")
                        .setPositiveButton("Try Again", new TryAgainListener(this))
                        .setNegativeButton("Close", new CloseListener(this));
                builder.create().show();

            }

        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }

    }

    /**
     * Handles three tags while the fragment is added: update, delete and list. Update and delete
     * clear the overlay and, on success, choose the layout by whether cartItemsList, as last
     * loaded, is empty; showCartItems then reloads it from CartStore. Failures show the server's
     * text stored under the same tag key. When the fragment is detached, the pending flag and the
     * overlay are still cleared so a later refreshCart can run.
     */
    void handleUpdateResponse(final Message msg) {
        try {
            if (isAdded()) {
                Bundle data = msg.getData();
                boolean status = data.getBoolean("REQUEST_STATUS");
                if (data.containsKey("TAG")) {
                    String tag = data.getString("TAG");
                    if (tag.equalsIgnoreCase(getString(R.string.update))) {
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);

                        if (status) {
                            if (cartItemsList.size() == 0) {
                                showEmptyCart();
                            } else {
                                showCartItems();
                            }

                            if ((data.containsKey(getString(R.string.update)))) {
                                showMessage(getResources().getString(
                                        R.string.product_update_to_cart));
                            }
                        } else if ((data.containsKey(getString(R.string.update)))) {
                            showMessage(data.getString(getString(R.string.update)));
                        }
                    } else if (tag.equalsIgnoreCase(getString(R.string.delete))) {
                        if (status) {
                            if (cartItemsList.size() == 0) {
                                showEmptyCart();
                            } else {
                                showCartItems();
                            }
                        } else if (data.containsKey(getString(R.string.delete))) {
                            showMessage(data.getString(getString(R.string.delete)));
                        }
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    } else if (tag.equalsIgnoreCase(getString(R.string.list))) {
                        // The list reply ends the request that refreshCart guards, so the next
                        // refreshCart can send again.
                        cartRequestPending = false;
                        // The sync list is applied only when the platform string is not "zepo",
                        // ignoring case. Id 27 is sent either way.
                        if (!AppSettings.instance.getPlatform()
                                .equalsIgnoreCase("zepo")) {
                            restoreSyncList(data);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", getResources().getString(R.string.list));
                        sendToActivity(27, bundle);
                        progressBar.setVisibility(View.GONE);
                        transparentView.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    transparentView.setVisibility(View.GONE);

                }
            } else {
                cartRequestPending = false;
                progressBar.setVisibility(View.GONE);
                transparentView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key),
                    this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Replaces orderDetails with the reply's list. It then draws the rows, or the empty layout
     * when the list is missing or empty. showCartItems runs in both cases. When CartStore holds
     * entries, it rebuilds the adapter and draws the rows again through showOrderDetails, so the
     * final screen follows CartStore's entries.
     */
    void handleOrderDetailsResponse(final Message msg) {
        try {
            if (isAdded()) {
                Bundle data = msg.getData();

                if (data.getBoolean("REQUEST_STATUS")
                        && data.getString("TAG").equalsIgnoreCase(getString(R.string.list))) {
                    orderDetails = (ArrayList<OrderDetail>) data
                            .getSerializable(getResources().getString(R.string.list));
                    try {
                        // populate UI with order details fetched from server
                        if (orderDetails != null && orderDetails.size() > 0) {
                            showOrderDetails();
                        } else {
                            showEmptyCart();
                        }
                        showCartItems();
                    } catch (Exception e) {

                        new ErrorReportTask(getActivity(), e, getResources()
                                .getString(R.string.app_id), getResources().getString(R.string.api_key),
                                getClass().getSimpleName()).execute();
                    }

                }

            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

    }

    // refresh the cart items and current order details by updating from server.
    public void refreshCart() {
        // Reset here so onResume does not clear the selected feature again on a later call.
        if (MainMenuTypeThree.isFromMenu) {
            MainMenuTypeThree.isFromMenu = false;
        }
        // Only one list request may be in flight; later calls are logged and dropped until a list
        // reply, or a detached reply, clears the flag.
        if (!cartRequestPending) {
            DebugLog.log("cartfrgamentdebug",
                    "Cart Request Sent");
            cartRequestPending = true;
            // Hiding the list and using a white overlay blanks the cart until the reply redraws
            // it.
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setBackgroundColor(Color.WHITE);

            Bundle data = new Bundle();

            data.putBoolean("send_order_details", true);
            data.putString("TAG",
                    getString(R.string.list));

            // Id 9 with the list tag and send_order_details set to true. Deletes and updates use
            // the same id with their own tags.
            sendToActivity(9, data);
        } else {
            DebugLog.log("cartfrgamentdebug",
                    "Cart Request Ignored");
        }

    }

    /**
     * Acts only when the reply's ID equals getString(R.string.get_view_type). Here "TAG" is read as a
     * boolean, not as the string other replies use; a string stored under "TAG" reads as false.
     * True opens checkout in MainActivityContainer. Otherwise a logged-in user either revalidates
     * or picks an address, and anyone else is sent to guest login.
     */
    void handlePlaceOrderResponse(Message msg) {
        try {
            Bundle data = msg.getData();
            if (data.getBoolean("REQUEST_STATUS")
                    && data.getString("ID").equalsIgnoreCase(getString(R.string.get_view_type))) {
                if (data.getBoolean("TAG")) {
                    try {
                        // Builds a label of product ids, prices and quantities in the cart
                        String productsLabel = "";
                        // Builds one segment per entry and joins them with "_". For example, two
                        // entries give "pId_<id>_p_<amount>_q_<qty>_pId_<id>_p_<amount>_q_<qty>".
                        for (int i = 0; i < cartItemsList.size(); i++) {
                            CartEntry entry = cartItemsList.get(i);
                            String productId = entry.getProduct().getId();
                            float price = entry.getProduct().getVariants()
                                    .get(entry.getVariantIndex()).getPrice();
                            // A variant with a price of zero or less falls back to its MRP.
                            // getVariantIndex must be a valid index into the product's variants.
                            if (price <= 0.0) {
                                price = entry.getProduct().getVariants()
                                        .get(entry.getVariantIndex()).getMrp();
                            }
                            String formattedPrice = tracker.formatAmount("" + price);
                            int quantity = entry.getQuantity();
                            productsLabel = i == 0 ? "pId_" + productId + "_p_" + formattedPrice + "_q_" + quantity
                                    : productsLabel + "_pId_" + productId + "_p_" + formattedPrice + "_q_" + quantity;
                        }
                        if (!TextUtils.isEmpty(productsLabel)) {
                            String orderLabel = productsLabel + "_oId_0";
                        }
                        // A tracking failure is only printed, so checkout still opens.
                        try {
                            tracker.trackEvent(getString(R.string.platform_place_order),
                                    getString(R.string.action_place_order),
                                    AppSettings.instance.getAppId() + "_" + UserSession.getInstance(activity).getRegistrationId(),
                                    (long) cartTotal,
                                    "order_placed_payment_pending_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The container opens the "Checkout" feature with container_id "1". It
                        // gets cartTotal as the payment amount and "0" as the order id, and it is
                        // started without a request code, so onActivityResult does not see it.
                        JSONObject featureDetails = new JSONObject();
                        featureDetails.put("feature_name", "Checkout");
                        featureDetails.put("container_id", "1");
                        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivityContainer.class);
                        intent.putExtra("feature_details", featureDetails.toString());
                        intent.putExtra("payment_amount", cartTotal);
                        intent.putExtra("orderId", "0");
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);
                    } catch (Exception e) {
                        new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id),
                                getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                } else if (data.containsKey(getString(R.string.is_user_loged_in))
                        && data.getBoolean(getString(R.string.is_user_loged_in))) {
                    // A non-empty cartValidStatus means an earlier validation or address result
                    // exists, so the cart is checked again with id 31 instead of opening the
                    // address picker.
                    if (!TextUtils.isEmpty(cartValidStatus)) {
                        progressBar.setVisibility(View.VISIBLE);
                        transparentView.setVisibility(View.VISIBLE);
                        transparentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", getString(R.string.list));
                        bundle.putBoolean("send_order_details", true);
                        sendToActivity(31, bundle);
                    } else {
                        String productsLabel = "";
                        for (int i = 0; i < cartItemsList.size(); i++) {
                            CartEntry entry = cartItemsList.get(i);
                            String productId = entry.getProduct().getId();
                            float price = entry.getProduct().getVariants()
                                    .get(entry.getVariantIndex()).getPrice();
                            if (price <= 0.0) {
                                price = entry.getProduct().getVariants()
                                        .get(entry.getVariantIndex()).getMrp();
                            }
                            String formattedPrice = tracker.formatAmount("" + price);
                            int quantity = entry.getQuantity();
                            productsLabel = i == 0 ? "pId_" + productId + "_p_" + formattedPrice + "_q_" + quantity
                                    : productsLabel + "_pId_" + productId + "_p_" + formattedPrice + "_q_" + quantity;
                        }
                        if (!TextUtils.isEmpty(productsLabel)) {
                            String orderLabel = productsLabel + "_oId_0";
                        }
                        try {
                            tracker.trackEvent(getString(R.string.platform_place_order),
                                    getString(R.string.action_place_order),
                                    AppSettings.instance.getAppId() + "_" + UserSession.getInstance(activity).getRegistrationId(),
                                    (long) cartTotal,
                                    "order_placed_payment_pending_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Request code 300; onActivityResult reads the cartValid result from this
                        // screen.
                        startActivityForResult(new Intent(activity, MyAddressesActivity.class), 300);
                        getActivity().overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);
                    }
                } else {
                    // Users who are not logged in go to LoginActivity as guests with request code
                    // 201.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("isFromPlaceOrder", true);
                    intent.putExtra("is_guest_login", true);
                    startActivityForResult(intent, 201);
                    getActivity().overridePendingTransition(R.anim.shopify_right_in,
                            R.anim.shopify_left_out);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // Each request code here matches one startActivityForResult in this class. 201 only
            // reads the login extra. 303 applies the coupon again on a login extra of 10. 300
            // reacts only when cartValid is "false". 302 always refreshes the list.
            if (requestCode == 201) {
                if (data != null) {
                    int resultID = data.getIntExtra("login", 0);
                }
            } else if (requestCode == 303) {
                if (data != null) {
                    int resultID = data.getIntExtra("login", 0);
                    if (resultID == 10) {
                        applyCoupon(couponEditText.getText().toString().trim());
                    }
                }
            } else if (requestCode == 300) {

                if (data != null && data.hasExtra(getString(R.string.cartValid))) {
                    cartValidStatus = data.getStringExtra(getString(R.string.cartValid));
                    if (cartValidStatus.equalsIgnoreCase("false")) {
                        Bundle extras = data.getExtras();
                        // The returned list and address are taken from the result extras, and
                        // CartStore's own copy of the validate list is set to null.
                        validateList = (ArrayList<CartEntry>) extras
                                .getSerializable(getString(R.string.validate_list));
                        CartStore.getInstance(activity).setValidateList(null);
                        orderAddress = (Address) extras
                                .getSerializable(getString(R.string.add));

                        Bundle bundle = new Bundle();
                        bundle.putString("TAG", getString(R.string.list));
                        bundle.putBoolean("send_order_details", true);
                        // Asks for a refreshed list with id 30, shows the changed products, and
                        // resets the coupon section to empty entry mode.
                        sendToActivity(30, bundle);
                        showUnavailableItems();

                        enterCouponView.setVisibility(View.VISIBLE);
                        appliedCouponView.setVisibility(View.GONE);

                        couponEditText.setText("");
                        appliedCouponCodeTextView.setText("");
                    }
                }

            } else if (requestCode == 302) {

                // Without result data, the address comes from CartStore's static slot, which is
                // then cleared so it is used only once.
                if (data != null) {
                    orderAddress = (Address) data
                            .getSerializableExtra(getString(R.string.add));
                } else {
                    Address address = CartStore.getOrderAddress();
                    if (address != null) {
                        orderAddress = address;
                        CartStore.setOrderAddress(null);
                    }
                }
                CartStore manager = CartStore.getInstance(activity);
                // The validate list is taken from CartStore and the slot is set to null there, so
                // the same changes are not shown twice.
                validateList = manager.getValidateList();
                manager.setValidateList(null);
                Bundle bundle = new Bundle();
                bundle.putString("TAG", getString(R.string.list));
                bundle.putBoolean("send_order_details", true);
                sendToActivity(30, bundle);

                showUnavailableItems();
                enterCouponView.setVisibility(View.VISIBLE);
                appliedCouponView.setVisibility(View.GONE);
                couponEditText.setText("");
                appliedCouponCodeTextView.setText("");
            }
        } catch (Exception e) {

            new ErrorReportTask(activity, e, getResources().getString(
                    R.string.app_id), getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }

    }

    /**
     * Only products with a non-empty updates list go into the dialog. For example, three entries
     * of which one has updates show a dialog with one product. When none have updates, no dialog
     * appears.
     */
    private void showUnavailableItems() {
        if (validateList != null && validateList.size() > 0) {

            ArrayList<Product> buffer = new ArrayList<>();
            for (int i = 0; i < validateList.size(); i++) {
                Product product = validateList.get(i).getProduct();
                if (product.getUpdates() != null
                        && product.getUpdates().size() > 0) {
                    buffer.add(product);
                }
            }
            if (buffer.size() > 0) {
                showUpdateCartDialog(buffer);
            }

        }
    }

    void showEmptyCart() {

        rootView
                .findViewById(R.id.layout_item_rupees).setVisibility(View.GONE);
        // When recyclerView is non-null it is looked up again from rootView before being hidden.
        if (recyclerView != null) {

            recyclerView = (RecyclerView) rootView
                    .findViewById(R.id.layout_shopping_cart_items);

        }
        recyclerView.setVisibility(View.GONE);

        footerView
                .findViewById(R.id.layout_price_details)
                .setVisibility(View.GONE);

        // Hides the place-order bar as well, so no order can start from an empty cart.
        rootView
                .findViewById(R.id.layout_place_order)
                .setVisibility(View.GONE);

        rootView
                .findViewById(R.id.shopping_cart_page_empty_RelativeLayout)
                .setVisibility(View.VISIBLE);

    }

    /**
     * item must be a valid index into cartItemsList; a bad index throws, and the catch reports it
     * before any request is sent. The entry goes out with id 9 and the delete tag, and
     * handleUpdateResponse's delete branch reads the reply.
     */
    public void deleteCartItem(int item) {
        try {

            CartEntry entry = cartItemsList.get(item);
            progressBar.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            transparentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            Bundle data = new Bundle();
            data.putBoolean("send_order_details", true);
            data.putString("TAG",
                    getString(R.string.delete));
            data.putSerializable(getString(R.string.cart_item), entry);

            sendToActivity(9, data);
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this
                    .getClass().getSimpleName()).execute();
        }

    }

    /**
     * position is passed to RemoveConfirmListener; both buttons are given this fragment.
     */
    void showRemoveItemDialog(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.should_remove_item_cart)
                .setPositiveButton(getString(R.string.yes_button),
                        new RemoveConfirmListener(this, position))
                .setNegativeButton(getResources().getString(R.string.cancel), new RemoveCancelListener(this));
        builder.create().show();

    }

    /**
     * setCancelable(false) means back and outside taps do not close the dialog; the close button's
     * listener is given the dialog itself.
     */
    private void showUpdateCartDialog(ArrayList<Product> validateItems) {

        final Dialog updateDialog = new Dialog(activity);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_update_cart);
        updateDialog.setCancelable(false);
        TextView headerText = (TextView) updateDialog
                .findViewById(R.id.header_msg_textview);

        ListView listView = (ListView) updateDialog
                .findViewById(R.id.updatecart_listview);

        Button closeButton = (Button) updateDialog
                .findViewById(R.id.header_msg_Button);

        closeButton.setOnClickListener(new UpdateDialogCloseListener(this, updateDialog));
        listView.setAdapter(new CartItemAdapter(this, validateItems));

        updateDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Id 31 with the validate tag; handleValidateResponse acts on replies carrying this same tag.
     */
    final void sendValidateCart() {

        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.validate));
        bundle.putBoolean("send_order_details", true);
        sendToActivity(31, bundle);
    }

    /**
     * The new quantity travels under the "ID" key with the entry under R.string.cart_item.
     * adapterPosition must be a valid index into cartItemsList, and this method has no catch, so a
     * bad index throws to the caller.
     */
    public void updateCartItem(int adapterPosition, int quantity) {

        CartEntry entry = cartItemsList.get(adapterPosition);
        progressBar.setVisibility(View.VISIBLE);
        transparentView.setVisibility(View.VISIBLE);
        transparentView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        Bundle data = new Bundle();

        data.putString("TAG",
                getString(R.string.update));

        data.putInt("ID", quantity);
        data.putBoolean("send_order_details", true);
        data.putSerializable(getString(R.string.cart_item), entry);
        sendToActivity(9, data);

    }

}
