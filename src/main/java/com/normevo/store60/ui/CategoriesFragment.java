/*
 * Shows the store's categories in an expandable list, with an optional banner image as the list
 * header and a load-more footer. The categories come from CartStore. When that store is empty, the
 * fragment asks the hosting BaseActivity's service for data by sending numbered requests together
 * with a Messenger that wraps CategoriesMessageHandler, and the handle*Response methods process
 * the reply Messages. hasMorePages, set by the pagination reply, decides whether a failed or empty
 * result sends another request (39 or 40) or shows the error panel. updateEmptyState switches
 * between the list and an error panel whose message depends on connectivity. A receiver for
 * "category_broadcast" is registered in onCreateView and unregistered in onDestroy.
 */
package com.normevo.store60.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;
import com.normevo.store60.adapters.CategoryAdapter;
import com.normevo.store60.config.AppConfig;
import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.Banner;
import plobalapps.android.baselib.model.Category;

import java.util.ArrayList;

public class CategoriesFragment extends BaseFragment {
    private View errorView;
    private ProgressBar progressBar;
    private Button retryButton;
    AppConfig storeHelper;
    /**
     * Shared store; categories is re-read from its getCategories list on each refresh.
     */
    private CartStore categoryStore;
    private CollectionUpdateReceiver categoryReceiver;
    /**
     * Becomes true on the first categories reply, whether it succeeded or not; refreshCategories
     * asks for another page only after that.
     */
    private boolean loaded=false;
    private RelativeLayout headerDivider;
    private View loadMoreFooter;
    /**
     * hasMorePages changes only on a successful pagination reply. loadingMore is set when a load
     * starts or a collection request fails, and cleared on a successful collection reply or the
     * final reply.
     */
    boolean hasMorePages,loadingMore;
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreateView.
        context.unregisterReceiver(categoryReceiver);
    }

    ArrayList<Category> categories;
    CategoryAdapter adapter = null;
    ExpandableListView listView = null;
    Banner banners;
    ImageView headerImage;
    ProgressBar loadMoreProgress;
    private TextView errorText;

    public CategoriesFragment() {
        super();
    }

    private Messenger messenger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        categoryReceiver = new CollectionUpdateReceiver(this);

        context.registerReceiver(categoryReceiver, new IntentFilter(
                "category_broadcast"));
        // This messenger is the reply target sent with every requestData call, so replies reach
        // this fragment.
        messenger = new Messenger(new CategoriesMessageHandler(this));

        getArguments();

        View view = inflater.inflate(R.layout.categories_page, null);
        listView = (ExpandableListView) view
                .findViewById(R.id.explist_itemCategories);
        progressBar = (ProgressBar) view
                .findViewById(R.id.category_progressBar);
        View header = inflater.inflate(R.layout.categories_page_list_header,
                null);
        headerDivider = (RelativeLayout) header
                .findViewById(R.id.categoriesPage_header_divider_RelativeLayout);

        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        categoryStore = CartStore.getInstance(this.context);
        // Looked up through the list because the header view is now attached to it.
        headerImage = (ImageView) listView
                .findViewById(R.id.categoriesPage_header_image);
        storeHelper = AppConfig.getInstance(this.context);
        errorView = view.findViewById(R.id.error_CategoriesPage);
        retryButton = (Button) view.findViewById(R.id.error_screen_retry_btn);
        errorText = (TextView) view.findViewById(R.id.error_screen_description);
        loadMoreFooter = inflater.inflate(R.layout.load_more_footer, null);
        listView.addFooterView(loadMoreFooter);
        loadMoreProgress = (ProgressBar) loadMoreFooter
                .findViewById(R.id.load_more_progressBar);
        retryButton.setOnClickListener(new ForwardClickListener(this));
        Bundle linkBundle = new Bundle();
        linkBundle.putString("TAG", getResources().getString(R.string.category));
        // Request 34 is sent on every view creation, whether or not categories are cached.
        this.requestData(
                34,
                linkBundle);

        adapter = null;
        // Cached categories are shown at once; only a null or empty cache triggers a network load.
        categories = categoryStore.getCategories();
        if (categories == null || categories.size() == 0) {
            loadCategories();

        } else {
            refreshCategories();
        }
        return view;
    }
    @Override
    public void onStart
    ()
    {
        super.onStart();

    }

    /**
     * Hands the request code, the optional bundle and this fragment's messenger to the activity's
     * service.
     */
    public void requestData(int what, Bundle data) {

        // The request is silently dropped when getActivity() returns null, and it must otherwise be a
        // BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).sendMessageToService(
                    what, data, messenger);
        }

    }

    void handlePaginationResponse(Message msg)
    {
        try{
            // Replies that arrive after the fragment has detached are ignored; getString would
            // throw without an attached context.
            if(isAdded())
            {
                Bundle b=msg.getData();
                if(b.getBoolean("REQUEST_STATUS"))
                {
                    // A failed pagination reply leaves the previous hasMorePages value in place.
                    hasMorePages=  b.getBoolean(getString(R.string.is_pagination));
                }

            }
        }catch(Exception e)
        {
            new ErrorReportTask(getActivity(), e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }
    /**
     * this function handles categories response
     * @param msg the reply from the service
     */
    void handleCategoriesResponse(Message msg)
    {
        try{
            if(isAdded())
            {
                loaded=true;
                progressBar.setVisibility(View.GONE);
                Bundle b=msg.getData();
                boolean requestStatus=b.getBoolean("REQUEST_STATUS");
                // The banner header is re-evaluated on each categories reply, using whatever
                // banner reply has already arrived.
                if (banners != null && banners.getBanner() != null) {
                    showBanner();
                } else {
                    hideBanner();
                }
                // On failure, another page (39) is requested if the service reported more pages;
                // otherwise the error or empty state is shown.
                if (!requestStatus) {
                    if(hasMorePages)
                    {
                        this
                                .requestData(
                                        39,
                                        null);
                    }
                    else
                    {
                        updateEmptyState();
                    }
                } else {

                    // On success, the list is rebuilt from CartStore rather than from the message.
                    this.refreshCategories();

                }


            }
        }catch(Exception e)
        {
            new ErrorReportTask(context, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * reloads the categories when MainMenuTypeThree.showCategories is set
     */
    @Override
    public void onResume() {
        super.onResume();
        // A static flag acts as a one-shot reload trigger. It is cleared before loading, so one
        // setting causes exactly one reload.
        if (MainMenuTypeThree.showCategories)
            {
                MainMenuTypeThree.showCategories = false;
                loadCategories();
            }
    }

    void handleBannersResponse(Message msg)
    {
        try{
            if(isAdded())
            {
                Bundle b=msg.getData();
                boolean requestStatus=b.getBoolean("REQUEST_STATUS");
                // A failed request, or a banner with no image, hides the header.
                if (requestStatus) {
                    banners = (Banner) b
                            .getSerializable(getString(R.string.get_banners));
                    if (banners != null && banners.getBanner() != null) {
                        // get banners request success and banners list
                        this.showBanner();

                    } else {
                        this.hideBanner();
                    }

                } else {
                    // get banners request failed
                    this.hideBanner();
                }

            }

        }catch (Exception e)
        {
            new ErrorReportTask(context, e,
                    getResources().getString(R.string.app_id), getResources()
                    .getString(R.string.api_key),
                    getClass().getSimpleName()).execute();
        }
    }

    /**
     * this function handles collection response
     *
     * @param msg the reply from the service
     */
    void handleCollectionResponse(Message msg) {

        Bundle b = msg.getData();
        if (b.getBoolean("REQUEST_STATUS")) {
            b
                    .getInt("collection_size");

            // On success, both spinners are hidden and the list is rebound.
            loadingMore = false;
            progressBar.setVisibility(View.GONE);
            loadMoreProgress.setVisibility(View.GONE);
            this.bindList();

        } else {
            // get collection request failed
            loadingMore = true;
            // On failure the main spinner is shown, and request 40 is sent only when more pages
            // are reported.
            progressBar.setVisibility(View.VISIBLE);
            if(hasMorePages)
            {
                this
                        .requestData(
                                40,
                                null);
            }
        }
    }
    // hides the progress bars and binds the stored categories
    void handleFinalResponse(Message msg)
    {
        Bundle b = msg.getData();
        boolean requestStatus = b.getBoolean("REQUEST_STATUS");
        progressBar.setVisibility(View.GONE);
        loadMoreProgress.setVisibility(View.GONE);
        if (requestStatus) {
            b
                    .getInt("collection_size");
        }
        loadingMore = false;
        this.updateEmptyState();
        this.bindList();
    }
    /**
     * When online, requests 4 and 19 are sent back to back with the spinner shown. When offline,
     * nothing is sent and updateEmptyState shows the no-internet message unless a banner or
     * categories are already present.
     */
    final void loadCategories() {
        if(networkHelper.isConnected()) {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            this.requestData(4, null);
            this.requestData(19, null);
            loadingMore = true;
        } else {
            progressBar.setVisibility(View.GONE);
            updateEmptyState();
        }
    }

    private void refreshCategories() {
        // Re-read from the store on each call, so it reflects whatever the service has saved.
        categories = categoryStore.getCategories();
        progressBar.setVisibility(View.GONE);
        // if categories are null
        if (categories == null || categories.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            // Another page is requested only after the first categories reply and while more pages
            // remain. Otherwise the spinner is hidden again and the error state shows.
            if(hasMorePages && loaded)
            {
                this
                        .requestData(
                                39,
                                null);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
                updateEmptyState();
            }
            // categories are present
        } else {

            if (banners != null && banners.getBanner() != null) {
                this.showBanner();
            } else {
                this.hideBanner();
            }

            progressBar.setVisibility(View.GONE);
            this.bindList();
        }
    }

    final void bindList() {
        // A non-empty list clears the error panel before binding.
        if (categories.size() > 0)
            updateEmptyState();
        // The adapter is created once per view, since onCreateView resets it to null; later binds
        // only notify it of changes.
        if (adapter == null) {
            adapter = new CategoryAdapter(getActivity(), categories);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The scroll, group and child listeners are set again on every bind.
        listView.setOnScrollListener(new ScrollPagingListener(this));
        listView
                .setOnGroupClickListener(new CategoryGroupClickListener(this));
        listView.setOnChildClickListener(new CategoryChildClickListener(this));
    }

    /**
     * Shows the banner image in the list header, or hides the header if
     * there is no banner.
     */
    private void showBanner() {
        // Rechecks the image because showBanner can be reached from paths that test banners
        // separately.
        ProductImage bannerListItem = banners.getBanner();
        if (bannerListItem != null) {
            headerImage.setVisibility(View.VISIBLE);
            headerDivider.setVisibility(View.VISIBLE);
            // bind data to the views
            headerImage
                    .setOnClickListener(new CategoryBannerClickListener(this));
            // Picasso loads the image asynchronously into the header and reports the result to
            // CategoryBannerImageCallback.
            Picasso.with(this.getActivity())
                    .load(bannerListItem.getImageUrl())
                    .into(headerImage,
                            new CategoryBannerImageCallback(this));
        } else {
            this.hideBanner();
        }
    }

    /**
     * this function will hide the banner and header divider
     */
    final void hideBanner() {
        // hide the header
        headerDivider.setVisibility(View.GONE);
        headerImage.setVisibility(View.GONE);
    }

    /**
     * this method updates the error layout for our list view if we have no internet connection and there are no data in local storage
     * this method updates the list view if data are present
     */
    private void updateEmptyState() {

        // The list stays visible when either a banner or at least one category exists. Only when
        // both are absent does the error panel replace the list, with its text chosen by
        // connectivity.
        if ((banners != null && banners.getBanner() != null) || (categories != null && categories.size() > 0)) {
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);


        } else {
            if (!networkHelper.isConnected()) {
                //no internet connection
                errorText.setText(getResources().getString(
                        R.string.check_internet));
            } else {
                //internet connection present but due to some error data not loaded
                errorText.setText(getResources().getString(
                        R.string.error_msg));
            }

            errorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
