/*
 * ViewHolder for one search grid cell. The constructor resolves each child view by id once and
 * keeps it in a package-private field, which ProductAdapter fills in during binding.
 * SearchProductGridImageCallback reads progressBar and productImage from here, so these fields are
 * shared between the binding code and the image callback.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

/**
 * Caches the views of product_grid_item so that binding does not repeat findViewById.
 */
public class SearchProductGridViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    View itemView;
    ProgressBar progressBar;
    android.widget.TextView titleText;
    ImageView productImage;
    ImageView wishIcon;
    LinearLayout outOfStockLayout;
    ImageView shareIcon;
    TextView discountedPriceText;
    TextView mrpText;
    TextView discountPercentText;
    /**
     * Position of the last bind. The adapter rewrites it each time the holder is reused.
     */
    int position;

    /**
     * The adapter that created this holder, fixed for the holder's whole life.
     */
    final ProductAdapter adapter;

    public SearchProductGridViewHolder( ProductAdapter adapter , View itemView) {
        // super must run first. The support ViewHolder rejects a null itemView with
        // IllegalArgumentException.
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        // Each id must exist in the grid layout. A missing one leaves its field null, and the
        // adapter fails on first use.
        progressBar=(ProgressBar)itemView.findViewById(R.id.product_grid_item_image_progressBar);
        // The cell's text and image views follow. Each cast must match the widget type in the
        // layout, or construction throws ClassCastException.
        titleText=(TextView)itemView.findViewById(R.id.txt_product_title);
        productImage=(ImageView)itemView.findViewById(R.id.imageview_product);
        wishIcon=(ImageView)itemView.findViewById(R.id.imageview_wish_icon);
        outOfStockLayout=(LinearLayout)itemView.findViewById(R.id.linear_layout_out_of_stock);
        shareIcon=(ImageView)itemView.findViewById(R.id.imageview_share_icon);
        discountedPriceText = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        mrpText = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        discountPercentText = (TextView) itemView.findViewById(R.id.txt_discount_percent);
    }
}
