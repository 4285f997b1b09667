/*
 * Rows are read straight from the fragment's wishlistItems. reloadWishlist replaces that list from
 * CartStore, and any other change needs a notify call before it shows. Binding fills in the title,
 * the first image, the stock flag and the prices from the first variant, then tags the three row
 * buttons with the bound position. Listeners read that tag to find their row, so it stays right
 * only while rows are rebound after changes, which notifyDataSetChanged does.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.normevo.store60.R;

import java.text.DecimalFormat;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Favourites list of the profile screen, one row per entry of the fragment's wishlistItems. Each
 * row's buttons carry the row index as their tag: add to cart goes to the fragment's
 * WishlistAddToCartListener, share to WishlistShareClickListener, remove to confirmRemoveFavourite.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.FavouriteViewHolder> {
    final ProfilePageFragment fragment;
    final Context context;
    /**
     * One share listener and one remove listener serve all rows and tell them apart by the view
     * tag.
     */
    private final WishlistShareClickListener shareClickListener;
    private final RemoveClickListener removeClickListener;
    /**
     * Display options come from the fragment on each bind; only the loader itself is held here.
     */
    private final ImageLoader imageLoader;

    public FavouriteAdapter(ProfilePageFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        shareClickListener = new WishlistShareClickListener(fragment);
        removeClickListener = new RemoveClickListener();
        imageLoader = ImageLoader.getInstance();
        // The loader is shared by the whole app; it is set up on first use.
        if (!imageLoader.isInited()) {
            // Uses the application context rather than the screen's context for the shared loader.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Re-reads the wishlist from CartStore into the fragment and redraws every row.
     */
    public void reloadWishlist() {
        // CartStore is fetched on each call with the adapter's context, and its list replaces the
        // fragment's field outright.
        fragment.wishlistItems = CartStore.getInstance(context).getWishlist();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before the wishlist is loaded.
        return fragment.wishlistItems == null ? 0 : fragment.wishlistItems.size();
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favourite_list_item, viewGroup, false);
        return new FavouriteViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, int position) {
        try {
            // Each entry wraps a Product; a null product throws and goes to the catch below.
            Product product = fragment.wishlistItems.get(position).getProduct();
            if (TextUtils.isEmpty(product.getTitle())) {
                // An empty title is cleared explicitly so a recycled row does not keep the
                // previous title.
                holder.titleView.setText("");
            } else {
                // Html.fromHtml renders any tags or entities in the title as styled text.
                holder.titleView.setText(Html.fromHtml(product.getTitle()));
            }

            String imageUrl = null;
            if (product.getImages() != null && product.getImages().size() > 0) {
                imageUrl = product.getImages().get(0).getImageUrl();
            }
            // Only the first image is shown, and imageUrl stays null when the product has none.
            imageLoader.displayImage(imageUrl, holder.imageView, fragment.imageOptions);

            holder.outOfStockView.setVisibility(product.isOutOfStock() ? View.VISIBLE : View.GONE);

            // The MRP is drawn struck through.
            holder.mrpView.setPaintFlags(holder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Only the first variant drives the prices.
            if (product.getVariants() != null && product.getVariants().size() > 0) {
                Variant variant = product.getVariants().get(0);
                float price = variant.getPrice();
                float mrp = variant.getMrp();
                // The float becomes text before formatting; for example, 499f becomes "499.0" for
                // formatPrice.
                holder.priceView.setText(fragment.sessionManager.formatPrice(String.valueOf(price)));
                // MRP shows only when it is above the price. Price 499 with MRP 599 shows both,
                // while equal values hide the MRP.
                if (mrp > price) {
                    holder.mrpView.setVisibility(View.VISIBLE);
                    holder.mrpView.setText(fragment.sessionManager.formatPrice(String.valueOf(mrp)));
                } else {
                    holder.mrpView.setVisibility(View.GONE);
                }
                if (variant.getDiscountPercent() > 0.0f) {
                    holder.discountView.setVisibility(View.VISIBLE);
                    // "#.##" keeps at most two decimals and drops trailing zeros. For example,
                    // 10.0 gives "10% off" and 12.5 gives "12.5% off".
                    holder.discountView.setText(new DecimalFormat("#.##").format(variant.getDiscountPercent()) + "% off");
                } else {
                    holder.discountView.setVisibility(View.GONE);
                }
            } else {
                // Without variants, every price view is cleared or hidden so a recycled row shows
                // no stale price.
                holder.priceView.setText("");
                holder.mrpView.setVisibility(View.GONE);
                holder.discountView.setVisibility(View.GONE);
            }

            // The tag is the adapter position at bind time, boxed as an Integer for the listeners'
            // casts.
            holder.addToCartButton.setTag(Integer.valueOf(position));
            holder.addToCartButton.setOnClickListener(fragment.itemClickListener);
            holder.shareIcon.setTag(Integer.valueOf(position));
            holder.shareIcon.setOnClickListener(shareClickListener);
            holder.removeIcon.setTag(Integer.valueOf(position));
            holder.removeIcon.setOnClickListener(removeClickListener);
        } catch (Exception e) {
            // A failure part way through leaves the remaining views of this row as the recycled
            // holder last had them, including their old tags.
            new ErrorReportTask(context, e, context.getResources().getString(R.string.app_id),
                    context.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Remove icon of a row: asks the fragment to confirm removing the favourite at the tag's index.
     */
    class RemoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The cast relies on onBindViewHolder having set an Integer tag on the icon.
            fragment.confirmRemoveFavourite((Integer) view.getTag());
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding never repeats findViewById.
     */
    static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView;
        final TextView priceView;
        final TextView mrpView;
        final TextView discountView;
        final TextView outOfStockView;
        final Button addToCartButton;
        final ImageView removeIcon;
        final ImageView shareIcon;

        FavouriteViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgView_product_image);
            titleView = (TextView) itemView.findViewById(R.id.txtView_product_name);
            priceView = (TextView) itemView.findViewById(R.id.txt_price_discounted);
            mrpView = (TextView) itemView.findViewById(R.id.txt_price_mrp);
            discountView = (TextView) itemView.findViewById(R.id.txt_discount_percent);
            outOfStockView = (TextView) itemView.findViewById(R.id.favourite_item_out_of_stock_textview);
            addToCartButton = (Button) itemView.findViewById(R.id.btn_add_to_cart);
            removeIcon = (ImageView) itemView.findViewById(R.id.imgView_remove_product);
            shareIcon = (ImageView) itemView.findViewById(R.id.imageview_share_icon);
        }
    }
}
