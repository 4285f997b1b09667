/*
 * Runs a product search screen that shows a category list until a keyword search returns products,
 * then swaps it for a two-column product grid. Each request goes to the bound service through
 * sendRequest, which passes this activity's messenger along with it. The handle...Response methods
 * process the replies by reading REQUEST_STATUS and other keys from the message data. Categories
 * come from the shared cart store first and are requested from the service only when that cache is
 * empty. Search results arrive in pages: the TAG from each reply is stored in pageTag and sent
 * back with the next requestProducts call.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.adapters.CategoryAdapter;
import com.normevo.store60.config.AppConfig;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.model.Product;

public class SearchProductActivity extends ServiceBoundActivity {

    EditText searchEditText;
    ImageView searchIcon;
    private ImageView backArrow;
    ImageView closeIcon;
    ArrayList<plobalapps.android.baselib.model.Category> categories;
    plobalapps.android.baselib.core.CartStore productManager;
    private CategoryAdapter categoryAdapter = null;
    private SearchBroadcastReceiver categoryReceiver;
    private RelativeLayout noRecentSearchLayout;
    ExpandableListView categoriesList;
    /**
     * Grid row whose item may change; -1 means none, and handleItemUpdate skips the refresh in
     * that case.
     */
    int selectedPosition = -1;
    /**
     * Results for the current query, built up page by page; cleared only when a reply carries page
     * tag "1".
     */
    ArrayList<plobalapps.android.baselib.model.Product> products;
    RecyclerView productList;
    ProductAdapter productAdapter;
    private Messenger messenger;
    GridLayoutManager gridLayoutManager;
    ProgressBar progressBar;
    /**
     * Set only by handlePaginationResponse on a successful reply; it decides whether
     * loadCategories and handleLoadMoreResponse ask for categories one page at a time.
     */
    private boolean requestPending = false;
    Handler handler = null;
    Runnable pendingRunnable = null;
    AppConfig config;
    boolean paginationAvailable = false;
    boolean offlineToastShown = false;
    /**
     * Copied from each successful search reply; when true, an empty page ends paging instead of
     * triggering another request.
     */
    boolean productsEnd = false;
    ProgressBar footerProgressBar;
    TextView footerEndsTextView;
    /**
     * True from the moment requestProducts sends a search until a matching reply arrives or the
     * network check fails.
     */
    boolean searchPending = false;
    /**
     * Starts at "0" and is replaced by the TAG of each successful search reply, so every follow-up
     * request asks for the page after the one last received.
     */
    String pageTag = "0";
    boolean isGridView = true;
    private View homeFooter;
    private View loadMoreFooter;
    /**
     * True while categories are being fetched; updateCategoryAdapter and the response handlers
     * clear it.
     */
    boolean loadingMore;
    ProgressBar loadMoreProgressBar;

    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product);
        categoryReceiver = new SearchBroadcastReceiver(SearchProductActivity.this);
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        products = new ArrayList<>();

        // CategoryList
        categoriesList = (ExpandableListView) findViewById(R.id.search_categories_ExpandableListView);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(
                R.layout.load_more_footer, null);
        // The footer is added here, before updateCategoryAdapter sets the adapter, because older
        // platform versions only accept list footers added before setAdapter.
        categoriesList.addFooterView(loadMoreFooter);
        loadMoreProgressBar = (ProgressBar) loadMoreFooter.findViewById(R.id.load_more_progressBar);

        productManager = plobalapps.android.baselib.core.CartStore.getInstance(this);
        // Built before any request goes out, because sendRequest hands this messenger to the
        // service with every message.
        messenger = new Messenger(new SearchHandler(this));

        backArrow = (ImageView) findViewById(R.id.search_product_backarrow_imageview);
        backArrow.setColorFilter(getResources().getColor(R.color.button_search_back));

        config = AppConfig.getInstance(this);

        pendingRunnable = new SearchRunnable(this);
        backArrow.setOnClickListener(new SearchCloseClickListener(this));
        searchIcon = (ImageView) findViewById(R.id.search_product_searchicon_imageview);
        searchIcon.setColorFilter(getResources().getColor(R.color.button_search_back));

        closeIcon = (ImageView) findViewById(R.id.search_product_closeicon_imageview);
        closeIcon.setColorFilter(getResources().getColor(R.color.button_search_back));
        closeIcon.setOnClickListener(new ClearSearchClickListener(this));

        searchEditText = (EditText) findViewById(R.id.search_product_search_edittext);
        // Keeps the soft keyboard hidden when the screen opens, even though the search box exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        noRecentSearchLayout = (RelativeLayout) findViewById(R.id.search_product_no_recent_search_relativelayout);
        handler = new Handler();
        searchEditText.setOnClickListener(new SearchFocusClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        homeFooter = inflater.inflate(
                R.layout.home_page_footer, productList, false);

        // These two footer views are kept so handleSearchResponse can switch between the bottom
        // spinner and the end-of-list text without looking them up again.
        footerProgressBar = (ProgressBar) homeFooter.findViewById(R.id.home_screen_collections_popular_product_progress);
        footerEndsTextView = (TextView) homeFooter.findViewById(R.id.home_screen_collections_popular_product_ends_textview);

        productList = (RecyclerView) findViewById(R.id.search_product_productlist_listview);
        // Two columns per row; SearchSpanSizeLookup decides how many columns each position takes.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this));
        productList.setLayoutManager(gridLayoutManager);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change, since its
        // size does not depend on them.
        productList.setHasFixedSize(true);

        progressBar = (ProgressBar) findViewById(R.id.search_product_progressbar);
        productList.addOnScrollListener(new SearchRecyclerScrollListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid rows when the screen returns, so they reflect data that changed while
        // it was paused.
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        appSettings.trackScreen(getString(R.string.search_product_screen));
        // The receiver is registered here and unregistered in onPause, so the two calls always
        // come in pairs; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(categoryReceiver, new IntentFilter("category_broadcast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(categoryReceiver);
    }

    /**
     * Uses cached categories when there are any. Otherwise it shows the spinner and requests them
     * page by page, but only if pagination is known to be available; if not, the list is left
     * empty and the spinner is hidden again.
     */
    final void loadCategories() {
        categories = productManager.getCategories();

        // Not loading Screen
        progressBar.setVisibility(View.GONE);

        if (categories != null && categories.size() != 0) {

            // Not loading Screen
            progressBar.setVisibility(View.GONE);
            updateCategoryAdapter();

        } else {

            // Show loading Screen
            progressBar.setVisibility(View.VISIBLE);

            if (paginationAvailable) {
                // Request categories page by page
                sendRequest(39, null);
            } else {
                // Not loading Screen
                progressBar.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Does nothing when offline. When online, it marks loadingMore so the category footer logic
     * knows a fetch is in progress.
     */
    private void requestCategories() {

        if (networkChecker.isNetworkAvailable()) {

            // show loading screen
            progressBar.setVisibility(View.VISIBLE);

            // Request categories
            sendRequest(4, null);

            loadingMore = true;
        }
    }

    /**
     * Only toggles visibility or asks for data; it never rebuilds the adapter. That happens later,
     * when a reply reaches updateCategoryAdapter.
     */
    final void refreshCategories() {
        categories = productManager.getCategories();
        if (categories != null && categories.size() != 0) {
            categoriesList.setVisibility(View.VISIBLE);
        } else {
            if (networkChecker.isNetworkAvailable()) {
                // Request categories
                sendRequest(4, null);
            }
        }
    }

    /**
     * Creates the adapter once and only notifies it afterwards, so the adapter must keep
     * referencing the same categories list. The scroll, group and child listeners are replaced
     * with new instances on every call.
     */
    final void updateCategoryAdapter() {
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(this, categories);
            categoriesList.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.notifyDataSetChanged();
        }
        categoriesList.setOnScrollListener(new SearchListScrollListener(this));

        categoriesList.setOnGroupClickListener(new CategoryGroupClickListener(this));

        categoriesList.setOnChildClickListener(new CategoryChildClickListener(this));
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        Bundle params = new Bundle();
        params.putString("TAG",
                getString(R.string.search));
        // The search-tagged request code 34 is sent before any category work, on every service
        // connection.
        sendRequest(34, params);

        // Requesting Categories
        categories = productManager.getCategories();
        // The cache is checked before loadCategories runs, so a cached list skips the network
        // entirely; an empty or null cache goes through requestCategories instead.
        if (categories != null && categories.size() != 0) {
            loadCategories();
        } else {
            requestCategories();
        }


    }

    public void sendRequest(int what, Bundle params) {
        sendMessageToService(what, params, messenger);
    }

    /**
     * To Check is Extend Pagination is available or not
     */
    void handlePaginationResponse(Message msg) {
        // If REQUEST_STATUS is false, paginationAvailable keeps its previous value, which is false
        // on first use. Any exception is reported through ErrorReportTask rather than thrown.
        try {
            Bundle extras = msg.getData();
            if (extras.getBoolean("REQUEST_STATUS")) {

                paginationAvailable = extras
                        .getBoolean(getString(R.string.is_pagination));

            }
        } catch (Exception ex) {
            new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    /**
     * On success, it hides both spinners and redraws the categories. On failure, loadingMore stays
     * true and the next page is requested only when pagination is available; without pagination
     * nothing more happens.
     */
    void handleLoadMoreResponse(Message msg) {
        Bundle extras = msg.getData();
        if (extras.getBoolean("REQUEST_STATUS")) {

            extras.getInt("collection_size");

            loadingMore = false;

            progressBar.setVisibility(View.GONE);

            loadMoreProgressBar.setVisibility(View.GONE);

            // Update the category list
            updateCategoryAdapter();
        } else {

            loadingMore = true;

            if (paginationAvailable) {
                // Request the next page of categories
                sendRequest(40, null);
            }
        }
    }

    /**
     * Both spinners are hidden and the category adapter is refreshed whatever the status, so a
     * failed reply still ends the loading state.
     */
    final void handleProductsResponse(Message msg) {
        Bundle extras = msg.getData();
        boolean status = extras.getBoolean("REQUEST_STATUS");
        progressBar.setVisibility(View.GONE);
        loadMoreProgressBar.setVisibility(View.GONE);
        if (status) {
            extras.getInt("collection_size");
        }
        loadingMore = false;

        updateCategoryAdapter();
    }

    /**
     * Redraws only the single selected row, not the whole grid, and only after a successful reply.
     */
    final void handleItemUpdate(Message msg) {
        try {
            Bundle extras = msg.getData();
            boolean status = extras.getBoolean("REQUEST_STATUS");
            if (status) {
                if (productAdapter != null && selectedPosition != -1) {
                    productAdapter.notifyItemChanged(selectedPosition);
                }
            }
        } catch (Exception e) {
            new plobalapps.android.baselib.utils.ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    final void handleSearchResponse(Message msg) {
        try {
            Bundle extras = msg.getData();
            boolean status = extras.getBoolean("REQUEST_STATUS");
            // Defaults to empty when the reply has no keywords key. An empty value then matches
            // only an empty search box.
            String text = "";
            if (extras
                    .containsKey(getString(R.string.keywords))) {
                text = extras.getString(getString(R.string.keywords));
            }

            // Hide loader on Bottom of Screen
            footerProgressBar.setVisibility(View.GONE);

            if (status) {

                // Both values are read from every successful reply, even one for an older query,
                // so a stale reply still moves the paging state.
                productsEnd = extras.getBoolean("products_end");

                pageTag = extras.getString("TAG");
                ArrayList<Product> serverProductList = (ArrayList<Product>) extras
                        .getSerializable(getResources().getString(
                                R.string.product_list));

                // If the Search Text and the response query text is equal
                if (text.equalsIgnoreCase(searchEditText.getText().toString())) {
                    // Reached only when the reply's keywords match the current box text, ignoring
                    // case. For example, a late reply for "shoe" after the user has typed "shoes"
                    // is dropped with no screen change. The tracking call has its own try so that
                    // a failure there does not stop the results from being shown.
                    try {
                        appSettings.trackEvent(getString(
                                R.string.platform_engagement), getString(R.string.action_search_products), AppSettings.instance.getStoreName() + "_" + searchEditText.getText().toString(), 1L, "in_app_searches");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hide loader on Bottom of Screen
                    footerProgressBar.setVisibility(View.GONE);

                    // reset searching
                    searchPending = false;

                    // Hide loader on Center of Screen
                    progressBar.setVisibility(View.GONE);

                    if (serverProductList != null
                            && serverProductList.size() > 0) {

                        pageTag = extras.getString("TAG");

                        // Page "1" replaces earlier results and any other tag appends. For
                        // example, replies tagged "1" then "2" with 10 items each leave 20
                        // products, while a new "1" reply leaves only its own items.
                        if (pageTag.equalsIgnoreCase("1")) {
                            products.clear();
                        }
                        TextView textView = (TextView) findViewById(R.id.search_top_title_TextView);
                        textView.setText(getString(
                                R.string.search_result) + " \"" + text.trim() + "\"");
                        products.addAll(serverProductList);
                        showProductList(products, isGridView);
                    } else {
                        // To Check the Client has products of Not
                        if (products.size() < 1) {
                            // An empty page with nothing shown so far: if the server says the list
                            // has ended, the grid is hidden and a no-result title is shown;
                            // otherwise the next page is requested, which can repeat until a page
                            // has items or the list ends.
                            if (productsEnd) {
                                productList.setVisibility(View.GONE);

                                footerEndsTextView.setVisibility(View.GONE);

                                TextView textView = (TextView) findViewById(R.id.search_top_title_TextView);
                                textView.setText(getString(
                                        R.string.no_search_result) + " for \"" + text + "\"");
                                textView.setVisibility(View.VISIBLE);
                            } else {
                                // Request the next page
                                productList.setVisibility(View.VISIBLE);

                                footerEndsTextView.setVisibility(View.GONE);

                                requestProducts();
                            }

                        } else {
                            // Results already exist, so an empty final page only shows the
                            // end-of-list text. An empty page that is not final shows the bottom
                            // spinner and fetches the next page.
                            if (productsEnd) {
                                productList.setVisibility(View.VISIBLE);

                                footerEndsTextView.setVisibility(View.VISIBLE);

                                footerEndsTextView
                                        .setText(R.string.product_list_end);

                                showProductList(products, isGridView);
                            } else {

                                footerProgressBar.setVisibility(View.VISIBLE);

                                requestProducts();
                            }
                        }

                    }

                }
            } else {
                // To Check the Client has products of Not
                if (text.equalsIgnoreCase(searchEditText.getText().toString())) {
                    // Hide Loading Footer View
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // The failure branch also applies only to the current query. It clears the
                    // pending flag, so a new search can start after an error.
                    footerProgressBar.setVisibility(View.GONE);

                    footerEndsTextView.setVisibility(View.VISIBLE);

                    footerEndsTextView
                            .setText(getString(R.string.popular_product_end_error));
                    searchPending = false;

                    try {
                        appSettings.trackEvent(getString(
                                R.string.platform_engagement), getString(R.string.action_search_products), AppSettings.instance.getStoreName() + "_" + searchEditText.getText().toString(), 1L, "in_app_searches");


                    } catch (Exception ex) {
                        new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                                getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

                    }

                    TextView textView = (TextView) findViewById(R.id.search_top_title_TextView);
                    // While categories are still visible the title asks the user to pick one;
                    // otherwise the no-result title is set only when no products have been
                    // collected.
                    if (categoriesList.getVisibility() == View.VISIBLE) {
                        textView.setText(getString(
                                R.string.select_from_category));
                    } else {
                        if (products.size() < 1) {
                            textView.setText(getString(
                                    R.string.no_search_result) + " for \"" + searchEditText.getText().toString().trim() + "\"");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or view updates is reported, and the screen stays in
            // whatever state it had reached.
            new plobalapps.android.baselib.utils.ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super, which starts finishing the activity, so the
        // custom exit animation replaces the default one.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is empty.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the center spinner only for a first page with no products on screen; later pages rely
     * on the footer spinner. It sends the box text and the current pageTag, so a request made
     * after a reply asks for the page following that reply's tag.
     */
    final void requestProducts() {
        try {
            // check is internet allow
            if (networkChecker.isNetworkAvailable()) {
                // // show loading screen
                if (products != null && products.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Request for Products
                Bundle params = new Bundle();
                params.putSerializable(
                        getResources().getString(R.string.keywords),
                        searchEditText.getText().toString());
                params.putString("TAG", pageTag);
                sendRequest(7, params);
                searchPending = true;
            } else {
                // When offline, every loading indicator and the end text is hidden and
                // searchPending is reset, so the user can retry once connected.
                showToast(getString(R.string.check_internet));
                // reset searching
                searchPending = false;

                // hide footer bar
                footerProgressBar.setVisibility(View.GONE);

                // hide footer end message
                footerEndsTextView.setVisibility(View.GONE);

                // Hide loader on Center of Screen
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    /**
     * Builds the adapter only once, passing it homeFooter and this activity. Later calls just
     * notify it, and the category list is hidden so that only one list is visible.
     */
    void showProductList(ArrayList<Product> collectionProducts, boolean isGridView) {

        productList.setBackgroundColor(Color.WHITE);

        if (productAdapter == null) {
            productAdapter = new ProductAdapter(this, homeFooter, this);
            productList.setAdapter(productAdapter);
        } else {
            productAdapter.notifyDataSetChanged();
        }

        productList.setVisibility(View.VISIBLE);
        categoriesList.setVisibility(View.GONE);

    }

}
