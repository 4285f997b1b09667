/*
 * Caches the views of one product grid cell, looked up once at creation so ProductListAdapter can
 * fill them on every rebind without repeated findViewById calls.
 */
package com.normevo.store60.activities;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

/**
 * ViewHolder for Product Grid items
 */
public class ProductGridViewHolder extends ViewHolder {

    final ProductListAdapter adapter;
    ProgressBar progressBar; // Loading indicator for image

    LinearLayout outOfStockLayout;
    /**
     * wishIcon shows the like or liked bitmap and shareIcon opens sharing. Both carry the row
     * position as their tag for the click listeners.
     */
    ImageView imageView, wishIcon, shareIcon;
    TextView titleView, discountedPriceView, mrpView, discountPercentView;
    /**
     * Adapter position of the product last bound into this cell, set on each bind.
     */
    int position;
    /**
     * The adapter stores this holder as this view's tag after binding.
     */
    View itemView;

    public ProductGridViewHolder(ProductListAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.itemView = itemView;
        this.progressBar = (ProgressBar)itemView.findViewById(R.id.product_grid_item_image_progressBar);
        this.titleView = (TextView) itemView.findViewById(R.id.txt_product_title);
        this.imageView = (ImageView) itemView.findViewById(R.id.imageview_product);
        this.wishIcon = (ImageView)itemView.findViewById(R.id.imageview_wish_icon);
        this.outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_out_of_stock);
        this.shareIcon = (ImageView) itemView.findViewById(R.id.imageview_share_icon);
        this.discountedPriceView = (TextView)itemView.findViewById(R.id.txt_price_discounted);
        this.mrpView = (TextView)itemView.findViewById(R.id.txt_price_mrp);
        this.discountPercentView = (TextView)itemView.findViewById(R.id.txt_discount_percent);
    }



}
