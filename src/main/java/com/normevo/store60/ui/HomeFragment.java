/*
 * Builds the home screen inside one RecyclerView: a header with the banner pager and collection
 * images, a two-column product grid, and a footer with a spinner and end-of-list text. Content is
 * requested from a service through sendRequest, and the replies come back to the handler methods
 * below. Each counted request raises pendingRequests and each handler lowers it; when the count
 * falls to zero, updateEmptyState chooses between the content and the error view. Cached banners
 * from CartStore are shown in onStart before any reply arrives. Product paging runs through
 * loadProducts, which ProductScrollListener, RetryClickListener and handleProductsResult call or
 * mirror, sharing loadingMore, productsEnd and requestTag.
 */
package com.normevo.store60.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.Product;

/**
 * Home screen with a banner pager of popular items, a column of collection images and a two-column
 * product grid that pages as the user scrolls. Data come from a service as replies to sendRequest,
 * and HomeMessageHandler routes them by request code: 2 popular items, 3 collections, 10 wishlist
 * refresh, 18 product page, 29 config.
 */
public class HomeFragment extends BaseFragment {
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private TextView titleText;
    /**
     * One listener instance serves every collection image; each image carries its list index as
     * its view tag.
     */
    private final View.OnClickListener itemClickListener = new BannerClickListener(this);
    private LinearLayout collectionsContainer;
    AppConfig appConfig;
    /**
     * Cache that holds the banner lists read in onStart and reread after the popular and
     * collections replies.
     */
    CartStore dataManager;
    /**
     * Holds only banners that pass filterValidItems; null until onStart first runs.
     */
    ArrayList<Banner> collectionItems;
    ArrayList<Banner> popularItems;
    /**
     * Replies still owed for counted requests. sendRequest raises it, each handler lowers it, and
     * most handlers run updateEmptyState only when it reaches 0.
     */
    int pendingRequests = 0;
    View errorView;
    ProgressBar progressBar;
    private Button retryButton;
    private HomePagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    ProductGridAdapter productAdapter;
    GridLayoutManager gridLayoutManager;
    TextView errorText;
    /**
     * Paging cursor returned as TAG by each successful product reply and sent back with the next
     * product request; empty before the first reply.
     */
    String requestTag = "";
    /**
     * True from the moment loadProducts sends a page request until handleProductsResult finishes,
     * so the scroll listener does not send a second request meanwhile.
     */
    boolean loadingMore = false;
    private RelativeLayout popularProductsView;
    private RelativeLayout footerEndView;
    ProgressBar footerProgress;
    TextView endText;
    View noMoreDivider;

    /**
     * Set from products_end of the last successful product reply; once true, scrolling no longer
     * requests pages and the footer shows the end text.
     */
    boolean productsEnd = false;

    /**
     * Static so the scroll and retry listeners can read it directly; each new HomeFragment
     * replaces it with an empty list in the constructor, dropping the products of any earlier
     * instance.
     */
    public static ArrayList<Product> products;
    /**
     * List index that handleRefreshResult uses to find the product row to redraw; starts at -1.
     */
    int currentPosition = -1;
    /**
     * Lets ProductScrollListener show the offline message only once while the list stays near its
     * end; cleared when a scroll leaves that zone.
     */
    boolean endErrorShown = false;
    /**
     * Sent with every request so that replies arrive in HomeMessageHandler.
     */
    private final Messenger replyMessenger = new Messenger(
            new HomeMessageHandler(this));

