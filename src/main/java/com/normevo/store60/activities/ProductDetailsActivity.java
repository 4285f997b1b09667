/*
 * Shows one store product: images, title, prices, option chips, description, and wishlist, share
 * and add-to-cart controls. The product comes from the launching intent, and the activity talks to
 * a bound service through a Messenger, sending numbered requests whose replies go to
 * handleConfigResponse, handleProductResponse, handleCartResponse and handleWishlistResponse. Once
 * the config flags and a loaded product are in hand, populateProduct and then setupViews fill the
 * screen. Chosen option values live in selectedOptions and are matched to a variant id in
 * selectedVariantId, which the price, stock, image and add-to-cart code each resolve through
 * VariantHelper. The wishlist and add-to-cart buttons exist twice, in an in-page bar and a bottom
 * bar, and are kept in step; the bottom bar shows only while the in-page bar sits below it on
 * screen.
 */
package com.normevo.store60.activities;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;
import plobalapps.android.baselib.customView.FlowLayout;
import plobalapps.android.baselib.customView.FlowLayoutParams;
import plobalapps.android.baselib.customView.PlobalScrollView;
import plobalapps.android.baselib.customView.ScrollViewListener;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.ProductOption;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.AppSettings;
import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.VariantHelper;

/**
 * Implements ScrollViewListener so the PlobalScrollView registered in onCreate reports each scroll
 * to onScrollChanged.
 */
public class ProductDetailsActivity extends BaseActivity implements ScrollViewListener {

    /**
     * Set true by populateProduct so the next buildOptionViews keeps the variant already chosen
     * instead of re-matching it from the option chips; buildOptionViews clears it again after
     * every build.
     */
    private boolean optionsInitialized;

    /**
     * Only its formatPrice method is used here, turning a price written as a string into display
     * text.
     */
    private AppConfig currencyFormatter;
    private TextView cartCountText;
    /**
     * Text colour given to the option chip whose value is currently selected.
     */
    private int titleColor;

    private PlobalScrollView scrollView;
    /**
     * In-page bar holding wishlist, share and add-to-cart; its screen position decides whether
     * bottomCartBar is shown.
     */
    private LinearLayout topCartBar;
    /**
     * Bottom copy of the same controls, shown only while the in-page bar lies below it.
     */
    private LinearLayout bottomCartBar;
    private ImageView wishlistIcon;

    private TextView discountedPriceText;
    private TextView mrpText;
    private TextView discountPercentText;
    private TextView shippingChargesText;
    private RelativeLayout shippingLayout;
    ImageView optionForImage = null;
    LinearLayout indicatorLayout;
    private LinearLayout optionsContainer;
    private TextView sizeChartButton;
    private View sizeChartLine;


    private TextView addToCartButton;


    /**
     * One AnimatorSet shared by both add-to-cart buttons; animateCartButton retargets it before
     * each start.
     */
    private AnimatorSet flipAnimator;
    private VariantHelper variantHelper;
    /**
     * Full-screen overlay shown while a cart or product request is pending.
     */
    RelativeLayout progressOverlay;

    private ViewPager imagePager;
    private PageIndicator imageIndicator;
    private Messenger messenger;
    private CartStore cartManager;
    private DisplayImageOptions displayOptions = null;
    private Context context = null;
    int position = 0;
    /**
     * Both heart bitmaps are decoded once in onCreate and only swapped afterwards by
     * updateWishlistIcon.
     */
    private Bitmap likeIcon = null;
    private Bitmap likeIconHover = null;
    private ProductDetailsWishlistClickListener wishlistListener = null;
    private ProductDetailsShareClickListener shareListener = null;
    /**
     * Shows the filled heart only when the product is in the wishlist, and no image otherwise.
     */
    private ImageView wishlistStatusIcon = null;

    private int retryCount = 0;

    private ProgressDialog progressDialog = null;

    /**
     * Mirrors the last wishlist lookup made in updateWishlistIcon.
     */
    boolean inWishlist = false;

    /**
     * Both flags stay false until handleConfigResponse reads them, so shipping and the more
     * section stay hidden until the config reply arrives.
     */
    private boolean shippingChargeEnabled = false;
    private boolean moreSectionEnabled = false;

    View.OnClickListener sizeChartClickListener = new ProductHtmlClickListener(this);






