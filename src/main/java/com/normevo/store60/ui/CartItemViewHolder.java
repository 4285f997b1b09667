/*
 * Holds the views of one cart item row in a RecyclerView. Each view is looked up once by id in the
 * constructor, so binding code can set it directly. It keeps the owning CartItemsAdapter, whose
 * host supplies the resources that tint the remove and edit icons with the same color.
 */
package com.normevo.store60.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.R;

public class CartItemViewHolder extends RecyclerView.ViewHolder {
    final CartItemsAdapter adapter;
    /**
     * The fields are package-private so the adapter can bind them without getters. Each one is
     * assigned once in the constructor below.
     */
    RelativeLayout userImageLayout;
    RelativeLayout shippingLayout;
    ImageView productImage;
    TextView productName;
    ProgressBar productImageProgress;
    TextView shippingValue;
    TextView variantOption1;
    TextView variantOption2;
    TextView variantOption3;
    TextView quantity;
    TextView discountedPrice;
    TextView mrpPrice;
    TextView discountPercent;
    ImageView removeImage;
    TextView removeText;
    ImageView editImage;
    TextView editText;
    TextView availability;

    /**
     * itemView must contain every id looked up here. findViewById returns null for a missing id,
     * and the two setColorFilter calls would then throw a NullPointerException. The other missing
     * views would only fail later, during binding.
     */
    public CartItemViewHolder(CartItemsAdapter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;
        userImageLayout = (RelativeLayout) itemView.findViewById(R.id.layout_user_image);
        shippingLayout = (RelativeLayout) itemView.findViewById(R.id.shipping_charges_shopping_cart_relative_layout);
        productImage = (ImageView) itemView.findViewById(R.id.imgView_product_image);
        productName = (TextView) itemView.findViewById(R.id.txtview_product_name);
        productImageProgress = (ProgressBar) itemView.findViewById(R.id.imgView_product_image_pb);
        shippingValue = (TextView) itemView.findViewById(R.id.shipping_charges_shopping_cart_value_textview);
        variantOption1 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_1);
        variantOption2 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_2);
        variantOption3 = (TextView) itemView.findViewById(R.id.shopping_cart_item_variant_option_3);
        quantity = (TextView) itemView.findViewById(R.id.txt_item_qty_value);
        discountedPrice = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        mrpPrice = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        discountPercent = (TextView) itemView.findViewById(R.id.txt_discount_percent);
        removeImage = (ImageView) itemView.findViewById(R.id.img_remove_item);
        // The remove and edit icons share one color resource, so changing it recolors both.
        removeImage.setColorFilter(adapter.host.getResources().getColor(R.color.img_remove_color));
        removeText = (TextView) itemView.findViewById(R.id.txt_remove_item);
        editImage = (ImageView) itemView.findViewById(R.id.img_edit_item);
        editImage.setColorFilter(adapter.host.getResources().getColor(R.color.img_remove_color));
        editText = (TextView) itemView.findViewById(R.id.txt_edit_item);
        availability = (TextView) itemView.findViewById(R.id.item_availability_textview);
    }

}
