/*
 * Binds each CartEntry to a shopping_cart_item row and appends one footer position whose view the
 * fragment supplies and binds. Row binding resolves the entry's variant by index, then fills the
 * title, image, up to three option lines, quantity, prices, discount, shipping and an availability
 * note. Each row's RowClickListener turns taps into calls on the fragment: showRemoveItemDialog
 * for removal, or a quantity dialog whose QuantityPickListener calls updateCartItem. All images
 * load through one Picasso instance, and RowImageCallback switches the row's spinner off.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevo.store60.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductOption;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Cart list: one row per cart entry, then the footer view (coupon box and price details) as the
 * last position. Without a list argument the rows are the fragment's cartItemsList. fromSync marks
 * a list that came from a server sync; its rows also show the changes the server reported.
 */
public class CartItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final CartFragment host;
    private final View footerView;
    private ArrayList<CartEntry> items;
    private boolean fromSync;
    private final com.squareup.picasso.Picasso imageLoader;

    public CartItemsAdapter(CartFragment host, View footerView) {
        // Stores the fragment's cartItemsList reference itself, with fromSync false.
        this(host, footerView, host.cartItemsList, false);
    }

    public CartItemsAdapter(CartFragment host, View footerView, ArrayList<CartEntry> items, boolean fromSync) {
        this.host = host;
        this.footerView = footerView;
        // A null list becomes empty, leaving only the footer (item count 1).
        this.items = items != null ? items : new ArrayList<CartEntry>();
        this.fromSync = fromSync;
        // One loader serves every row and is built from the fragment's activity.
        imageLoader = com.squareup.picasso.Picasso.with(host.activity);
    }

    /**
     * Replaces the rows in place, so the list keeps its scroll position.
     */
    public void updateItems(ArrayList<CartEntry> items, boolean fromSync) {
        // Same null rule as the constructor; the footer is not refilled, since onBindViewHolder
        // skips it.
        this.items = items != null ? items : new ArrayList<CartEntry>();
        this.fromSync = fromSync;
        notifyDataSetChanged();
    }

    /**
     * View types are 1 for a cart row and 2 for the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 entries, positions 0 to 2 are rows and position 3 is the footer.
        return position == items.size() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 2) {
            // Every footer holder wraps the same footerView instance.
            return new FooterHolder(footerView);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shopping_cart_item, viewGroup, false);
        CartItemViewHolder holder = new CartItemViewHolder(this, v);
        // One listener per holder, shared by its four remove and edit views; it reads the position
        // at tap time, so a recycled row acts on the entry it shows now.
        RowClickListener rowClickListener = new RowClickListener(holder);
        holder.removeImage.setOnClickListener(rowClickListener);
        holder.removeText.setOnClickListener(rowClickListener);
        holder.editImage.setOnClickListener(rowClickListener);
        holder.editText.setOnClickListener(rowClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer view is bound by the fragment itself.
        if (viewHolder.getItemViewType() != 1) {
            return;
        }
        CartItemViewHolder holder = (CartItemViewHolder) viewHolder;
        try {
            // View type 1 guarantees position is below items.size().
            CartEntry entry = items.get(position);
            Product product = entry.getProduct();

            if (TextUtils.isEmpty(product.getTitle())) {
                // Cleared so a recycled row does not keep the previous product's name.
                holder.productName.setText("");
            } else {
                holder.productName.setText(Html.fromHtml(product.getTitle()));
            }

            Variant variant = null;
            // An index outside the variant list leaves variant null, which blanks the whole price
            // area below.
            if (product.getVariants() != null && entry.getVariantIndex() >= 0
                    && entry.getVariantIndex() < product.getVariants().size()) {
                variant = product.getVariants().get(entry.getVariantIndex());
            }

            // The variant's own image is preferred over the product's first image.
            String imageUrl = null;
            if (variant != null && variant.getImages() != null && variant.getImages().size() > 0) {
                imageUrl = variant.getImages().get(0).getImageUrl();
            } else if (product.getImages() != null && product.getImages().size() > 0) {
                imageUrl = product.getImages().get(0).getImageUrl();
            }
            // The placeholder goes in first so a recycled row never shows the previous product's
            // image while loading or when there is no URL.
            holder.productImage.setImageResource(R.drawable.icon_product_no_image);
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.productImageProgress.setVisibility(View.VISIBLE);
                imageLoader.load(imageUrl).into(holder.productImage, new RowImageCallback(holder));
            } else {
                holder.productImageProgress.setVisibility(View.GONE);
            }

            // One line per option, "Size : M", at most three; the default title is not shown.
            TextView[] optionViews = {holder.variantOption1, holder.variantOption2, holder.variantOption3};
            ArrayList<ProductOption> productOptions = product.getOptions();
            ArrayList<ProductOption> variantOptions = variant != null ? variant.getOptions() : null;
            for (int i = 0; i < optionViews.length; i++) {
                if (variantOptions != null && variantOptions.size() > i
                        && !TextUtils.isEmpty(variantOptions.get(i).getName())
                        && !variantOptions.get(i).getName().equalsIgnoreCase(host.getString(R.string.default_title))) {
                    String label = variantOptions.get(i).getName();
                    // The product's option name is prefixed only when it has one at the same
                    // index: product options [Size] with variant options [M, Red] give "Size : M"
                    // and "Red".
                    if (productOptions != null && productOptions.size() > i) {
                        label = productOptions.get(i).getName() + " : " + label;
                    }
                    optionViews[i].setText(label);
                    optionViews[i].setVisibility(View.VISIBLE);
                } else {
                    optionViews[i].setVisibility(View.GONE);
                }
            }

            int quantity = entry.getQuantity();
            // The text_quantity resource is formatted with the quantity as its argument.
            holder.quantity.setText(host.getString(R.string.text_quantity, quantity));

            // The MRP is drawn struck through.
            holder.mrpPrice.setPaintFlags(holder.mrpPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (variant != null) {
                float price = variant.getPrice();
                float mrp = variant.getMrp();
                // A zero or negative selling price falls back to the regular price.
                if (price <= 0.0f) {
                    // Example: price 0, mrp 20, quantity 2 shows 40.00 and hides the MRP, since 20
                    // is not above 20.
                    price = mrp;
                }
                holder.discountedPrice.setText(host.priceFormatter.formatPrice(String.format("%.02f", price * quantity)));
                // Shown only when strictly above the effective price: price 15, mrp 20, quantity 2
                // shows 30.00 and a struck 40.00.
                if (mrp > price) {
                    holder.mrpPrice.setVisibility(View.VISIBLE);
                    holder.mrpPrice.setText(host.priceFormatter.formatPrice(String.format("%.02f", mrp * quantity)));
                } else {
                    holder.mrpPrice.setVisibility(View.GONE);
                }
                if (variant.getDiscountPercent() > 0.0f) {
                    holder.discountPercent.setVisibility(View.VISIBLE);
                    // "#.##" drops trailing zeros: 10.0 shows "10% off", 12.5 "12.5% off", 33.333
                    // "33.33% off".
                    holder.discountPercent.setText(new DecimalFormat("#.##").format(variant.getDiscountPercent()) + "% off");
                } else {
                    holder.discountPercent.setVisibility(View.GONE);
                }
                if (variant.hasShippingCharge()) {
                    holder.shippingLayout.setVisibility(View.VISIBLE);
                    // Unlike the prices, the shipping charge is not multiplied by the quantity.
                    holder.shippingValue.setText(host.priceFormatter.formatPrice(String.format("%.02f", variant.getShippingCharge())));
                } else {
                    holder.shippingLayout.setVisibility(View.GONE);
                }
            } else {
                holder.discountedPrice.setText("");
                holder.mrpPrice.setVisibility(View.GONE);
                holder.discountPercent.setVisibility(View.GONE);
                holder.shippingLayout.setVisibility(View.GONE);
            }

            // Out of stock wins over sync updates, which show only for a list built from a sync,
            // one update per line.
            if (product.isOutOfStock()) {
                holder.availability.setVisibility(View.VISIBLE);
                holder.availability.setText(host.getString(R.string.text_out_of_stock));
            } else if (fromSync && product.getUpdates() != null && product.getUpdates().size() > 0) {
                holder.availability.setVisibility(View.VISIBLE);
                holder.availability.setText(TextUtils.join("\n", product.getUpdates()));
            } else {
                holder.availability.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Binding stops at the failing step, and the rest of the row keeps what it showed
            // before.
            new ErrorReportTask(host.getActivity(), e, host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Remove asks for confirmation through the fragment; edit offers quantities from 1 to the
     * cart limit. The row's current position is read at tap time.
     */
    class RowClickListener implements View.OnClickListener {
        final CartItemViewHolder holder;

        RowClickListener(CartItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // Guards against a tap on a row that is being removed or whose position lies past a
            // list that has since shrunk.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
                return;
            }
            if (v == holder.removeImage || v == holder.removeText) {
                host.showRemoveItemDialog(position);
            } else {
                // Example: cartLimit 5 offers "1" to "5"; the list has exactly cartLimit entries.
                String[] quantities = new String[host.cartLimit];
                for (int i = 0; i < quantities.length; i++) {
                    quantities[i] = String.valueOf(i + 1);
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(host.getActivity());
                builder.setTitle(R.string.text_select_quantity)
                        .setItems(quantities, new QuantityPickListener(position))
                        .setNegativeButton(host.getString(R.string.cancel), null);
                builder.create().show();
            }
        }
    }

    /**
     * Sends the picked quantity; picking the current quantity sends nothing.
     */
    class QuantityPickListener implements DialogInterface.OnClickListener {
        final int position;

        QuantityPickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is zero-based, so picking the third entry means quantity 3.
            int quantity = which + 1;
            // The position is the one from when the dialog opened and is checked again against the
            // current size.
            if (position < items.size() && items.get(position).getQuantity() != quantity) {
                host.updateCartItem(position, quantity);
            }
        }
    }

    /**
     * Hides the row's spinner once the image has loaded, and puts back the no-image drawable on
     * failure.
     */
    static class RowImageCallback implements com.squareup.picasso.Callback {
        final CartItemViewHolder holder;

        RowImageCallback(CartItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSuccess() {
            // Both outcomes hide the spinner; only failure also resets the image.
            holder.productImageProgress.setVisibility(View.GONE);
        }

        @Override
        public void onError() {
            holder.productImageProgress.setVisibility(View.GONE);
            holder.productImage.setImageResource(R.drawable.icon_product_no_image);
        }
    }

    /**
     * Only wraps the footer view; nothing is bound through it.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