    /**
     * Product options in display order; selectedOptions runs parallel to it, one entry per option,
     * with "" meaning that option has no value chosen.
     */
    ArrayList<ProductOption> options;
    String[] selectedOptions;
    /**
     * Wires views and listeners only; no product is read here, because that waits for
     * onServiceConnected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        // The application context serves the cart store, the layout inflater and the bitmap
        // decoding.
        context = getApplicationContext();
        cartManager = CartStore.getInstance(context);
        // Replies from the service are delivered to this messenger's handler; sendRequest passes
        // it along with every request.
        messenger = new Messenger(new ProductDetailsMessageHandler(this));
        variantHelper = VariantHelper.getInstance(this);


        progressOverlay = (RelativeLayout) findViewById(R.id.product_details_transparent_view);
        // Giving the overlay a click listener makes it clickable, so while it is visible it takes
        // the touches meant for the views beneath it.
        progressOverlay.setOnClickListener(new DetailsNoOpClickListener(this));

        scrollView = (PlobalScrollView) findViewById(R.id.scrollview_product_details);
        scrollView.setScrollViewListener(this);

        topCartBar = (LinearLayout) findViewById(R.id.layout_wishlist_share_addtocart);
        // Re-evaluated on each layout pass of the in-page bar, whose position drives the bottom
        // bar.
        topCartBar.addOnLayoutChangeListener(new CartBarLayoutListener(this));

        bottomCartBar = (LinearLayout) findViewById(R.id.layout_wishlist_bottom_share_addtocart);

        titleColor = getResources().getColor(R.color.title_background_color);

        settings = AppSettings.getInstance(this);
        imagePager = (ViewPager) findViewById(R.id.viewpager_product_images);
        imageIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_product_indicator);

        indicatorLayout = (LinearLayout) findViewById(R.id.linearlayout_indicator);
        optionsContainer = (LinearLayout) findViewById(R.id.activity_product_options_LinearLayout);

        sizeChartButton = (TextView) findViewById(R.id.product_details_size_char_tv);
        sizeChartButton.setOnClickListener(sizeChartClickListener);
        sizeChartLine = findViewById(R.id.line_size_chart);

        shippingChargesText = (TextView) findViewById(R.id.shipping_charges_product_details_value_textview);
        shippingLayout = (RelativeLayout) findViewById(R.id.shipping_charges_product_details_relative_layout);

        discountedPriceText = (TextView) findViewById(R.id.txt_price_discounted);
        mrpText = (TextView) findViewById(R.id.txt_price_mrp);
        discountPercentText = (TextView) findViewById(R.id.txt_discount_percent);


        ((CirclePageIndicator) imageIndicator).setSnap(true);
        ((CirclePageIndicator) imageIndicator).setFillColor(settings.getThemeColor());
        ((CirclePageIndicator) imageIndicator).setRadius(getResources().getDimension(R.dimen.top_margin_4));
        // Adds strike-through to the MRP text, keeping the flags already set on its paint.
        mrpText.setPaintFlags(mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        currencyFormatter = AppConfig.getInstance(this);
        optionForImage = (ImageView) findViewById(R.id.img_option_for);

        optionForImage.setOnClickListener(new PincodeClickListener(this));

        // Missing image URIs and failed loads show fixed drawables; RGB_565 uses two bytes per
        // pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        likeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.like_icon);
        likeIconHover = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.like_icon_hover);
        wishlistListener = new ProductDetailsWishlistClickListener(this);
        wishlistStatusIcon = (ImageView) findViewById(R.id.imageview_wish_icon);
        // The flip animation is inflated once and reused for every label change on the cart
        // buttons.
        flipAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.flip);

        addToCartListener = new AddToCartClickListener(this);
        shareListener = new ProductDetailsShareClickListener(this);


        // A Handler built without a looper binds to the current thread, here the main thread, so
        // the runnable runs on it 100 ms after onCreate.
        new Handler().postDelayed(new DetailsRefreshRunnable(this), 100);

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the left-in and right-out transition when leaving the screen.
        overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // product stays null until onServiceConnected reads it; after that, returning to the
        // screen rebinds the buttons so the wishlist heart and cart label reflect changes made
        // elsewhere.
        if (product != null) {
            bindActionButtons();

        }

        // Reports the product details screen name on every resume.
        settings.trackScreen(getString(R.string.pdp_screen));

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the grid and list toggle from the shared menu and always shows the cart action.
        menu.findItem(R.id.action_product_grid_list_view).setVisible(false);

        MenuItem item = menu.findItem(R.id.action_cart);
        item.setVisible(true);

        View itemview = item.getActionView();
        // The badge view is looked up again every time the menu is prepared, so updateCartBadge
        // always writes to the current menu's view.
        cartCountText = (TextView) itemview.findViewById(R.id.cart_custom_menu_textView);
        updateCartBadge();

        itemview.setOnClickListener(new CartClickListener(this));


        return true;

    }

    /**
     * Writes the number of cart items into the menu badge.
     */
    private void updateCartBadge() {

        ArrayList cartItems = cartManager.getCartItems();

        // With no badge view yet, or a null or empty cart, the badge text is left as it was.
        if (cartCountText != null && cartItems != null && cartItems.size() > 0) {
            cartCountText.setText("" + cartItems.size());
        }

    }

