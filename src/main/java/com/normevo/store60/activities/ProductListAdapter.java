/*
 * Feeds the product RecyclerView of ProductActivity, reading its products list, isGridView flag,
 * cartHelper and sessionManager directly. Each product becomes a grid cell or a list row depending
 * on isGridView, and one footer row always follows the products. Binding fills the title, stock
 * badge, Picasso image, wishlist heart, share icon and first-variant price. It then stores the row
 * position in the icon tags so the shared WishlistClickListener and ShareClickListener can find
 * the product on tap. Pricing errors are handed to ErrorReportTask rather than thrown.
 */
package com.normevo.store60.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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

/**
 * Adapter for Product List
 */

public class ProductListAdapter extends RecyclerView.Adapter<ViewHolder> {

    final ProductActivity productActivity;

    /**
     * The Context for this Product List
     */
    final Context context;

    /**
     * Single footer view, and every footer holder wraps this same instance.
     */
    private final View footerView;

    private final int productViewType = 1;

    /**
     * Both heart bitmaps are decoded once in the constructor and shared by every row.
     */
    private Bitmap likeIcon = null;
    private Bitmap likeIconHover = null;

    private com.squareup.picasso.Picasso picasso; // Image loader.
    /**
     * One listener of each kind serves all rows. They tell rows apart by the Integer position tag
     * set in onBindViewHolder.
     */
    private WishlistClickListener wishlistClickListener = null;
    private ShareClickListener shareClickListener = null;


    /**
     * Picasso.with returns Picasso's shared instance for the context, reused for every image load
     * here.
     */
    public ProductListAdapter(ProductActivity activity, View footerView, Context context) {
        this.productActivity = activity;

        this.context = context;
        this.footerView = footerView;

        this.picasso = com.squareup.picasso.Picasso.with(this.context);
        likeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
        likeIconHover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);

