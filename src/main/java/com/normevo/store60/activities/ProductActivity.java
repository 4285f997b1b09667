/*
 * Shows a paged product listing, two columns by default, and talks to a bound service through
 * numbered Message requests whose replies are processed by the handle methods. Once the service
 * connects, onServiceConnected either shows search results carried in the intent or sends its
 * start-up requests, and handleSortTypesResponse then starts the first page through loadProducts.
 * Paging state lives in shared fields: products accumulates pages, requestTag carries the reply's
 * TAG into the next request, and isLoading and hasReachedEnd decide whether another page is asked
 * for. A filter result from another screen clears the list and restarts paging, and the error
 * screen takes the list's place when nothing can be shown.
 */
package com.normevo.store60.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;
import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.models.SortTypeModel;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;

import java.util.ArrayList;

public class ProductActivity extends BaseActivity {

    CartStore cartHelper;
    ProgressBar footerProgressBar;
    TextView footerEndsTextView;
    /**
     * The grid manager has two columns, with ProductSpanSizeLookup deciding each row's span; the
     * list manager is a one-column grid, so both modes use the same manager type.
     */
    GridLayoutManager gridLayoutManager, listLayoutManager;
    RecyclerView productRecyclerView;
    ProgressBar productProgressBar;
    private String title;
    /**
     * Used to update cart count in app bar.
     */
    private TextView cartCountTextView;
    private View footerView;
    private Category category;
    /**
     * Receives the service's replies to this activity's requests.
     */
    private Messenger messenger;
    private LinearLayout sortLayout = null;
    private LinearLayout filterLayout = null;
    TextView sortTextView = null;
    TextView filterTextView = null;
    SortClickListener sortClickListener = null;
    AlertDialog sortDialog = null;
    FilterClickListener filterClickListener = null;
    /**
     * Index into sortTypes of the chosen sort, or -1 for none; it is both the checked item of the
     * sort dialog and the source of the ORDER value in loadProducts.
     */
    int selectedSortIndex = -1;

    ArrayList<Product> products = null;
    ArrayList<SortTypeModel> sortTypes = null;

    /**
     * Holds the service's filter list from handleFilterResponse until a filter screen returns its
     * own list to onActivityResult; from then on it is sent with each page request.
     */
    ArrayList<FilterCategory> filterList;
    boolean isGridView = true;
    ProductListAdapter productAdapter = null;
    /**
     * Starts empty, is replaced by the TAG of each more-products reply, and goes back as TAG on
     * the next loadProducts request.
     */
    private String requestTag = "";
    /**
     * True while a page request is outstanding; set by loadProducts and by the filter reload,
     * cleared by handleMoreProductsResponse or when loadProducts finds no network.
     */
    boolean isLoading = false;
    /**
     * Copied from a reply's products_end flag; decides whether an empty page ends the list or
     * leads to a request for the next one.
     */
    boolean hasReachedEnd = false;
    /**
     * Collection id from the launching intent's ID extra, sent with every page request.
     */
    String listId = "";
    /**
     * The category's sort order, forwarded as SORT_ORDER and used to preselect a sort type; null
     * when the list has no category.
     */
    String sortOrder = "";
    private LinearLayout bottomLayout;
    private boolean showSubtitle = false;
    /**
     * Adapter position that handleItemRefresh redraws.
     */
    int refreshPosition = -1;
    /**
     * Set once a filter screen returns a list; it adds filterList to page requests, stops
     * handleFilterResponse replacing the chosen filters and keeps the bottom bars shown after
     * handleMoreProductsResponse.
     */
    private boolean isFilterApplied = false;
    private LinearLayout buttonsLayout;
    private ImageView filterImageView;
    private ImageView sortImageView;
    RelativeLayout errorScreenView;
    private ImageView errorImageView;
    private TextView errorTitleView;
    private TextView errorDescriptionView;
    private Button errorRetryButton;
    boolean offlineToastShown = false;

    public AppConfig sessionManager;
    /**
     * False from the moment a page is requested, true once any more-products reply arrives,
     * whether it succeeded or not.
     */
    boolean hasLoadedPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        products = new ArrayList<Product>();
        title = getTitle().toString();
        cartHelper = CartStore.getInstance(ProductActivity.this);

