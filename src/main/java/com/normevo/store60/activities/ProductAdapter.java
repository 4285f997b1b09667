/*
 * Feeds SearchProductActivity's search results into a RecyclerView, reading the product list, grid
 * flag, wishlist manager and price config straight from that activity instead of holding a copy.
 * Product rows occupy positions 0 to size-1 with view type 1, and one extra position holds the
 * footer with view type 2, so the count is the product count plus one, or 1 when the list is null
 * or empty. Rows are created and bound as grid or list holders according to the activity's
 * isGridView, and each bind fills the title, first image, wishlist and share icons and
 * first-variant prices. The icons carry the row position as a tag so one shared listener of each
 * kind serves every row.
 */
package com.normevo.store60.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.store60.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ProductAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

    /**
     * Fixed at 1, the product row type; getItemViewType replaces it with 2 only at the footer
     * position.
     */
    private final int viewType;
    final Context context;
    /**
     * The single footer view passed in by the activity; each footer holder wraps this same
     * instance, so what it shows is set outside the adapter.
     */
    private final View footerView;
    /**
     * Decoded once in the constructor and reused on every bind; the hover bitmap marks products
     * already in the wishlist.
     */
    private Bitmap likeIcon = null;
    private Bitmap likeIconHover = null;
    /**
     * Shared by all rows; binding tags each icon with its row position as an Integer.
     */
    private WishlistToggleListener wishListener = null;
    private SearchShareClickListener shareListener = null;
    private com.squareup.picasso.Picasso picasso;
    final SearchProductActivity searchActivity;

    public ProductAdapter( SearchProductActivity activity , View footerView, Context context) {
        this.searchActivity = activity;
        this.viewType = 1;
        this.context = context;
        this.footerView = footerView;
        // Obtained once from the context and used for every image load.
        picasso = com.squareup.picasso.Picasso.with(context);
        likeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
        likeIconHover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);
        wishListener = new WishlistToggleListener(this);
        shareListener = new SearchShareClickListener(this);
    }

    // The footer sits after the last product, or alone when there are no products
    public boolean isFooterPosition(int pos) {
        boolean isFooter = false;
        // With 20 products the footer is position 20; with a null or empty list it is position 0,
        // the only position.
        if (searchActivity.products != null && searchActivity.products.size() > 0) {
            if (pos == searchActivity.products.size())
                isFooter = true;
        } else {
            if (pos == 0)
                isFooter = true;
        }
        return isFooter;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = this.viewType;
        if (isFooterPosition(position))
            viewType = 2;
        return viewType;
    }

    /**
     * Creates a grid or list holder depending on isGridView. Binding casts by the same flag, so the
     * flag must not change between creating and binding a row.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.support.v7.widget.RecyclerView.ViewHolder viewHolder = null;
        // Type 1 is a product row and type 2 the footer; any other type leaves the holder null.
        switch (viewType) {
            case 1:
                View productListView;
                if (searchActivity.isGridView) {
                    productListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item, null);
                    viewHolder = new SearchProductGridViewHolder(this, productListView);
                } else {
                    productListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, null);
                    viewHolder = new SearchProductListViewHolder(this, productListView);
                }
                break;
            case 2:
                viewHolder = new ProgressViewHolder(this, footerView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's own type, so the footer holder never reaches products.get,
        // which would be out of range at the footer position.
        switch (holder.getItemViewType()) {
            case 1:
                if (searchActivity.isGridView) {
                    SearchProductGridViewHolder productGridViewHolder = (SearchProductGridViewHolder) holder;
                    // The position is below the product count here, because the last position
                    // belongs to the footer.
                    Product productItem = searchActivity.products.get(position);

                    // Both visibility states are set on each bind because holders are recycled and
                    // still carry the previous product's state.
                    if (productItem.isOutOfStock()) {
                        productGridViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the overlay's space in the grid cell, while the list
                        // branch uses GONE to remove it.
                        productGridViewHolder.outOfStockLayout.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(productItem.getTitle())) {
                        // The grid title is parsed as HTML, so markup such as entities renders;
                        // the list branch sets the raw title.
                        productGridViewHolder.titleText.setText(Html.fromHtml(productItem.getTitle()));
                    } else {
                        productGridViewHolder.titleText.setText("");
                    }
                    // Raises the wishlist icon above its siblings so the loaded image cannot cover
                    // it.
                    productGridViewHolder.wishIcon.bringToFront();
                    ArrayList<ProductImage> productImages = productItem.getImages();
                    // The placeholder goes in first, so a recycled row never shows the previous
                    // product's image while Picasso loads, or when this product has no images.
                    productGridViewHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
                    if (productImages != null && productImages.size() > 0) {
                        ProductImage img = productImages.get(0);
                        // Width and height both come from home_page_item_height, giving a square
                        // target; centerInside scales the image to fit inside it without cropping.
                        int targetWidth = (int) searchActivity.getResources().getDimension(R.dimen.home_page_item_height);
                        int targetHeight = (int) searchActivity.getResources().getDimension(R.dimen.home_page_item_height);
                        picasso.load(img.getImageUrl()).resize(targetWidth, targetHeight).centerInside().into(productGridViewHolder.productImage, new SearchProductGridImageCallback(this, productGridViewHolder));
                    }
                    // A result of -1 from getWishlistIndex means the product is not in the
                    // wishlist, so the plain icon is shown.
                    int itemIndex = searchActivity.productManager.getWishlistIndex(productItem);
                    Bitmap icon = null;
                    if (itemIndex != -1) {
                        icon = likeIconHover;
                    } else {
                        icon = likeIcon;
                    }
                    productGridViewHolder.wishIcon.setImageBitmap(icon);
                    // The tag is the adapter position at bind time, boxed as an Integer for the
                    // shared listeners.
                    productGridViewHolder.wishIcon.setTag(Integer.valueOf(position));
                    productGridViewHolder.wishIcon.setOnClickListener(wishListener);
                    productGridViewHolder.shareIcon.setTag(Integer.valueOf(position));
                    productGridViewHolder.shareIcon.setOnClickListener(shareListener);
                    // Strike-through is applied to the MRP text on every bind; OR-ing the flag
                    // again on a recycled row changes nothing.
                    productGridViewHolder.mrpText.setPaintFlags(productGridViewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    try {
                        // Only the first variant's prices are shown; any other variants are
                        // ignored for the row.
                        if (productItem.getVariants() != null && productItem.getVariants().size() > 0) {
                            Variant productVariant = productItem.getVariants().get(0);
                            float productPrice = productVariant.getPrice();
                            // The float price goes through String.valueOf before
                            // config.formatPrice, so 499.0f arrives as "499.0".
                            productGridViewHolder.discountedPriceText.setText(searchActivity.config.formatPrice(String.valueOf(productPrice)));
                            float discountPercent = productVariant.getDiscountPercent();
                            if (discountPercent > 0) {
                                // "#.##" keeps at most two decimals and drops trailing zeros: 12.5
                                // shows "12.5% off" and 20.0 shows "20% off".
                                String discountPercentString = new DecimalFormat("#.##").format(discountPercent);
                                productGridViewHolder.discountPercentText.setVisibility(View.VISIBLE);
                                productGridViewHolder.discountPercentText.setText(discountPercentString + "% off");
                                float mrpPrice = productVariant.getMrp();
                                // The struck-through MRP appears only when there is a discount and
                                // the MRP is positive; otherwise it is hidden with GONE.
                                if (mrpPrice > 0) {
                                    productGridViewHolder.mrpText.setVisibility(View.VISIBLE);
                                    productGridViewHolder.mrpText.setText(searchActivity.config.formatPrice(String.valueOf(mrpPrice)));
                                } else {
                                    productGridViewHolder.mrpText.setVisibility(View.GONE);
                                }

                            } else {
                                productGridViewHolder.mrpText.setVisibility(View.GONE);
                                // With no discount the percent is hidden with INVISIBLE, keeping
                                // its space in the grid cell.
                                productGridViewHolder.discountPercentText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // no price: the reused row drops the previous product's
                            productGridViewHolder.discountedPriceText.setText("");
                            productGridViewHolder.mrpText.setVisibility(View.GONE);
                            productGridViewHolder.discountPercentText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                    // A new listener is created on each bind and captures this product object
                    // rather than a position, so it stays tied to the product bound here.
                    productGridViewHolder.itemView.setOnClickListener(new SearchProductGridClickListener(this, productItem));
                    // The holder also records its position and is stored as the row view's tag.
                    productGridViewHolder.position = position;
                    productGridViewHolder.itemView.setTag(productGridViewHolder);
                } else {
                    // Follows the same steps as the grid branch, with these differences: a raw
                    // title, removeIcon in the wishlist icon's role, an always-visible share icon,
                    // list dimensions for the image, and GONE for hidden price views.
                    SearchProductListViewHolder productListViewHolder = (SearchProductListViewHolder) holder;
                    Product productListItem = searchActivity.products.get(position);
                    if (productListItem.isOutOfStock()) {
                        productListViewHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        productListViewHolder.outOfStockLayout.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(productListItem.getTitle())) {
                        productListViewHolder.titleText.setText(productListItem.getTitle());
                    } else {
                        productListViewHolder.titleText.setText("");
                    }
                    productListViewHolder.removeIcon.bringToFront();
                    ArrayList<ProductImage> productListImages = productListItem.getImages();
                    productListViewHolder.productImage.setImageResource(R.drawable.icon_product_no_image);
                    if (productListImages != null && productListImages.size() > 0) {
                        ProductImage img = productListImages.get(0);
                        // Width and height come from separate list dimensions, unlike the square
                        // grid target.
                        int targetWidth = (int) searchActivity.getResources().getDimension(R.dimen.product_listitem_width);
                        int targetHeight = (int) searchActivity.getResources().getDimension(R.dimen.product_listitem_height);
                        picasso.load(img.getImageUrl()).resize(targetWidth, targetHeight).centerInside().into(productListViewHolder.productImage, new SearchProductListImageCallback(this, productListViewHolder));
                    }
                    int itemIndex = searchActivity.productManager.getWishlistIndex(productListItem);
                    Bitmap icon = null;
                    if (itemIndex != -1) {
                        icon = likeIconHover;
                    } else {
                        icon = likeIcon;
                    }
                    productListViewHolder.removeIcon.setImageBitmap(icon);
                    productListViewHolder.removeIcon.setTag(Integer.valueOf(position));
                    productListViewHolder.removeIcon.setOnClickListener(wishListener);
                    // The share icon is set visible on every bind, so a recycled list row always
                    // shows it.
                    productListViewHolder.shareIcon.setVisibility(View.VISIBLE);
                    productListViewHolder.shareIcon.setTag(Integer.valueOf(position));
                    productListViewHolder.shareIcon.setOnClickListener(shareListener);
                    productListViewHolder.mrpText.setPaintFlags(productListViewHolder.mrpText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    try {
                        if (productListItem.getVariants() != null && productListItem.getVariants().size() > 0) {
                            Variant productVariant = productListItem.getVariants().get(0);
                            float productPrice = productVariant.getPrice();
                            productListViewHolder.discountedPriceText.setText(searchActivity.config.formatPrice(String.valueOf(productPrice)));
                            float discountPercent = productVariant.getDiscountPercent();
                            if (discountPercent > 0) {
                                String discountPercentString = new DecimalFormat("#.##").format(discountPercent);
                                productListViewHolder.discountPercentText.setVisibility(View.VISIBLE);
                                productListViewHolder.discountPercentText.setText(discountPercentString + "% off");
                                float mrpPrice = productVariant.getMrp();
                                if (mrpPrice > 0) {
                                    productListViewHolder.mrpText.setVisibility(View.VISIBLE);
                                    productListViewHolder.mrpText.setText(searchActivity.config.formatPrice(String.valueOf(mrpPrice)));
                                } else {
                                    productListViewHolder.mrpText.setVisibility(View.GONE);
                                }

                            } else {
                                productListViewHolder.mrpText.setVisibility(View.GONE);
                                productListViewHolder.discountPercentText.setVisibility(View.GONE);
                            }
                        } else {
                            productListViewHolder.discountedPriceText.setText("");
                            productListViewHolder.mrpText.setVisibility(View.GONE);
                            productListViewHolder.discountPercentText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                    productListViewHolder.itemView.setOnClickListener(new SearchProductListClickListener(this, productListItem));
                    productListViewHolder.position = position;
                    productListViewHolder.itemView.setTag(productListViewHolder);
                }
                break;
            // Nothing is bound for the footer; its content is not set by the adapter.
            case 2:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 products give 21 items with the footer last, and a null or empty list
        // gives the footer alone.
        if (searchActivity.products != null && searchActivity.products.size() > 0) {
            return searchActivity.products.size() + 1;
        } else {
            return 1;
        }
    }
}