        this.wishlistClickListener = new WishlistClickListener(this);
        this.shareClickListener = new ShareClickListener(this);


    }

    /**
     * The footer sits just past the last product: with 5 products, positions 0 to 4 are products
     * and 5 is the footer. With a null or empty list, position 0 is the footer.
     */
    public boolean isFooterPosition(int position) {

        boolean isPositionLast = false;

        if (this.productActivity.products != null && this.productActivity.products.size() > 0)
            isPositionLast = position == this.productActivity.products.size() ? true : false;
        else isPositionLast = position == 0 ? true : false;

        return isPositionLast;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 marks the footer and 1 a product row, and onCreateViewHolder and onBindViewHolder
        // switch on these values.
        return isFooterPosition(position) ? 2 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        ViewHolder vh = null;
        View v = null;

        switch (type) {
            case 1:

                // The layout is chosen from isGridView at creation time, so holders made before a
                // mode change keep their old layout.
                if (this.productActivity.isGridView) {
                    // Inflated with a null parent, so the layout root's own layout parameters are
                    // not applied.
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_grid_item, null);
                    vh = new ProductGridViewHolder(this, v);

                } else {
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_list_item, null);
                    vh = new ProductListViewHolder(this, v);

                }


                break;

            case 2:
                // No inflation: the footer view given to the constructor is wrapped as is.
                vh = new FooterViewHolder(this, footerView);
                break;


        }
        // Any other type value yields null.
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case 1:

                // isGridView is read again here. A holder whose class does not match the current
                // mode fails the instanceof test and is left as it was.
                if (this.productActivity.isGridView)
                {
                    ProductGridViewHolder gridHolder;

                    if (holder instanceof ProductGridViewHolder) {
                        gridHolder = (ProductGridViewHolder) holder;

                        // Position is a product index here, since the footer position always gets
                        // type 2.
                        final Product product = this.productActivity.products.get(position);
                        Log.d("Product list size..", String.valueOf(this.productActivity.products.size()));

                        // INVISIBLE keeps the badge's space in the cell, whereas the list branch
                        // uses GONE.
                        if (product.isOutOfStock())
                            gridHolder.outOfStockLayout.setVisibility(View.VISIBLE);
                        else
                            gridHolder.outOfStockLayout.setVisibility(View.INVISIBLE);

                        // The title may contain HTML. An empty one clears text left from the
                        // product previously shown in this recycled cell.
                        if (!TextUtils.isEmpty(product.getTitle()))
                            gridHolder.titleView.setText(Html.fromHtml(product.getTitle()));
                        else gridHolder.titleView.setText("");

                        gridHolder.wishIcon.bringToFront();

                        //Set Product Image
                        ArrayList<ProductImage> image_list = product.getImages();

                        // The placeholder goes in before any load so a recycled cell never shows
                        // the previous product's picture. With no image or an empty URL, the
                        // spinner is simply hidden.
                        gridHolder.imageView.setImageResource(R.drawable.icon_product_no_image);
                        if (image_list == null || image_list.size() <= 0) {

                            gridHolder.progressBar.setVisibility(View.GONE);
                        } else {
                            ProductImage productImage = image_list.get(0);
                            if (TextUtils.isEmpty(productImage.getImageUrl())) {
                                gridHolder.progressBar.setVisibility(View.GONE);

                            } else {

                                // Both sides use home_page_item_height, so grid images fit inside
                                // a square, and centerInside keeps their aspect ratio.
                                int width = (int) this.productActivity.getResources().getDimension(R.dimen.home_page_item_height);
                                int height = (int) this.productActivity.getResources().getDimension(R.dimen.home_page_item_height);
                                // ProductGridImageCallback hides the spinner once the load ends
                                // and restores the placeholder on failure.
                                this.picasso.load(productImage.getImageUrl()).resize(width, height).centerInside().into(gridHolder.imageView, new ProductGridImageCallback(this, gridHolder));
                            }

                        }

                        Bitmap wishIconBitmap;

                        // -1 means the product is not in the wishlist, and any other index shows
                        // the highlighted heart.
                        int wishlistIndex = this.productActivity.cartHelper.getWishlistIndex(product);

                        if (wishlistIndex != -1)
                            wishIconBitmap = likeIconHover;
                        else
                            wishIconBitmap = likeIcon;


                        gridHolder.wishIcon.setImageBitmap(wishIconBitmap);
                        // The Integer position tag is what WishlistClickListener and
                        // ShareClickListener read to fetch the product.
                        gridHolder.wishIcon.setTag(position);
                        gridHolder.wishIcon.setOnClickListener(this.wishlistClickListener);

                        gridHolder.shareIcon.setTag(position);
                        gridHolder.shareIcon.setOnClickListener(shareClickListener);

                        // OR-ing the strike-through flag is harmless when the cell already has it
                        // from an earlier bind.
                        gridHolder.mrpView.setPaintFlags(gridHolder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        try {
                            // Only the first variant drives the displayed prices.
                            if (product.getVariants() != null && product.getVariants().size() > 0) {
                                Variant variant = product.getVariants().get(0);
                                float discount_price = variant.getPrice();
                                // The float goes through String.valueOf before formatting, so 499f
                                // reaches formatPrice as "499.0".
                                gridHolder.discountedPriceView.setText(this.productActivity.sessionManager.formatPrice(String.valueOf(discount_price)));

                                float discount_percentage = variant.getDiscountPercent();
                                // A positive discount shows the percent label, formatted with
                                // #.##, which drops trailing zeros and keeps at most two decimals.
                                // So 20.0 gives "20% off", 12.5 gives "12.5% off" and 33.333 gives
                                // "33.33% off".
                                if (discount_percentage > 0) {
                                    // Format discount_percentage
                                    String discount_percentage_string = new DecimalFormat("#.##").format(discount_percentage);
                                    gridHolder.discountPercentView.setVisibility(View.VISIBLE);
                                    gridHolder.discountPercentView.setText(discount_percentage_string + "% off");

                                    float mrp = variant.getMrp();
                                    // The struck-through original price appears only when there is
                                    // a discount and the mrp is positive.
                                    if (mrp > 0) {
                                        gridHolder.mrpView.setVisibility(View.VISIBLE);
                                        gridHolder.mrpView.setText(this.productActivity.sessionManager.formatPrice(String.valueOf(mrp)));
                                    } else
                                        gridHolder.mrpView.setVisibility(View.GONE);

                                } else {
                                    gridHolder.mrpView.setVisibility(View.GONE);
                                    gridHolder.discountPercentView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // no price entry: the reused row drops the previous product's
                                gridHolder.discountedPriceView.setText("");
                                gridHolder.mrpView.setVisibility(View.GONE);
                                gridHolder.discountPercentView.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception anException) {
                            // Any exception while setting prices is handed to ErrorReportTask with
                            // the app id, API key and this class's name, and the rest of the bind
                            // still runs.
                            new ErrorReportTask(this.productActivity, anException, this.productActivity.getResources().getString(R.string.app_id), this.productActivity.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                        }
                        // A new listener per bind captures the product for this position, so a
                        // recycled cell always opens the product it currently shows.
                        gridHolder.itemView.setOnClickListener(new ProductGridClickListener(this, product));
                        gridHolder.position = position;
                        // The holder becomes the item view's tag, alongside the position recorded
                        // just above.
                        gridHolder.itemView.setTag(gridHolder);
                    }
                }else
                {
                    // The list branch mirrors the grid one. It differs in view names, in using
                    // removeIcon as the wishlist heart, in hiding labels with GONE instead of
                    // INVISIBLE, and in taking the image size from separate width and height
                    // dimensions.
                    ProductListViewHolder listholder;
                    if (holder instanceof ProductListViewHolder) {
                        listholder = (ProductListViewHolder) holder;

                        final Product product = this.productActivity.products.get(position);

                        if (product.isOutOfStock())
                            listholder.outOfStockLayout.setVisibility(View.VISIBLE);
                        else
                            listholder.outOfStockLayout.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(product.getTitle()))
                            listholder.nameView.setText(Html.fromHtml(product.getTitle()));
                        else listholder.nameView.setText("");

                        listholder.removeIcon.bringToFront();

                        //Set Product Image
                        ArrayList<ProductImage> image_list = product.getImages();

                        listholder.imageView.setImageResource(R.drawable.icon_product_no_image);
                        if (image_list == null || image_list.size() <= 0) {

                            listholder.progressBar.setVisibility(View.GONE);
                        } else {
                            ProductImage productImage = image_list.get(0);
                            if (TextUtils.isEmpty(productImage.getImageUrl())) {
                                listholder.progressBar.setVisibility(View.GONE);

                            } else {

                                // Unlike the grid, width and height come from separate dimensions,
                                // so list images fit a rectangle.
                                int width = (int) this.productActivity.getResources().getDimension(R.dimen.product_listitem_width);
                                int height = (int) this.productActivity.getResources().getDimension(R.dimen.product_listitem_height);
                                this.picasso.load(productImage.getImageUrl()).resize(width, height).centerInside().into(listholder.imageView, new ProductListImageCallback(this, listholder));
                            }

                        }

                        Bitmap wishIconBitmap;

                        int wishlistIndex = this.productActivity.cartHelper.getWishlistIndex(product);

                        if (wishlistIndex != -1)
                            wishIconBitmap = likeIconHover;
                        else
                            wishIconBitmap = likeIcon;


                        listholder.removeIcon.setImageBitmap(wishIconBitmap);
                        listholder.removeIcon.setTag(position);
                        listholder.removeIcon.setOnClickListener(this.wishlistClickListener);
                        // The share icon is made visible explicitly on each bind.
                        listholder.shareIcon.setVisibility(View.VISIBLE);
                        listholder.shareIcon.setTag(position);
                        listholder.shareIcon.setOnClickListener(shareClickListener);

                        listholder.mrpView.setPaintFlags(listholder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        try {
                            if (product.getVariants() != null && product.getVariants().size() > 0) {
                                Variant variant = product.getVariants().get(0);
                                float discount_price = variant.getPrice();
                                listholder.discountedPriceView.setText(this.productActivity.sessionManager.formatPrice(String.valueOf(discount_price)));

                                float discount_percentage = variant.getDiscountPercent();
                                if (discount_percentage > 0) {
                                    // Format discount_percentage
                                    String discount_percentage_string = new DecimalFormat("#.##").format(discount_percentage);
                                    listholder.discountPercentView.setText(discount_percentage_string + "% off");
                                    listholder.discountPercentView.setVisibility(View.VISIBLE);

                                    float mrp = variant.getMrp();
                                    if (mrp > 0) {
                                        listholder.mrpView.setVisibility(View.VISIBLE);
                                        listholder.mrpView.setText(this.productActivity.sessionManager.formatPrice(String.valueOf(mrp)));
                                    } else
                                        listholder.mrpView.setVisibility(View.GONE);

                                } else {
                                    listholder.mrpView.setVisibility(View.GONE);
                                    listholder.discountPercentView.setVisibility(View.GONE);
                                }
                            } else {
                                listholder.discountedPriceView.setText("");
                                listholder.mrpView.setVisibility(View.GONE);
                                listholder.discountPercentView.setVisibility(View.GONE);
                            }
                        } catch (Exception anException) {
                            // Same error reporting as the grid branch.
                            new ErrorReportTask(this.productActivity, anException, this.productActivity.getResources().getString(R.string.app_id), this.productActivity.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
                        }

                        listholder.itemView.setOnClickListener(new ProductListClickListener(this, product));
                        listholder.position = position;
                        listholder.itemView.setTag(listholder);
                    }
                }

                break;

            // The footer (type 2) gets nothing bound.
            default:
                break;


        }
    }

    @Override
    public int getItemCount() {

        // One extra slot for the footer: 5 products give 6 items, and a null or empty list still
        // gives 1, so the footer shows alone.
        if (this.productActivity.products != null && this.productActivity.products.size() > 0)
            return this.productActivity.products.size() + 1;
        else return 1;
    }

}