        // Initialize footerView.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated once here and handed to every ProductListAdapter that
        // setupAdapter builds, so its progress bar and end text stay the same views across
        // adapters.
        footerView = inflater.inflate(R.layout.home_page_footer, productRecyclerView, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.home_screen_collections_popular_product_progress);
        footerEndsTextView = (TextView) footerView.findViewById(R.id.home_screen_collections_popular_product_ends_textview);

        productRecyclerView = (RecyclerView) findViewById(R.id.product_recyclerview);
        // Grid mode is the starting layout, matching isGridView's initial true.
        gridLayoutManager = new GridLayoutManager(ProductActivity.this, 2);
        gridLayoutManager.setSpanSizeLookup(new ProductSpanSizeLookup(this));
        listLayoutManager = new GridLayoutManager(ProductActivity.this, 1);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.addOnScrollListener(new ProductScrollListener(this));

        productProgressBar = (ProgressBar) findViewById(R.id.product_image_progressBar);
        // The handler receives this activity, and sendRequest passes this messenger with every
        // request as the place replies are delivered.
        messenger = new Messenger(new ProductMessageHandler(this));
        sortTypes = new ArrayList<SortTypeModel>();
        sortLayout = (LinearLayout) findViewById(R.id.linear_layout_sort);
        filterLayout = (LinearLayout) findViewById(R.id.linear_layout_filter);
        sortTextView = (TextView) findViewById(R.id.textView_sort);
        filterTextView = (TextView) findViewById(R.id.textView_filter);
        filterImageView = (ImageView) findViewById(R.id.imageview_filter_img);
        sortImageView = (ImageView) findViewById(R.id.imageview_sort_img);
        sortClickListener = new SortClickListener(ProductActivity.this);
        // The same listener instance serves the layout and its text, so a tap on either does the
        // same thing; the filter controls below are wired the same way.
        sortLayout.setOnClickListener(sortClickListener);
        sortTextView.setOnClickListener(sortClickListener);
        filterClickListener = new FilterClickListener(ProductActivity.this);
        filterLayout.setOnClickListener(filterClickListener);
        filterTextView.setOnClickListener(filterClickListener);
        sessionManager = AppConfig.getInstance(ProductActivity.this);

        errorScreenView = (RelativeLayout)findViewById(R.id.error_screen_view);
        errorImageView = (ImageView)findViewById(R.id.error_screen_image);
        errorTitleView = (TextView)findViewById(R.id.error_screen_title);
        errorDescriptionView = (TextView)findViewById(R.id.error_screen_description);
        errorRetryButton = (Button) findViewById(R.id.error_screen_retry_btn);


        bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
        buttonsLayout = (LinearLayout)findViewById(R.id.linear_layout_buttons);
        // The retry listener receives this activity, as do the other helper listeners.
        errorRetryButton.setOnClickListener(new ProductRetryClickListener(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem gridListItem = menu.findItem(R.id.action_product_grid_list_view);
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        // The toggle shows the mode the user can switch to: in grid mode it carries the list icon
        // and title, in list mode the grid ones.
        if(isGridView){
            gridListItem.setIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.list_view));
            gridListItem.setTitle("list_view");
            // This runs on every menu preparation, so the view-type event is sent each time; a
            // tracking failure is only printed, so the menu is still set up.
            try {
                settings.trackEvent(getString(R.string.category_productlist), getString(R.string.action_viewtype), "gridview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            gridListItem.setIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.grid_view));
            gridListItem.setTitle("grid_view");
            try {
                settings.trackEvent(getString(R.string.category_productlist), getString(R.string.action_viewtype), "listview", 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cartItem.setVisible(true);
        View actionView = cartItem.getActionView();
        // The count view is looked up each time the menu is prepared, then filled by updateCartBadge.
        cartCountTextView = (TextView) actionView.findViewById(R.id.cart_custom_menu_textView);
        // Filled right after the lookup so the badge matches the cart each time the menu is
        // rebuilt.
        updateCartBadge();
        actionView.setOnClickListener(new ProductCartClickListener(this));
        gridListItem.setOnMenuItemClickListener(new ViewToggleMenuListener(this));
        return true;
    }
    /**
     * Writes the cart's item count, e.g. a three-item cart gives "3"; a null or empty cart, or no
     * count view yet, leaves the text unchanged.
     */
    private void updateCartBadge() {
        ArrayList cartArray = cartHelper.getCartItems();
        if (cartCountTextView != null && cartArray != null && cartArray.size() > 0) {
            cartCountTextView.setText(String.valueOf("" + cartArray.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carrying a filter list under R.string.list. The current products are
        // dropped, and the emptied list hidden, so the filtered reply starts from an empty list.
        if (requestCode == 100 && data!=null && data.hasExtra(getString(R.string.list))) {
            products.clear();
            // With products just cleared, setupAdapter takes its empty branch and hides the
            // recycler view.
            setupAdapter(false);
            filterList = (ArrayList<FilterCategory>) data.getSerializableExtra(getString(R.string.list));
            if(session.isNetworkAvailable()) {
                Bundle bundle = new Bundle();
                if (category != null) {
                    bundle.putSerializable(getString(R.string.categorymodel), category);
                }
                // TAG "0" and a reset sort index start the filtered listing afresh;
                // updateSortButtonColor then tints the sort button gray because no sort is selected.
                bundle.putString("TAG", String.valueOf(0));
                bundle.putString("ID", String.valueOf(listId));
                bundle.putSerializable(getString(R.string.filter), filterList);
                // Uses the same message type as loadProducts, but with the filters and without
                // ORDER or SORT_ORDER.
                sendRequest(5, bundle);
                productProgressBar.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.GONE);
                errorScreenView.setVisibility(View.GONE);
                hasLoadedPage = false;
                selectedSortIndex = -1;
                updateSortButtonColor();
            }
            // These lines run even without a network, so the filter is remembered and its button
            // tinted though no request went out.
            isFilterApplied = true;
            // A true isLoading keeps handleSortTypesResponse from starting another page load on
            // top of this one.
            isLoading = true;
            footerEndsTextView.setVisibility(View.GONE);
            filterTextView.setTextColor(getResources().getColor(R.color.blackish_green));
            filterImageView.setColorFilter(getResources().getColor(R.color.blackish_green));
        }

    }




    /**
     * Tints the sort button green while a sort is selected and gray for -1; an exception while
     * reading colors is reported through ErrorReportTask instead of being thrown.
     */
    final void updateSortButtonColor() {
        try {
            if (selectedSortIndex != -1) {
                sortTextView.setTextColor(getResources().getColor(R.color.blackish_green));
                sortImageView.setColorFilter(getResources().getColor(R.color.blackish_green));
            } else {
                sortTextView.setTextColor(getResources().getColor(R.color.gray_icon));
                sortImageView.setColorFilter(getResources().getColor(R.color.gray_icon));
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on return so they reflect any state that changed while the screen was
        // hidden; before the first page there is no adapter to redraw.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        //Analytics
        settings.trackScreen(getString(R.string.product_listing_screen));
    }

    /**
     * Titles are built in sortTypes order, so the dialog's item index equals the sortTypes index
     * kept in selectedSortIndex, and passing -1 leaves no item checked.
     */
    final void showSortDialog() {
        final ArrayList<String> sortTypeTitles = new ArrayList<String>();
        for (int index = 0; index < sortTypes.size(); index++) {
            sortTypeTitles.add(sortTypes.get(index).getTitle());
        }

        final CharSequence[] charSequenceItems = sortTypeTitles.toArray(new CharSequence[sortTypeTitles.size()]);
        AlertDialog.Builder builder = null;
        // The Material alert theme is used only from API 21, the level that introduced it.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(getString(R.string.sort));
        builder.setSingleChoiceItems(charSequenceItems, selectedSortIndex, new SortOptionClickListener(this, charSequenceItems));
        sortDialog = builder.create();
        // The animation is set between create and show, once the dialog window exists and before
        // it appears.
        sortDialog.getWindow().getAttributes().windowAnimations = R.style.sortDialogAnimation;
        sortDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search delivered while this screen is on top replaces the listing with the new
        // results.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        }
    }

    /**
     * The title extra replaces the current title only when present, and the product list in the
     * extras replaces products outright; a missing or empty list closes the screen with the back
     * slide animation, and absent extras throw inside the try and are reported.
     */
    private void handleSearchIntent(Intent intent) {
        try {
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            setTitle(title);
            products = (ArrayList<Product>) intent.getExtras().getSerializable(getResources().getString(R.string.product_list));
            if (products != null && products.size() > 0) {
                setupAdapter(false);
                if (products.size() > 0) {
                    if (showSubtitle) {
                        toolbar.setSubtitle(products.size() + " items");
                    }
                    productAdapter.notifyDataSetChanged();
                    productProgressBar.setVisibility(View.GONE);
                } else {
                    productProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                finish();
                overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes with the same left-in/right-out slide that handleSearchIntent uses when it
        // finishes.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    protected void onServiceConnected(ComponentName className, IBinder binder) {
        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            handleSearchIntent(intent);
        } else {
            listId = intent.getStringExtra("ID");
            if (intent.hasExtra(getString(R.string.categorymodel))) {
                category = (Category) intent.getSerializableExtra(getString(R.string.categorymodel));
            }
            if (intent.hasExtra(getString(R.string.title))) {
                title = intent.getStringExtra(getString(R.string.title));
            }
            if (!TextUtils.isEmpty(title)) {
                // The title may hold HTML and is rendered through Html.fromHtml; a null or empty
                // title clears the bar's title.
                setTitle(Html.fromHtml(title));
            } else {
                setTitle("");
            }
            productProgressBar.setVisibility(View.VISIBLE);
            // Request 12 carries an empty bundle, while 33 forwards the launching intent's extras,
            // including its ID and category.
            sendRequest(12, new Bundle());
            sendRequest(33, intent.getExtras());
        }
        Bundle filterBundle = new Bundle();
        filterBundle.putString("TAG", getString(R.string.product));
        sendRequest(34, filterBundle);
    }
    /**
     * Builds one page request from the shared paging state. ORDER joins the selected type's field
     * and direction with "+", so a field "price" with direction "desc" gives "price+desc"; no
     * selection, or either part empty, sends null.
     */
    final void loadProducts() {
        try {
            hasLoadedPage = false;
            if (session.isNetworkAvailable()) {
                isLoading = true;
                Bundle bundle = new Bundle();
            /*
            * To identify a specific collection for which we want to fetch products.
            */
                bundle.putString("ID", String.valueOf(listId));
                bundle.putString("TAG", requestTag);

                // Get selected sort type.
                String selectedSortType = null;
                if (selectedSortIndex != -1) {
                    updateSortButtonColor();
                    if (!TextUtils.isEmpty(sortTypes.get(selectedSortIndex).getSortField()) && !TextUtils.isEmpty(sortTypes.get(selectedSortIndex).getSortDirection())) {
                        selectedSortType = sortTypes.get(selectedSortIndex).getSortField() + "+" + sortTypes.get(selectedSortIndex).getSortDirection();
                    }
                }

                bundle.putString("ORDER", selectedSortType);
                bundle.putString("SORT_ORDER", sortOrder);

                if (category != null) {
                    bundle.putSerializable(getString(R.string.categorymodel), category);
                }

                // Supply last product.
                if (products != null && products.size() > 0) {
                    // The last product held goes with the request under the product_list key; with
                    // no products yet, the full-screen spinner is shown instead.
                    bundle.putSerializable(getString(R.string.product_list), products.get(products.size() - 1));
                } else {
                    productProgressBar.setVisibility(View.VISIBLE);
                }
                // Both branches send the same message type; an applied filter only adds filterList
                // to the bundle.
                if(isFilterApplied){
                    bundle.putSerializable(getString(R.string.filter), filterList);
                    sendRequest(5, bundle);
                }else{
                    sendRequest(5, bundle);
                }


            } else {
                showToast(getString(R.string.check_internet));
                // Clearing isLoading offline lets a later attempt start a new request.
                isLoading = false;
                footerProgressBar.setVisibility(View.GONE);
                footerEndsTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Every request names messenger as its reply target, so the service's answers come back to
     * this activity's handler.
     */
    public void sendRequest(int msgType, Bundle bundle) {
        sendMessageToService(msgType, bundle, messenger);
    }

    /**
     * A successful reply redraws only the row at refreshPosition rather than the whole list.
     */
    void handleItemRefresh(Message msg) {
        try {
            if (msg.getData().getBoolean("REQUEST_STATUS")) {
                productAdapter.notifyItemChanged(refreshPosition);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Stores the service's sort types and shows the sort button and bottom bars only when the list
     * is non-empty and the device is online; a failed reply only hides the sort button, and a null
     * list throws inside the try and is reported.
     */
    void handleSortTypesResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("REQUEST_STATUS")) {
                sortTypes = (ArrayList<SortTypeModel>) bundle.getSerializable(getResources().getString(R.string.avail_soting_type_list));

                if (sortTypes.size() > 0 && session.isNetworkAvailable()) {
                    sortLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);

                } else {
                    sortLayout.setVisibility(View.GONE);
                }

                // The category's sort order preselects the first sort type whose key occurs
                // anywhere inside it; this is a substring match, so with overlapping keys the
                // earliest in sortTypes wins. A list opened without a category has none.
                sortOrder = category != null ? category.getSortOrder() : null;
                if (!TextUtils.isEmpty(sortOrder)) {
                    for (int index = 0; index < sortTypes.size(); index++) {
                        SortTypeModel sortItem = sortTypes.get(index);
                        if (sortOrder.contains(sortItem.getKey())) {
                            selectedSortIndex = index;
                            break;
                        }
                    }
                }

                // Starts the first page unless one is already loading; otherwise the spinner is
                // hidden and the error screen shows the check-internet text.
                if (!isLoading && session.isNetworkAvailable()) {
                    loadProducts();
                    isLoading = true;
                } else {
                    productProgressBar.setVisibility(View.GONE);
                    showErrorState(getString(R.string.check_internet));
                }
            } else {
                sortLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Accepts only replies tagged with the list string, and only before a filter is applied, so
     * filters chosen in onActivityResult are not replaced; an empty list hides the filter button,
     * a null one leaves it as it is.
     */
    void handleFilterResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            if (bundle.getString("TAG").equalsIgnoreCase(getString(R.string.list)) && !isFilterApplied) {
                filterList = (ArrayList<FilterCategory>) bundle.getSerializable(getString(R.string.list));
                if (filterList != null && filterList.size() == 0) {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * On a successful reply the filter flag shows or hides the filter button, and the bottom bars
     * are shown too only while online.
     */
    void handleFilterVisibility(Message msg) {
        try {
            Bundle bundle = msg.getData();
            if (bundle.getBoolean("REQUEST_STATUS")) {
                if (bundle.getBoolean(getString(R.string.filter))) {
                    filterLayout.setVisibility(View.VISIBLE);
                    if(session.isNetworkAvailable()) {
                        buttonsLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Unlike handleMoreProductsResponse, this replaces products with the reply's whole list
     * instead of appending, then scrolls to the top; the spinner is hidden and the recycler shown
     * even when the request failed.
     */
    final void handleProductsResponse(Message msg) {
        try {
            Bundle bundle = msg.getData();
            boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
            productProgressBar.setVisibility(View.GONE);
            productRecyclerView.setVisibility(View.VISIBLE);
            if (requestStatus) {
                products = (ArrayList<Product>) bundle.getSerializable(getResources().getString(R.string.product_list));
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                } else {
                    setupAdapter(false);
                }
                productRecyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Handles each page reply. Marking the page loaded and clearing isLoading come first, so a
     * further load can start from any branch.
     */
    final void handleMoreProductsResponse(Message msg) {
        hasLoadedPage = true;
        productProgressBar.setVisibility(View.GONE);
        productRecyclerView.setVisibility(View.VISIBLE);
        try {
            Bundle bundle = msg.getData();
            boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
            isLoading = false;
            footerProgressBar.setVisibility(View.GONE);
            if (requestStatus) {
                ArrayList<Product> productList = (ArrayList<Product>) bundle.getSerializable(getResources().getString(R.string.product_list));
                hasReachedEnd = bundle.getBoolean("products_end");
                requestTag = bundle.getString("TAG");
                // A TAG of "1" starts the listing over: held products are dropped before this page
                // is added.
                if ("1".equals(requestTag)) {
                    products.clear();
                    setupAdapter(false);
                    productRecyclerView.scrollToPosition(0);
                }
                // An empty page asks at once for the next one unless products_end is set; e.g. 20
                // products held, 0 returned and products_end false calls loadProducts again with
                // the new TAG and shows the footer spinner.
                if (productList != null && productList.size() > 0) {
                    errorScreenView.setVisibility(View.GONE);
                    products.addAll(productList);
                    setupAdapter(false);
                } else if (products != null && products.size() >= 1) {
                    if (hasReachedEnd) {
                        footerEndsTextView.setVisibility(View.VISIBLE);
                        footerEndsTextView.setText(getString(R.string.product_list_end));
                    } else {
                        loadProducts();
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With nothing held and the end reached, the empty state names the filter or
                    // the category as the reason and hides retry and the bottom bars.
                    if (hasReachedEnd) {
                        String errorDescription = (isFilterApplied? "Currently there are no products available " + "for the applied filter.": "Currently there are no products available " + "in this category.");
                        showEmptyState(errorDescription);
                        errorRetryButton.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        loadProducts();
                        footerProgressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // A failure without a message key only hides the spinners; with one, held products
                // keep the list and get a footer error, otherwise the error screen replaces it.
                if (bundle.containsKey(getString(R.string.message))) {
                    String message = bundle.getString(getString(R.string.message));
                    if (products != null && products.size() >= 1) {
                        footerProgressBar.setVisibility(View.GONE);
                        footerEndsTextView.setVisibility(View.VISIBLE);
                        footerEndsTextView.setText(R.string.popular_product_end_error);
                    } else {
                        showErrorState(message);
                    }
                }
            }
            // The filter flag, when the reply has one, tints the filter button green or gray
            // whatever the request status.
            if (bundle.containsKey(getString(R.string.filter))) {
                if (bundle.getBoolean(getString(R.string.filter))) {
                    filterTextView.setTextColor(getResources().getColor(R.color.blackish_green));
                    filterImageView.setColorFilter(getResources().getColor(R.color.blackish_green));
                } else {
                    filterTextView.setTextColor(getResources().getColor(R.color.gray_icon));
                    filterImageView.setColorFilter(getResources().getColor(R.color.gray_icon));
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
        // Runs after the try, so with a filter applied the bars come back even after the empty
        // state or error screen hid them.
        if(isFilterApplied) {
            buttonsLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the adapter and asks for a full redraw unless forced; true, or no adapter yet, builds
     * a new ProductListAdapter with the shared footer and attaches it. Null or empty products hide
     * the recycler, and with showSubtitle 24 products give the subtitle "24 items".
     */
    void setupAdapter(boolean forceSetupAdapter) {
        if (products != null && products.size() > 0) {
            if (productAdapter != null && !forceSetupAdapter) {

                productAdapter.notifyDataSetChanged();
            } else {
                productAdapter = new ProductListAdapter(this, footerView, this);
                productRecyclerView.setAdapter(productAdapter);
            }
            productRecyclerView.setVisibility(View.VISIBLE);


            if (showSubtitle) {
                toolbar.setSubtitle(products.size() + " items");
            }
        } else {
            productRecyclerView.setVisibility(View.GONE);
        }
    }
    /**
     * Shows only the description, without image or title, leaving the retry button and bars to the
     * caller; a null or empty message keeps the previous text.
     */
    private void showEmptyState(String errorMessage) {
        errorScreenView.setVisibility(View.VISIBLE);
        errorImageView.setVisibility(View.GONE);
        errorTitleView.setVisibility(View.GONE);
        errorDescriptionView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            errorDescriptionView.setText(errorMessage);
        }
    }
    /**
     * Shows the full error screen with image and title and hides the bottom bars; a null or empty
     * message keeps the previous description.
     */
    void showErrorState(String errorMessage) {
        errorScreenView.setVisibility(View.VISIBLE);
        errorImageView.setVisibility(View.VISIBLE);
        errorTitleView.setVisibility(View.VISIBLE);
        errorDescriptionView.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(errorMessage)) {
            errorDescriptionView.setText(errorMessage);
        }
    }
}