    /**
     * Runs once the service connection is up; both requests are sent from here, not from onCreate.
     */
    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                product = (Product) intent.getSerializableExtra("TAG");
                // The same "ID" extra feeds both fields; when it is absent, the default -1 gives
                // an index of -1 and the id string "-1".
                selectedVariantIndex = getIntent().getIntExtra("ID", -1);
                selectedVariantId = "" + getIntent().getIntExtra("ID", -1);
                // A product that is not fully loaded is sent to the service with request 6, under
                // the list key; its reply reaches handleProductResponse.
                if (!product.isLoaded()) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(getString(R.string.list), product);
                    sendRequest(6, bundle);
                }
            }

            // The config request 32 is sent whether or not the product needed fetching; its reply
            // sets the shipping and more-section flags.
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.config), getString(R.string.config));
            sendRequest(32, bundle);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Replaced by the fetched product in handleProductResponse; every view method reads from it.
     */
    Product product = null;
    Variant selectedVariant = null;








    /**
     * Position of the selected variant in product.getVariants(); findMatchingVariant keeps it in
     * step with selectedVariantId.
     */
    int selectedVariantIndex = 0;
    private String selectedVariantId = "";

    /**
     * Resets the option selection from the product and seeds it from the variant named by
     * selectedVariantId. It must run before setupViews, because buildOptionViews indexes
     * selectedOptions.
     */
    private void populateProduct() {

        //set the title of the product

        if (!TextUtils.isEmpty(product.getTitle()))
            setTitle(Html.fromHtml(product.getTitle()));
        else
            setTitle("");

        options = product.getOptions();
        if (options!= null) {
            // A fresh array on every call clears any earlier choices; "" marks an option as not
            // chosen.
            selectedOptions = new String[options.size()];
            Arrays.fill(selectedOptions, "");

        }

        // Tells the coming buildOptionViews to keep selectedVariantId rather than recompute it
        // from the chips.
        optionsInitialized = true;
        if (product.getVariants() != null && product.getVariants().size() > 0)
        {
            // The variant is looked up by id, and its option values are copied into
            // selectedOptions so the matching chips render as selected.
            selectedVariant = variantHelper.findVariant(product, selectedVariantId);
            fillSelectedOptions();
        }

    }


    /**
     * The image pager is built first because buildOptionViews ends in selectVariantImage, which
     * moves the pager; buttons are bound before options so refreshAddToCartState sees the variant
     * from populateProduct.
     */
    private void setupViews() {


        // set the images to the images pager view
        setupImagePager();
        // show hide size chart section
        updateSizeChartVisibility();
        // set the title to the product detail layout
        showTitle();
        // set the actions to the buttons
        bindActionButtons();
        //show the different types of options for the product
        buildOptionViews();
        doNothing();
        // initiate delivery sections to the pincode lookup
        initDeliveryOptions();
        //show the description of the product
        showDescription();
        //show the remaining details of the products
        showProductInfo();

    }

    /**
     * The size chart button and its divider appear only when the product has size chart text; any
     * exception is reported instead of thrown.
     */
    private void updateSizeChartVisibility() {
        try {
            if (TextUtils.isEmpty(product.getSizeChart())) {
                sizeChartButton.setVisibility(View.GONE);
                sizeChartLine.setVisibility(View.GONE);

            } else {
                sizeChartButton.setVisibility(View.VISIBLE);
                sizeChartLine.setVisibility(View.VISIBLE);
            }
        }catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * The product code prefers the selected variant's SKU and falls back to the product id when
     * there is no variant or its SKU is empty.
     */
    private void showProductInfo() {
        TextView codeText = (TextView) findViewById(R.id.txt_product_code);
        TextView soldByText = (TextView) findViewById(R.id.txt_product_sold_by);
        TextView suppliedByText = (TextView) findViewById(R.id.txt_supplied_by);
        TextView taxText = (TextView) findViewById(R.id.txt_tax);
        TextView phoneText = (TextView) findViewById(R.id.txt_phone_number);

        if(selectedVariant != null && !TextUtils.isEmpty(selectedVariant.getSku())) {
            codeText.setText(getString(R.string.product_code) + " " + selectedVariant.getSku());
        }
        else {
            codeText.setText(getString(R.string.product_code) + " " + product.getId());
        }

        // Without a vendor, the "sold by" line is hidden rather than left blank.
        if(!TextUtils.isEmpty(product.getVendor())) {
            soldByText.setText(getString(R.string.product_sold_by) + " " + product.getVendor());
        }
        else {
            soldByText.setVisibility(View.GONE);
        }


        // The supplied-by and tax lines are always hidden.
        suppliedByText.setVisibility(View.GONE);
        taxText.setVisibility(View.GONE);

    }

    /**
     * Loads the HTML description into a WebView, or hides the section when the description is
     * empty or the literal text "null".
     */
    private void showDescription() {
        RelativeLayout descriptionLayout = (RelativeLayout) findViewById(R.id.layout_description);
        WebView descriptionView = (WebView) findViewById(R.id.txt_description_value);

        String desc = product.getDescription();
        if (!TextUtils.isEmpty(desc) && !desc.equalsIgnoreCase("null")) {

            // Turns escaped quotes back into plain quotes and drops the two-character sequence
            // backslash-n; real newline characters are not touched.
            desc = desc.replace("\\\"", "\"");
            desc = desc.replace("\\n", "");

            String mimeType = "text/html; charset=UTF-8";
            String encoding = null;

            //style all the tables in description to define width
            String tableStyler = "<style>table{width:100%!important;}</style>";
            desc = desc + tableStyler;


            descriptionView.getSettings().setJavaScriptEnabled(true);
            descriptionView.getSettings().setDomStorageEnabled(true);

            // loadData is given no encoding argument, so the content is not treated as base64.
            descriptionView.loadData(desc, mimeType, encoding);

            descriptionLayout.setVisibility(View.VISIBLE);

        } else {
            descriptionLayout.setVisibility(View.GONE);
        }


    }

    private void initDeliveryOptions() {

        TextView pinText = (TextView) findViewById(R.id.txt_option_for_pin);
        TextView deliveryTimeText = (TextView) findViewById(R.id.txt_deilivery_time);

    }

    /**
     * The title is parsed as HTML, so entities and tags in it render rather than show as raw text.
     */
    private void showTitle() {
        TextView titleText = (TextView) findViewById(R.id.txt_product_title);
        if (!TextUtils.isEmpty(product.getTitle()))
            titleText.setText(Html.fromHtml(product.getTitle()));
        else
            titleText.setText("");

    }

    /**
     * Resolves the selected variant again, then shows its price, MRP, discount and shipping, each
     * section shown or hidden on its own.
     */
    private void updatePrices() {

        // A product without variants leaves selectedVariant null, which hides every price view
        // below.
        if (product.getVariants() != null && product.getVariants().size() > 0)
        {
            selectedVariant = variantHelper.findVariant(product, selectedVariantId);
        }
        else {
            selectedVariant = null;
        }

        if(selectedVariant != null){

            float mrp = selectedVariant.getMrp();
            float price = selectedVariant.getPrice();
            discountedPriceText.setText(currencyFormatter.formatPrice(String.valueOf(price)));
            discountedPriceText.setVisibility(View.VISIBLE);

            // The discount comes from the variant and is not worked out from MRP and price here.
            float discountPercentage = selectedVariant.getDiscountPercent();

            if(mrp >0){
                mrpText.setText(currencyFormatter.formatPrice(String.valueOf(mrp)));
                mrpText.setVisibility(View.VISIBLE);
            } else{
                mrpText.setVisibility(View.GONE);
            }

            // "#.##" keeps at most two decimals: 12.5 shows as "12.5% off" and 33.333 as "33.33%
            // off".
            if(discountPercentage > 0 ) {
                DecimalFormat df = new DecimalFormat("#.##");
                String discountText = df.format(discountPercentage);

                discountPercentText.setVisibility(View.VISIBLE);
                discountPercentText.setText(discountText + "% off");
            } else{
                // With no discount, the MRP is hidden too, even when it is above zero, so a
                // struck-through price appears only next to a discount.
                mrpText.setVisibility(View.GONE);
                discountPercentText.setVisibility(View.GONE);
            }

            // A variant with a shipping charge shows the formatted amount when it is above zero,
            // and the "shipping applicable" text when it is zero or less.
            if(selectedVariant.hasShippingCharge()) {
                shippingLayout.setVisibility(View.VISIBLE);
                if(selectedVariant.getShippingCharge() > 0) {
                    shippingChargesText.setText(currencyFormatter.formatPrice(String.valueOf(selectedVariant.getShippingCharge())));
                }
                else {
                    shippingChargesText.setText(getResources().getString(R.string.shipping_applicable));
                }
            }
            else {
                shippingLayout.setVisibility(View.GONE);
            }


            // When the more section is off, its layout and both divider lines are hidden on every
            // price update.
            if(!moreSectionEnabled) {
                View descLine = findViewById(R.id.line_description);
                View moreDescLine = findViewById(R.id.line_more_description);
                descLine.setVisibility(View.GONE);
                moreDescLine.setVisibility(View.GONE);
                RelativeLayout moreDescriptionLayout = (RelativeLayout) findViewById(R.id.layout_more_info);
                moreDescriptionLayout.setVisibility(View.GONE);
            }

            // The config flag wins: with shipping charges off, the row is hidden even after it was
            // just shown above.
            if(!shippingChargeEnabled) {
                shippingLayout.setVisibility(View.GONE);
            }
        }
        else {
            // With no variant, all price and shipping views are hidden.
            shippingLayout.setVisibility(View.GONE);
            discountedPriceText.setVisibility(View.GONE);
            mrpText.setVisibility(View.GONE);
            discountPercentText.setVisibility(View.GONE);
        }


    }

    /**
     * Copies the variant's option values into selectedOptions by position; values beyond the array
     * length are dropped, and any exception is reported.
     */
    private void fillSelectedOptions() {
        try {
            if (selectedVariant != null) {

                ArrayList<ProductOption> options = selectedVariant.getOptions();
                for (int i = 0; i < options.size(); i++) {

                    String optionVal = options.get(i).getName();

                    if (selectedOptions.length > i) {
                        selectedOptions[i] = optionVal;
                    }


                }
            }
        }catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Both bars share the same wishlist, add-to-cart and share listeners, so either copy of a
     * button does the same thing.
     */
    private void bindActionButtons() {


        try {
            wishlistIcon = (ImageView) findViewById(R.id.img_wishlist);
            wishlistIcon.setOnClickListener(wishlistListener);

            bottomWishlistIcon = (ImageView) findViewById(R.id.img_bottom_wishlist);
            bottomWishlistIcon.setOnClickListener(wishlistListener);

            addToCartButton = (TextView) findViewById(R.id.btn_add_to_cart);
            // Only the in-page button gets this tag; the bottom button is identified by its view
            // id in animateCartButton.
            addToCartButton.setTag(getString(R.string.addToCart));
            addToCartButton.setOnClickListener(addToCartListener);

            bottomAddToCartButton = (TextView) findViewById(R.id.btn_bottom_add_to_cart);
            bottomAddToCartButton.setOnClickListener(addToCartListener);

            // No animation on binding; the label simply matches the current variant.
            refreshAddToCartState(false);


            ((ImageView) findViewById(R.id.img_share)).setOnClickListener(shareListener);
            ((ImageView) findViewById(R.id.img_bottom_share)).setOnClickListener(shareListener);

            updateWishlistIcon();
        }catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }


    }

    private ImageView bottomWishlistIcon;
    private TextView bottomAddToCartButton;
    private AddToCartClickListener addToCartListener = null;

    /**
     * Enables or disables both cart buttons from the selected variant's stock, and relabels them
     * to add or go to cart. With doAnimate set, a label change flips the visible button first. A
     * product without variants leaves the buttons untouched.
     */
    void refreshAddToCartState(boolean doAnimate) {
        if (product.getVariants() != null && product.getVariants().size() > 0) {
            selectedVariant = variantHelper.findVariant(product, selectedVariantId);

            // Stock is only checked for variants whose inventory is managed; any other variant
            // stays purchasable.
            if (selectedVariant != null && selectedVariant.isInventoryManaged()) {

                if (selectedVariant.getQuantity() > 0) {
                    setOutOfStock(false);

                    if (doAnimate) {
                        animateCartButtonIfNeeded(selectedVariant);
                    }
                    updateButtonLabels(selectedVariant);
                } else {

                    // On the platform named by this setting, a quantity of exactly -1 counts as
                    // available; on any other platform, any quantity of zero or less is out of
                    // stock.
                    if (AppSettings.instance.getPlatform().equalsIgnoreCase("zepo")) {
                        if (selectedVariant .getQuantity() == -1) {
                            setOutOfStock(false);

                        } else {
                            setOutOfStock(true);
                        }
                    } else {
                        setOutOfStock(true);
                    }
                }

            } else {
                // A null variant still enables the buttons but skips relabelling, since there is
                // no in-cart state to read.
                setOutOfStock(false);
                if (selectedVariant != null) {
                    if(doAnimate) {
                        animateCartButtonIfNeeded(selectedVariant);
                    }
                    updateButtonLabels(selectedVariant);
                }
            }
        }
    }


    /**
     * Puts both buttons in the same state: enabled with the add label and title colours, or
     * disabled with the out-of-stock label and grey colours.
     */
    public void setOutOfStock(boolean isOutOfStock) {
        if (!isOutOfStock) {
            bottomAddToCartButton.setEnabled(true);
            bottomAddToCartButton.setText(getResources().getString(R.string.addToCart));
            bottomAddToCartButton.setBackgroundColor(getResources().getColor(R.color.title_background_color));
            bottomAddToCartButton.setTextColor(getResources().getColor(R.color.white_color));

            addToCartButton.setEnabled(true);
            addToCartButton.setText(getResources().getString(R.string.addToCart));
            addToCartButton.setBackgroundColor(getResources().getColor(R.color.title_background_color));
            addToCartButton.setTextColor(getResources().getColor(R.color.white_color));
        } else {
            bottomAddToCartButton.setEnabled(false);
            bottomAddToCartButton.setText(getResources().getString(R.string.outOfStock));
            bottomAddToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
            bottomAddToCartButton.setBackgroundColor(getResources().getColor(R.color.divider_gray_color));

            addToCartButton.setEnabled(false);
            addToCartButton.setText(getResources().getString(R.string.outOfStock));
            addToCartButton.setTextColor(getResources().getColor(R.color.text_new_gray_color));
            addToCartButton.setBackgroundColor(getResources().getColor(R.color.divider_gray_color));
        }
    }

    /**
     * A wishlist index of -1 means the product is absent; the heart bitmap on both buttons and the
     * inWishlist flag follow the lookup.
     */
    private void updateWishlistIcon() {

        int index = cartManager.getWishlistIndex(product);
        Bitmap bitmap = null;
        if (index != -1) {
            bitmap = likeIconHover;
            inWishlist = true;
            wishlistStatusIcon.setImageBitmap(bitmap);
        } else {
            bitmap = likeIcon;
            inWishlist = false;
            wishlistStatusIcon.setImageBitmap(null);
        }

        wishlistIcon.setImageBitmap(bitmap);
        bottomWishlistIcon.setImageBitmap(bitmap);
    }

    private ImageView emptyStateIcon = null;


    /**
     * Every request goes through the inherited sendMessageToService with this activity's
     * messenger, so replies come back to its handler.
     */
    public void sendRequest(int requestType, Bundle bundle) {
        sendMessageToService(requestType, bundle, messenger);
    }

    /**
     * Reads the shipping and more-section flags, then builds the screen. A missing or non-boolean
     * key makes getBoolean throw, which skips populateProduct and setupViews and sends an error
     * report.
     */
    void handleConfigResponse(Message message) {
        try {
            String config = message.getData().getString(getString(R.string.config));
            JSONObject jsonObject = new JSONObject(config);

            shippingChargeEnabled = jsonObject.getBoolean(getString(R.string.shipping_charge));
            moreSectionEnabled = jsonObject.getBoolean(getString(R.string.is_more_section));

            // Needs product to be set already; this path uses whatever product onServiceConnected
            // read from the intent.
            populateProduct();
            setupViews();
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * The heart is redrawn from the cart store only when the service reports success; a failed
     * reply leaves it as it was.
     */
    void handleWishlistResponse(Message message) {

        try {
            Bundle data = message.getData();

            boolean status = data.getBoolean("REQUEST_STATUS");

            if (status) {
                updateWishlistIcon();
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }

    }

    /**
     * Clears the overlay, shows the add result and, on success, marks the added variant as in the
     * cart.
     */
    void handleCartResponse(Message message) {
        try {
            Bundle data = message.getData();
            progressOverlay.setVisibility(View.GONE);
            // Restores the white background that addToCart swapped for transparent.
            progressOverlay.setBackgroundColor(Color.WHITE);

            boolean status = data.getBoolean("REQUEST_STATUS");

            // Only replies tagged as an add that also carry the add message are handled; the badge
            // below updates for every reply.
            if (data.containsKey("TAG") && data.getString("TAG").equalsIgnoreCase(getString(R.string.add))
                    && data.containsKey(getString(R.string.add))) {

                String msg = data.getString(getString(R.string.add));

                showToast(msg);

                if (msg.contains(context.getString(R.string.no_quantity))) {

                }

                if (status && data.containsKey(getString(R.string.cart_item))) {
                    CartEntry entry = (CartEntry) data.getSerializable(getString(R.string.cart_item));
                    // The reply's variant id is mapped back to a position in this product's
                    // variant list; -1 or an out-of-range index means no variant is marked.
                    int id = variantHelper.findVariantIndex(product, entry.getVariantId());
                    if (id != -1 && product.getVariants() != null && product.getVariants().size() > id) {
                        Variant variant = product.getVariants().get(id);
                        variant.setInCart(true);
                        // Only a reply for the variant on screen flips the button; marking another
                        // variant changes only its stored state.
                        if (selectedVariant != null && selectedVariant.getId().equalsIgnoreCase(variant.getId())) {
                            animateCartButtonIfNeeded(variant);
                            updateButtonLabels(variant);
                        }
                    }
                }


            }

            updateCartBadge();

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Both buttons read "go to cart" for a variant already in the cart and "add to cart"
     * otherwise.
     */
    private void updateButtonLabels(Variant variant) {
        if (variant.isInCart()) {
            addToCartButton.setText(getString(R.string.go_to_cart));
            bottomAddToCartButton.setText(getString(R.string.go_to_cart));
        } else {
            addToCartButton.setText(getString(R.string.addToCart));
            bottomAddToCartButton.setText(getString(R.string.addToCart));
        }
    }

    /**
     * Flips whichever button is visible, but only when its label is about to change. Callers run
     * this before updateButtonLabels, since once the label matches the cart state nothing would
     * animate.
     */
    private void animateCartButtonIfNeeded(Variant variant) {
        if(bottomCartBar.getVisibility() == View.GONE) {
            if (addToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.addToCart))) {
                // Example: the label reads "add to cart" and the variant is now in the cart, so
                // the button flips; with the variant not in the cart it stays still.
                if (variant.isInCart())
                    animateCartButton(addToCartButton, variant);
            } else {
                if (addToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.go_to_cart))) {
                    if (!variant.isInCart())
                        animateCartButton(addToCartButton, variant);
                }
            }
        }
        else {
            if (bottomAddToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.addToCart))) {
                if (variant.isInCart())
                    animateCartButton(bottomAddToCartButton, variant);
            } else if (bottomAddToCartButton.getText().toString().equalsIgnoreCase(getString(R.string.go_to_cart))) {
                if (!variant.isInCart())
                    animateCartButton(bottomAddToCartButton, variant);
            }
        }



    }


    /**
     * Before the first product reply the bars are not compared.
     */
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        if(dataLoaded) {
            updateBottomBarVisibility();
        }

    }

    /**
     * Compares the on-screen Y of both bars and shows the bottom bar only while the in-page bar
     * sits lower on screen than it.
     */
    final void updateBottomBarVisibility() {
        try {
            int[] topLoc = new int[2];
            int[] bottomLoc = new int[2];
            topCartBar.getLocationOnScreen(topLoc);
            bottomCartBar.getLocationOnScreen(bottomLoc);

            // Example: in-page bar at y=2100 and bottom bar at y=1700 shows the bottom bar; once
            // the in-page bar scrolls up to y=900, the bottom bar is hidden.
            if (topLoc[1] <= bottomLoc[1]) {
                bottomCartBar.setVisibility(View.GONE);
            } else {
                bottomCartBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }

    /**
     * Set only at the end of handleProductResponse, whether the fetch succeeded, failed or threw.
     */
    private boolean dataLoaded = false;
    /**
     * Takes the fetched product, settles the variant id, and builds the screen; a failed fetch
     * opens the error dialog instead.
     */
    void handleProductResponse(Message message) {

        try {
            final Bundle data = message.getData();
            progressOverlay.setVisibility(View.GONE);

            boolean status = data.getBoolean("REQUEST_STATUS");

            if (status) {
                // The fetched product replaces the one from the intent.
                product = (Product) data.getSerializable(getString(R.string.list));

                ArrayList<Variant> variants = product.getVariants();

                // The first variant stands in for a requested id that names none (callers send 0).
                if(variants != null && variants.size() > 0 && variantHelper.findVariant(product, selectedVariantId) == null) {

                    selectedVariantId = variants.get(0).getId();
                }
                // An empty id falls back to the first variant as well, so a product with variants
                // always has one selected before populateProduct.
                if(TextUtils.isEmpty(selectedVariantId) && variants != null && variants.size() > 0) {
                    selectedVariantId = variants.get(0).getId();
                }
                populateProduct();
                setupViews();

            } else {
                // A failed fetch leaves the old product in place and asks the user what to do
                // next.
                showFetchErrorDialog();
            }

            // Any TAG text in the reply is shown as a toast, whatever the status.
            if (data.containsKey("TAG")) {
                showToast(data.getString("TAG"));
            }

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
        // Placed after the try block so scroll handling starts even when building the screen
        // throws.
        dataLoaded = true;

    }

    /**
     * Rebuilds the option chips from the full or filtered option list, then refreshes the variant,
     * prices, product info and image. A lone "Default Title" option shows no chips but still
     * refreshes the prices.
     */
    final void buildOptionViews()
    {
       ArrayList<ProductOption> opList = null;

        // With filtering on, later options list only the values found on variants that share the
        // chosen first value.
        if(AppSettings.instance.isOptionFilterEnabled()) {
            opList = computeAvailableOptions();
        }
        else {
            opList = options;
        }


        boolean showOptions = true;

        // A product whose only option has the default-title name is treated as having no real
        // options.
        if (opList != null && opList.size() == 1 && opList.get(0).getName().equalsIgnoreCase(getString(R.string.default_title))) {
            showOptions = false;
        }


        if(showOptions && opList != null && opList.size() > 0) {
            // All earlier chips are removed, so each call rebuilds from scratch.
            optionsContainer.removeAllViews();
            optionsContainer.setVisibility(View.VISIBLE);

            FlowLayoutParams layoutParams = null;


            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // The index i is shared by opList, selectedOptions and each chip's click listener, so
            // opList must keep the same order and length as options.
            for(int i=0;i<opList.size();i++) {

                ProductOption mOption = opList.get(i);

                // An option with no values adds no row, but i still advances, so the indexes stay
                // aligned.
                if(mOption.getValues().size() > 0) {
                    View optionView = inflater.inflate(R.layout.product_options_container, null);
                    FlowLayout optionFlowView = (FlowLayout) optionView.findViewById(R.id.action_product_details_option_1_FlowLayout);
                    ArrayList<String> optionList = mOption.getValues();

                    TextView optionNameTextView = (TextView) optionView.findViewById(R.id.action_product_details_option_1_TextView);
                    optionNameTextView.setText("Select " + mOption.getName());

                    // The chip whose value equals this option's current selection gets the
                    // selected border and title colour.
                    String defaultSelectedValue = selectedOptions[i];

                    for (int k = 0; k < optionList.size(); k++) {

                        View optionsLayoutView = inflater.inflate(R.layout.product_options_layout, null);
                        TextView optionTextView = (TextView) optionsLayoutView.findViewById(R.id.product_options_textView);

                        String value = optionList.get(k);

                        // This match is case-sensitive, while the variant matching elsewhere
                        // ignores case.
                        if (value.equals(defaultSelectedValue)) {
                            optionsLayoutView.setBackground(getResources().getDrawable(R.drawable.selected_rectangle_border));
                            optionTextView.setTextColor(titleColor);
                        }


                        // Non-empty values are parsed as HTML; an empty value is shown as a single
                        // space.
                        if (!TextUtils.isEmpty(value)) {
                            optionTextView.setText(Html.fromHtml(value));
                        } else {
                            optionTextView.setText(" ");
                        }

                        // set the layout params
                        layoutParams = new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.top_margin_10);
                        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.top_margin_10);
                        optionsLayoutView.setLayoutParams(layoutParams);

                        // add the value to the tag
                        optionsLayoutView.setTag(value);

                        // set the click listener
                        optionsLayoutView.setOnClickListener(new OptionSelectClickListener(this, i));

                        optionFlowView.addView(optionsLayoutView);


                    }
                    optionsContainer.addView(optionView);
                }


            }

            // The first build after populateProduct keeps the variant from the intent or reply;
            // later builds match the variant again from the chosen options.
            if(!optionsInitialized)
            {

                findMatchingVariant();
            }

            optionsInitialized = false;

            // Prices, product code and image all re-resolve selectedVariantId, so they must run
            // after the matching above.
            updatePrices();
            showProductInfo();
            selectVariantImage();

        }
        else {
            // Options hidden as a single default option still match the variant and refresh
            // prices; an empty or null list only clears and hides the container.
            if(!showOptions) {

                if(!optionsInitialized)
                {
                    findMatchingVariant();
                    selectVariantImage();
                }

                optionsInitialized = false;

                updatePrices();
            }
            optionsContainer.removeAllViews();
            optionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the image pager to the first image of the selected variant.
     */
    private void selectVariantImage() {
        if (product.getVariants() != null && product.getVariants().size() > 0)
        {
            selectedVariant = variantHelper.findVariant(product, selectedVariantId);
        }
        else {
            selectedVariant = null;
        }

        if(selectedVariant!=null) {
            ArrayList<ProductImage> images = selectedVariant.getImages();
            if(images != null && images.size() > 0) {
                // Image positions are treated as 1-based: a variant whose first image has position
                // 3 moves the pager to page 2.
                int index = images.get(0).getPosition();
                imagePager.setCurrentItem(index - 1);
            }
        }
    }

    /**
     * A dialog that cannot be cancelled, so the user must press one of its two buttons.
     */
    private void showFetchErrorDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.product_fetch_fail)).setPositiveButton("Try Again", new FinishDialogClickListener(this)).setNegativeButton("Close", new ProductRefetchDialogListener(this));
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Builds the option list shown when filtering is on. The first option keeps all its values;
     * each later option lists only values from variants whose first value matches the chosen one.
     * Any exception reverts to the full list.
     */
    private ArrayList<ProductOption> computeAvailableOptions() {
        ArrayList<ProductOption> opList = null;

        try {
            opList = new ArrayList<ProductOption>();
            // With nothing chosen for the first option, filtering has nothing to go on, so every
            // value stays available.
            if(selectedOptions == null || selectedOptions.length == 0 || TextUtils.isEmpty(selectedOptions[0])) {
               return options;
            }


            if (product.getVariants() != null && product.getVariants().size() > 0) {

                String option1 = selectedOptions[0];
                opList.add(options.get(0));
                ArrayList<Variant> modifiedVariants = product.getVariants();
                ArrayList<Variant> filteredVariants = new ArrayList<Variant>();
                // Keeps only the variants whose first option value matches the chosen one,
                // ignoring case.
                for (int j = 0; j < modifiedVariants.size(); j++) {
                    Variant variant = modifiedVariants.get(j);
                    ArrayList<ProductOption> vOptions = variant.getOptions();
                    if(vOptions.size() > 0) {
                        if (option1.equalsIgnoreCase(vOptions.get(0).getName())) {
                            filteredVariants.add(modifiedVariants.get(j));
                        }
                    }
                }

                modifiedVariants = filteredVariants;

                // Holds the value chosen for the option before i; it is empty while filtering the
                // second option, which then takes values from every kept variant.
                String previousOpt = "";
                for (int i = 1; i < selectedOptions.length; i++) {

                    ProductOption lOption = new ProductOption();

                    ProductOption sOption = options.get(i);

                    ArrayList<String> oList = new ArrayList<String>();

                    // set the properties for the option
                    lOption.setName(sOption.getName());
                    lOption.setId(sOption.getId());
                    lOption.setPosition(sOption.getPosition());
                    lOption.setProductId(sOption.getProductId());
                    lOption.setLabel(sOption.getLabel());

                    // set the list of filtered options based on the previous option selected

                    for (int l = 0; l < modifiedVariants.size(); l++) {
                        ArrayList<ProductOption> vOptions = modifiedVariants.get(l).getOptions();
                        // Variants with too few options add nothing for this position.
                        if (vOptions.size() > i) {
                            String cVal = vOptions.get(i).getName();
                            String pVal = vOptions.get(i - 1).getName();
                            // Example: variants Red/S/Cotton, Red/M/Silk and Blue/L/Wool with Red
                            // and S chosen. Size offers S and M, and Material offers only Cotton,
                            // from the Red variants whose size is S.
                            if (TextUtils.isEmpty(previousOpt) || previousOpt.equalsIgnoreCase(pVal)) {
                                // Each value is listed once, in the order first met.
                                if(!oList.contains(cVal))
                                    oList.add(cVal);
                            }
                        }
                    }

                    lOption.setValues(oList);
                    opList.add(lOption);
                    // The next option is narrowed by the value chosen here.
                    previousOpt = selectedOptions[i];
                }


            }
        } catch (Exception e) {

            new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
            // On any failure the unfiltered options are shown instead.
            opList = options;
        }

        return opList;
    }

    /**
     * method to find the matching variant based on the selected options
     * @return index of the first option without a selection, or -1
     */
    final int findMatchingVariant() {

        // Both selection fields are cleared first, and matched again from the chosen options
        // whether or not option filtering is on (it only narrows the chips shown). When nothing
        // matches, the activity is left with no selected variant id.
        selectedVariantIndex = -1;
        selectedVariantId = "";


        // The chosen values are joined with no separator and compared to each variant's values
        // joined the same way.
        String sOption = "";

        // Walks the options in order and stops at the first one with nothing chosen.
        for(int i =0;i<selectedOptions.length; i++) {

            // Example: with Red and "" chosen, sOption is "Red", so only a variant whose joined
            // values equal "Red" matches; if none does, 1 is returned.
            if (TextUtils.isEmpty(selectedOptions[i])) {

                // The search runs against the values chosen before index i.
                ArrayList<Variant> variants = product.getVariants();

                for (int j = 0; j < variants.size(); j++) {

                    String vOption = "";
                    Variant v = variants.get(j);
                    ArrayList<ProductOption> vOptions = v.getOptions();
                    for (int k = 0; k < vOptions.size(); k++) {
                        vOption = vOption + vOptions.get(k).getName();
                    }

                    // A match sets both fields and returns -1.
                    if (sOption.equalsIgnoreCase(vOption)) {
                        selectedVariantId = v.getId();
                        selectedVariantIndex = j;
                        return -1;
                    }

                }
                return i;



            }
            // Example: Red then M gives "RedM", which matches a variant with options Red and M,
            // ignoring case.
            sOption = sOption + selectedOptions[i];
        }

        ArrayList<Variant> variants = product.getVariants();

        // With every option chosen, the joined string is compared to each variant, and the first
        // match wins.
        for(int j=0;j<variants.size(); j++) {

            String vOption = "";
            Variant v = variants.get(j);
            ArrayList<ProductOption> vOptions = v.getOptions();
            for(int k=0;k<vOptions.size(); k++) {
                vOption = vOption + vOptions.get(k).getName();
            }

            if(sOption.equalsIgnoreCase(vOption)) {
                selectedVariantId = v.getId();
                selectedVariantIndex = j;
                return -1;
            }

        }
        // -1 is returned here with or without a match; with no match both fields stay cleared.
        return -1;
    }

    private void doNothing() {

    }

    private ProductImagePagerAdapter imageAdapter;

    /**
     * A new adapter on every call replaces the old pages.
     */
    private void setupImagePager() {

        imageAdapter = new ProductImagePagerAdapter(this, this);
        imagePager.setAdapter(imageAdapter);

        // CirclePageIndicator.setViewPager needs the pager to already have an adapter, so this
        // line must follow setAdapter.
        imageIndicator.setViewPager(imagePager);

    }

    /**
     * Opens the cart when the selected variant is already in it. Otherwise it either sends the
     * cart entry straight away or first asks the user to confirm the chosen options.
     */
    void addToCart(int quantity) {

        String msg = "";
        boolean addToCart = true;

        if (product.getVariants() != null && product.getVariants().size() > 0) {
            Variant v = variantHelper.findVariant(product, selectedVariantId);

            // A variant already in the cart turns the button into a link to the cart screen; if
            // starting that screen throws, the code falls through to adding.
            if (v != null && v.isInCart()) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("feature_name", getString(R.string.title_shopping_cart));
                    jsonObject.put("container_id", "2");

                    Intent intent = new Intent(getApplicationContext(), MainActivityContainer.class);
                    intent.putExtra("feature_details", jsonObject.toString());
                    startActivity(intent);
                    addToCart = false;
                } catch (Exception e) {
                    addToCart = true;
                    new ErrorReportTask(this, e, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                }

            } else if (v != null)
            {
                // Builds one line per variant option, naming it with the product option at the
                // same position.
                ArrayList<ProductOption> opList = product.getOptions();

                ArrayList<ProductOption> vOptions = v.getOptions();

                for (int k = 0; k < vOptions.size(); k++) {
                    String opVal = "" + Html.fromHtml(vOptions.get(k).getName());
                    // Example: a variant with values Red and M on options Color and Size gives
                    // "\nColor : Red\nSize : M", shown in the confirm dialog.
                    msg = msg + "\n" + opList.get(k).getName() + " : " + opVal;
                }
                addToCart = true;

            } else {
                // With no matching variant, the default-title text makes the item go straight to
                // the cart without a dialog.
                msg = getString(R.string.default_title);
                addToCart = true;
            }
        }
        if (addToCart) {
            // The entry is sent directly only when the message holds the default-title text, which
            // also covers a variant whose option value is that text; every other message asks
            // first.
            if (msg.contains(getResources().getString(R.string.default_title))) {

                progressOverlay.setVisibility(View.VISIBLE);
                // The overlay is transparent; handleCartResponse restores white when the reply
                // arrives.
                progressOverlay.setBackgroundColor(Color.TRANSPARENT);

                // The entry carries both the variant index and the variant id, as set by the most
                // recent matching.
                CartEntry entry = new CartEntry();
                entry.setProduct(product);
                entry.setQuantity(quantity);
                entry.setVariantIndex(selectedVariantIndex);
                entry.setVariantId(selectedVariantId);

                Bundle data = new Bundle();
                data.putString("TAG", getString(R.string.add));
                data.putSerializable(getString(R.string.cart_item), entry);

                // The reply arrives in handleCartResponse, which hides the overlay again.
                sendRequest(9, data);
            } else {
                // Confirm hands the quantity to AddToCartDialogListener; Change goes to
                // DialogCancelListener.
                AlertDialog.Builder build = new AlertDialog.Builder(ProductDetailsActivity.this);
                build.setCancelable(false);
                build.setMessage(getResources().getString(R.string.add_to_cart_alert_msg) + " " + msg).setPositiveButton("Confirm", new AddToCartDialogListener(this, quantity)).setNegativeButton("Change", new DialogCancelListener(this));
                AlertDialog alertDialog = build.create();

                alertDialog.show();
            }
        }

    }

    /**
     * method to animate the add to cart button
     *
     * @param cartButton AddToCartButton on the UI
     * @param variant the variant that needs to be animated
     */
    private void animateCartButton(View cartButton, Variant variant) {

        // The target is picked by view id, so the flip plays on whichever add-to-cart button was
        // passed in.
        if (cartButton.getId() == R.id.btn_add_to_cart)
            flipAnimator.setTarget(addToCartButton);
        else
            flipAnimator.setTarget(bottomAddToCartButton);

        flipAnimator.start();

        // A FlipAnimationListener is added to the shared animator each time it runs.
        flipAnimator.addListener(new FlipAnimationListener(this));
    }



    /**
     * method to show the pincode dialog
     */
    final void showPincodeDialog() {
        // Asks for a pincode in a plain dialog, with Save and Cancel handled by their listeners.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        final EditText pincodeEditText = new EditText(this);
        // The number input type brings up the numeric keypad for the pincode field.
        pincodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        alert.setMessage(getString(R.string.check_deliver_options));
        alert.setTitle(getString(R.string.delivery));
        alert.setView(pincodeEditText);
        alert.setPositiveButton(getString(R.string.save), new DialogNoOpListener(this));
        alert.setNegativeButton(getString(R.string.cancel_btn), new DialogEmptyListener(this));
        alert.show();

    }
}