    public HomeFragment() {
        products = new ArrayList<>();
        requestTag = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        prepareView();


        View homeScreenView = inflater.inflate(
                R.layout.home_screen_page, null);
        View footer = inflater.inflate(
                R.layout.home_page_footer, recyclerView,
                false);
        footerEndView = (RelativeLayout) footer
                .findViewById(R.id.home_screen_collections_popular_product_end_view);

        footerProgress = (ProgressBar) footer
                .findViewById(R.id.home_screen_collections_popular_product_progress);
        endText = (TextView) footer
                .findViewById(R.id.home_screen_collections_popular_product_ends_textview);
        noMoreDivider = footer
                .findViewById(R.id.no_more_product_divider);

        recyclerView = (RecyclerView) homeScreenView.findViewById(R.id.home_screen_collections_popular_product_gridview);

        // Two columns; GridSpanSizeLookup, set below, widens the header and footer rows to the
        // full span count so that only product cells share a row.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new ProductScrollListener(this));

        View header = inflater.inflate(
                R.layout.home_page_header,
                recyclerView, false);


        // The adapter places header and footer at the two ends of the product list; the lookups
        // below still reach their views through the local variables.
        productAdapter = new ProductGridAdapter(this,header, footer, appContext, true);

        recyclerView.setAdapter(productAdapter);


        titleText = (TextView) header.findViewById(R.id.home_screen_collections_popular_product_textview);

        pager = (ViewPager) header.findViewById(R.id.pager);
        // The pager, indicator and collections stay hidden until showPopularPage or
        // showCollections has items to show.
        pager.setVisibility(View.GONE);
        collectionsContainer = (LinearLayout) header
                .findViewById(R.id.home_screen_collections_LinearLayout);
        collectionsContainer.setVisibility(View.GONE);

        popularProductsView = (RelativeLayout) header
                .findViewById(R.id.home_screen_popularproducts_view);

        pagerAdapter = new HomePagerAdapter(this, getActivity());


        // Fetched before onStart runs, which reads dataManager.
        appConfig = AppConfig.getInstance(appContext);
        dataManager = CartStore.getInstance(appContext);


        pageIndicator = (CirclePageIndicator) header
                .findViewById(R.id.indicator);
        pageIndicator.setVisibility(View.GONE);

        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));

        pageIndicator.setSnap(true);
        pageIndicator.setFillColor(tracker.getThemeColor());
        pageIndicator.setRadius(getResources()
                .getDimension(R.dimen.top_margin_4));


        progressBar = (ProgressBar) homeScreenView
                .findViewById(R.id.home_screen_progressBar);
        errorView = homeScreenView.findViewById(R.id.error_HomeScreen);
        retryButton = (Button) homeScreenView.findViewById(R.id.error_screen_retry_btn);
        errorText = (TextView) homeScreenView.findViewById(R.id.error_screen_description);

        // Config is requested on every view creation and is counted. Requests 11 and 38 are sent
        // only when online and are not counted, so they never hold back updateEmptyState.
        sendRequest(29, null);

        if (networkHelper.isConnected()) {
            sendRequest(11, null);
            sendRequest(38, null);
        } else {
            // Offline, so nothing is requested here; decide at once between cached content and the
            // error view.
            updateEmptyState();
        }
        // A first page is fetched only when no products are held and no page request is in flight;
        // a retained list is shown again by onStart instead.
        if (products != null && products.size() < 1 && !loadingMore) {
            if (networkHelper.isConnected()) {
                endText.setVisibility(View.GONE);
                noMoreDivider.setVisibility(View.GONE);

                // The footer spinner is used only when banner content already sits above the grid;
                // otherwise loadProducts shows the full-screen progress bar if the footer spinner
                // is not visible.
                if ((popularItems != null && popularItems.size() > 0) || (collectionItems != null && collectionItems.size() > 0)) {
                    footerProgress.setVisibility(View.VISIBLE);
                }

                loadProducts();

            } else {
                // Offline: only a message is shown, and loadingMore is cleared so that a later
                // scroll or retry can still send the first page.
                showMessage(
                        getString(R.string.check_internet));
                loadingMore = false;
            }
        }


        retryButton.setOnClickListener(new RetryClickListener(this));

        // The help dialog is offered only when the launcher activity's class name contains
        // PreviewMainActivity and the platform setting is shopify, and only until the preference
        // flag has been set.
        ComponentName cn = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName()).getComponent();
        if (cn.getClassName().contains("PreviewMainActivity") && AppSettings.instance.getPlatform().equalsIgnoreCase("shopify")) {
            boolean showHelp = preferences.getBoolean(
                    getString(R.string.is_help_showed),
                    false);
            if (!showHelp) {
                showHelpDialog();
            }

        }

        return homeScreenView;

    }


    private void showHelpDialog() {
        // The flag is committed before the dialog is built, so the dialog is offered at most once
        // even if building or showing it throws.
        preferencesEditor
                .putBoolean(
                        getString(R.string.is_help_showed),
                        true).commit();

        String help_url = getResources()
                .getString(R.string.tutorial_link);

        Dialog helpContents = new Dialog(getContext());
        helpContents.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpContents.setContentView(R.layout.dialog_help);
        // Not cancelable, so the back key and taps outside leave it open; the cancel image closes
        // it through DismissClickListener.
        helpContents.setCancelable(false);

        TextView help_contents_link = (TextView) helpContents
                .findViewById(R.id.txt_help_link);

        ImageView help_cancel_button = (ImageView) helpContents
                .findViewById(R.id.dlg_help_cancel);

        help_cancel_button
                .setOnClickListener(new DismissClickListener(this, helpContents));
        help_contents_link.setOnClickListener(new HelpLinkClickListener(this, help_url, helpContents));
        helpContents.show();

    }

    /**
     * Method used to send the load more products request
     */
    final void loadProducts() {
        try {
            if (networkHelper.isConnected()) {
                // Set before the request is built, so scroll callbacks arriving in the meantime
                // see a load in flight.
                loadingMore = true;
                try {
                    Bundle data = new Bundle();
                    data.putString("TAG", requestTag);
                    // Follow-up page: the last held product and the count go with the request. For
                    // example, 20 products send products.get(19) and SIZE 20. The full-screen bar
                    // is hidden because the footer spinner covers later pages.
                    if (products != null && products.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        data.putSerializable(getString(R.string.product_list),
                                products.get(products.size() - 1));
                        data.putInt("SIZE", products.size());
                    } else {
                        // First page: the full-screen bar is shown only if the footer spinner is
                        // not already visible, so the two spinners do not show together.
                        if (footerProgress.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        data.putInt("SIZE", 0);
                    }
                    // Counted request; handleProductsResult lowers pendingRequests again when the
                    // reply arrives.
                    sendRequest(18, data);

                } catch (Exception e) {
                    new ErrorReportTask(
                            appContext, e,
                            getResources().getString(R.string.app_id), getResources()
                            .getString(R.string.api_key), getClass()
                            .getSimpleName()).execute();

                }
            } else {
                // Offline: nothing is sent, loadingMore is cleared and the footer goes back to
                // showing nothing.
                showMessage(getString(R.string.check_internet));
                loadingMore = false;
                footerProgress.setVisibility(View.GONE);
                endText.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            new ErrorReportTask(appContext, e, getResources()
                    .getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), getClass().getSimpleName())
                    .execute();

        }

    }

    /*
     * Shows the cached home content and requests whatever is missing.
     */
    @Override
    public void onStart() {
        // The lists come from the CartStore cache, so content loaded earlier shows at once;
        // filterValidItems drops entries without a usable image URL.
        collectionItems = filterValidItems(dataManager.getCollections());

        popularItems = filterValidItems(dataManager.getPopularItems());

        if (collectionItems != null && collectionItems.size() != 0) {
            progressBar.setVisibility(View.GONE);
            showCollections(collectionItems);
        } else {

            // Only a list that is empty is requested, and only when online.
            if (networkHelper.isConnected()) {
                sendRequest(3, null);
            }
        }

        if (popularItems != null && popularItems.size() != 0) {

            showPopularPage();

        } else {

            if (networkHelper.isConnected()) {

                sendRequest(2,
                        null);

            }
        }


        // A retained product list: the grid comes back and the error view and full-screen bar are
        // hidden.
        if (products != null && products.size() > 0) {


            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }

            if (recyclerView.getVisibility() == View.GONE) {

                popularProductsView
                        .setVisibility(View.VISIBLE);
            }

            recyclerView
                    .setVisibility(View.VISIBLE);

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

        }

        // Footer for retained products: the end text once paging has ended, nothing while online,
        // or the end-error text while offline, because no further page can load.
        if (products != null && products.size() > 0) {

            if (productsEnd) {
                endText
                        .setVisibility(View.VISIBLE);

                noMoreDivider
                        .setVisibility(View.VISIBLE);

                footerProgress
                        .setVisibility(View.GONE);
            } else {
                if (networkHelper.isConnected()) {
                    endText
                            .setVisibility(View.GONE);

                    noMoreDivider
                            .setVisibility(View.GONE);
                } else {

                    endText
                            .setText(getString(R.string.popular_product_end_error));
                    endText
                            .setVisibility(View.VISIBLE);

                    noMoreDivider
                            .setVisibility(View.VISIBLE);

                }

            }
        } else {

            // No products held: show the end text if the server reported the end; otherwise show
            // the no-internet text when offline.
            if (productsEnd) {
                endText
                        .setVisibility(View.VISIBLE);

                noMoreDivider
                        .setVisibility(View.VISIBLE);

                footerProgress
                        .setVisibility(View.GONE);

            } else if (!networkHelper.isConnected()) {
                endText
                        .setText(getString(R.string.internet_unavailble));
                endText
                        .setVisibility(View.VISIBLE);

                noMoreDivider
                        .setVisibility(View.VISIBLE);

            }
        }

        if (productAdapter != null) {
            // Rebinds every row so the grid matches the current static products list.
            productAdapter.notifyDataSetChanged();
        }

        super.onStart();

    }

    /**
     * Called from onStart for cached popular items and from handlePopularResult; the adapter and
     * the indicator link are set again on each call.
     */
    private void showPopularPage() {


        recyclerView.setVisibility(View.VISIBLE);

        popularProductsView.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        pager.setVisibility(View.VISIBLE);

        pager.setAdapter(pagerAdapter);

        pageIndicator.setVisibility(View.VISIBLE);

        pageIndicator.setViewPager(pager);

        // Both callers reach here only with a non-empty popularItems, so this hides the error
        // view.
        updateEmptyState();

    }

    @SuppressWarnings("deprecation")
    private void showCollections(ArrayList<Banner> collectionItems) {

        int linecolors[] = {
                getResources().getColor(
                        R.color.home_green_color),
                getResources().getColor(
                        R.color.home_blue_color),
                getResources()
                        .getColor(R.color.home_red_color),
                getResources()
                        .getColor(R.color.home_yellow_color)};

        if (collectionItems != null && collectionItems.size() > 0) {

            collectionsContainer.setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.VISIBLE);

            popularProductsView.setVisibility(View.VISIBLE);

            // Cleared first because this runs both from onStart and from the collections reply.
            // Without the clear, the images would be added twice.
            collectionsContainer
                    .removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            DisplayMetrics metrics = getResources()
                    .getDisplayMetrics();
            int width = metrics.widthPixels;

            View itemImage;
            ImageView imageView;


            com.squareup.picasso.Picasso picasso = com.squareup.picasso.Picasso.with(getContext());

            // i indexes collectionItems, so the tag on each view matches its position in that list
            // even when entries are skipped.
            for (int i = 0; i < collectionItems.size(); i++) {

                Banner current = collectionItems.get(i);
                ProductImage imageToDisplay = current
                        .getBanner();
                String imageUrl = null;

                // An entry with no image, or with an empty URL, gets no view.
                if (imageToDisplay != null) {
                    imageUrl = imageToDisplay.getImageUrl();
                } else {
                    continue;
                }

                int pos = i % linecolors.length;
                if (!TextUtils.isEmpty(imageUrl)) {


                    itemImage = layoutInflater.inflate(R.layout.home_page_collection_image_layout, null);

                    imageView = (ImageView) itemImage.findViewById(R.id.popular_offer_1);

                    RelativeLayout baseView = (RelativeLayout) itemImage.findViewById(R.id.home_page_collection_image_layout);

                    // Each row is full width, with a fixed height from home_page_item_height.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                            , (int) getResources().getDimension(R.dimen.home_page_item_height));

                    baseView.setLayoutParams(lp);

                    itemImage.setTag(i);

                    // Picasso resizes to screen width by row height, and centerInside keeps the
                    // whole image inside that box; ProductImageCallback receives the same picasso,
                    // URL, width and target view.
                    picasso.load(imageUrl).resize(width, (int) getResources().getDimension
                            (R.dimen.home_page_item_height)).centerInside().into(imageView, new ProductImageCallback(this, picasso, imageUrl, width, imageView));

                    itemImage.setOnClickListener(itemClickListener);
                    collectionsContainer.addView(itemImage);

                }

            }

            // collectionItems is non-empty here, so this hides the error view and shows the grid.
            updateEmptyState();

        } else {
            // A null or empty list hides the container, for example after a failed collections
            // reply with nothing cached.
            collectionsContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        // Hides the full-screen bar before the view is torn down.
        progressBar.setVisibility(View.GONE);
        super.onDestroyView();
    }


    void handleRefreshResult(Message msg) {
        // Wishlist refresh reply: on success one product row is redrawn, e.g. currentPosition 4
        // redraws adapter position 5. The counter is lowered, but updateEmptyState is not run
        // here.
        try {
            Bundle data = msg.getData();
            boolean result = data.getBoolean("REQUEST_STATUS");
            if (result && productAdapter != null) {
                if (productAdapter.getItemViewType(0) == 0) {
                    productAdapter.notifyItemChanged(currentPosition + 1);
                } else {
                    productAdapter.isHeaderPosition(currentPosition);
                }
            }
            pendingRequests--;
        } catch (Exception e) {
            e.printStackTrace();
            new ErrorReportTask(appContext, e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();
        }
    }

    void handleConfigResult(Message msg) {

        try {
            // Replies that arrive after the fragment is detached are dropped before getString or
            // any view is touched.
            if (!isAdded()) {
                return;
            }
            Bundle data = msg.getData();
            boolean result = data.getBoolean("REQUEST_STATUS");
            if (result) {
                // The config is a JSON string whose key names come from string resources. A
                // missing key makes getBoolean or getString throw, which jumps to the catch and
                // skips the counter decrement.
                String configString = data.getString(getString(R.string.config));
                JSONObject config = new JSONObject(configString);
                boolean titleEnabled = config.getBoolean(getString(R.string.product_list_title));
                String titleMessage = config.getString(getString(R.string.message));
                // When the title flag is off, a fixed English title replaces the server message.
                if (!titleEnabled) {
                    titleText.setText("Our Products");
                } else {
                    titleText.setText(titleMessage);
                }
            }


            pendingRequests--;
            if (pendingRequests == 0) {
                updateEmptyState();
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        pager.setCurrentItem(pager.getCurrentItem());

    }


    void handleProductsResult(Message msg) {

        try {
            // Hidden first so every outcome starts without the spinner; the branches below turn it
            // on again only when they request another page.
            footerProgress
                    .setVisibility(View.GONE);
            Bundle data = msg.getData();
            boolean result = data.getBoolean("REQUEST_STATUS");
            // Detached: loadingMore is cleared and the counter is left as it is.
            if (!isAdded()) {
                loadingMore = false;
                return;
            }
            if (data.containsKey(getString(R.string.product_list_title))) {
                titleText.setText(data.getString(getString(R.string.product_list_title)));
            }

            // Config is requested again on each product reply. That raises pendingRequests by 1
            // before this handler lowers it by 1, so the count is unchanged here. For example,
            // with only this reply owed, 1 becomes 2 and then 1 again, and updateEmptyState waits
            // for the config reply.
            sendRequest(29, null);
            if (result) {
                // A successful reply sets the end flag and the cursor that the next loadProducts
                // call sends.
                productsEnd = data
                        .getBoolean("products_end");


                requestTag = data.getString("TAG");

                ArrayList<Product> freshList = (ArrayList<Product>) data
                        .getSerializable(getResources()
                                .getString(R.string.product_list));


                if (freshList != null && freshList.size() > 0) {

                    // New products are appended; earlier pages are never replaced.
                    products.addAll(freshList);

                    productAdapter.notifyDataSetChanged();

                    recyclerView.setVisibility(View.VISIBLE);

                    popularProductsView
                            .setVisibility(View.VISIBLE);

                    titleText
                            .setVisibility(View.VISIBLE);

                    if (progressBar
                            .getVisibility() == View.VISIBLE) {
                        progressBar
                                .setVisibility(View.GONE);

                    }
                } else if (products != null && products.size() >= 1) {
                    // Empty page after earlier pages: either stop at the end text, or request the
                    // following page at once with the new cursor.
                    if (productsEnd) {

                        endText
                                .setVisibility(View.VISIBLE);

                        noMoreDivider.setVisibility(View.VISIBLE);

                        endText
                                .setText(getString(R.string.product_list_end));


                        footerProgress
                                .setVisibility(View.GONE);
                    } else {
                        footerProgress
                                .setVisibility(View.VISIBLE);


                        loadProducts();
                    }
                    progressBar
                            .setVisibility(View.GONE);

                } else {

                    // Empty first page: if the server reports the end, the whole product section
                    // is hidden; otherwise another page is fetched at once.
                    if (productsEnd) {
                        recyclerView
                                .setVisibility(View.GONE);

                        popularProductsView
                                .setVisibility(View.GONE);

                        titleText
                                .setVisibility(View.GONE);

                    } else {
                        recyclerView
                                .setVisibility(View.VISIBLE);

                        popularProductsView
                                .setVisibility(View.VISIBLE);

                        titleText
                                .setVisibility(View.VISIBLE);

                        footerProgress
                                .setVisibility(View.VISIBLE);

                        loadProducts();
                    }
                }
            } else {

                // Failed request with products already shown: keep them and show the end-error
                // text in the footer.
                if (products != null && products.size() >= 1) {

                    footerProgress
                            .setVisibility(View.GONE);

                    endText
                            .setText(getString(R.string.popular_product_end_error));
                    endText
                            .setVisibility(View.VISIBLE);

                } else {

                    // Failed first page: the product heading area is hidden, and both branches
                    // below set the same footer end-error state.
                    popularProductsView
                            .setVisibility(View.GONE);

                    titleText
                            .setVisibility(View.GONE);

                    noMoreDivider
                            .setVisibility(View.VISIBLE);

                    if (data.containsKey(getString(R.string.status))) {
                        String status = data
                                .getString(getString(R.string.status));

                        String msgString = data
                                .getString(getString(R.string.message));

                        footerProgress
                                .setVisibility(View.GONE);

                        endText
                                .setText(getString(R.string.popular_product_end_error));
                        endText
                                .setVisibility(View.VISIBLE);

                    } else {


                        footerProgress
                                .setVisibility(View.GONE);

                        endText
                                .setText(getString(R.string.popular_product_end_error));
                        endText
                                .setVisibility(View.VISIBLE);

                    }

                }
            }
            pendingRequests--;
            if (pendingRequests == 0) {
                updateEmptyState();
            }

            loadingMore = false;

        } catch (Exception e) {
            new ErrorReportTask(
                    appContext, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();

        }
    }

    void handlePopularResult(Message msg) {
        Bundle data = msg.getData();
        boolean result = data.getBoolean("REQUEST_STATUS");
        try {

            if (!isAdded()) {
                return;
            }
            if (result) {
                // The reply carries only a status; the items are reread from CartStore. A success
                // that yields no valid items is handled as a failure, which hides the pager and
                // indicator.
                popularItems = filterValidItems(dataManager.getPopularItems());
                if (popularItems.size() > 0) {
                    showPopularPage();
                } else {
                    result = false;
                }
            }

            if (!result) {
                pageIndicator.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
            }

            pendingRequests--;
            if (pendingRequests == 0) {
                updateEmptyState();
            }


        } catch (Exception ex) {

            new ErrorReportTask(
                    getActivity(), ex,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();

        }

    }

    /**
     * Returns a new list, in the original order, of banners with an image whose URL is neither
     * empty nor the text null in any letter case. For example, URLs a.jpg, "" and NULL keep only
     * the first. items must not be null, since size() on null throws NullPointerException.
     */
    private ArrayList<Banner> filterValidItems(
            ArrayList<Banner> items) {
        ArrayList<Banner> validItems = new ArrayList<Banner>();
        for (int position = 0; position < items.size(); position++) {
            Banner current = items.get(position);
            ProductImage imageToDisplay = current.getBanner();
            String imageUrl = null;
            if (imageToDisplay != null) {
                imageUrl = imageToDisplay.getImageUrl();
            } else {
                continue;
            }

            if (TextUtils.isEmpty(imageUrl)
                    || imageUrl.equalsIgnoreCase("null")) {
                continue;
            }

            validItems.add(current);

        }
        return validItems;
    }

    /*
     * Handles the collections reply and shows the collection images
     */
    void handleCollectionsResult(Message msg) {

        try {
            // Dropped after detach, like the other handlers.
            if (!isAdded()) {
                return;
            }
            Bundle data = msg.getData();
            boolean result = data.getBoolean("REQUEST_STATUS");
            if (result) {
                collectionItems = filterValidItems(dataManager.getCollections());

                progressBar
                        .setVisibility(View.GONE);

                showCollections(collectionItems);


            } else {
                // On failure the previous list is shown again; if it is null or empty,
                // showCollections hides the container.
                showCollections(collectionItems);
            }

            pendingRequests--;
            if (pendingRequests == 0) {
                updateEmptyState();
            }
        } catch (Exception e) {
            new ErrorReportTask(getActivity(), e,
                    getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass()
                    .getSimpleName()).execute();
        }
    }


    /**
     * Nothing is sent or counted when getActivity() returns null. Otherwise the result of getActivity() must be a
     * BaseActivity.
     */
    public void sendRequest(int requestType, Bundle data) {
        if (getActivity() == null) {
            return;
        }
        // requests 11 and 38 are not counted as pending
        if (requestType != 11 && requestType != 38) {
            pendingRequests++;
        }

        ((BaseActivity) getActivity()).sendMessageToService(
                requestType, data, replyMessenger);
    }

    private void updateEmptyState() {

        // Content wins if any of the three lists is non-empty. Otherwise the error view is shown,
        // and the no-internet text is set only when offline, so an online failure keeps whatever
        // text errorText already had.
        if ((popularItems != null && popularItems.size() > 0) || (products != null && products.size() > 0) || (collectionItems != null && collectionItems.size() > 0)) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (!networkHelper.isConnected()) {
                errorText.setText(getResources().getString(R.string.check_internet));
            }

            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }
}
