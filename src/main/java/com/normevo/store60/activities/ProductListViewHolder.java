/*
 * Caches the views of one product list row for ProductListAdapter, which refills them on each
 * bind. The constructor also hides the layout's add-to-cart button, so list rows never show it.
 */
package com.normevo.store60.activities;

import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

public class ProductListViewHolder extends ViewHolder {

    View itemView;
    final ProductListAdapter adapter;

    ProgressBar progressBar; // Loading indicator for image

    /**
     * The adapter uses removeIcon as the wishlist toggle: it gets the like or liked bitmap and the
     * wishlist click listener, with the row position as its tag.
     */
    ImageView imageView,removeIcon, shareIcon;
    TextView nameView, discountedPriceView, mrpView, discountPercentView;
    /**
     * Position of the product last bound here, set by the adapter.
     */
    int position;
    LinearLayout outOfStockLayout;

    public ProductListViewHolder(ProductListAdapter adapter, View itemView) {
        super(itemView);

        this.itemView = itemView;

        this.adapter = adapter;
        // The list layout reuses the grid item's progress bar id.
        this.progressBar = (ProgressBar)itemView.findViewById(R.id.product_grid_item_image_progressBar);
        this.imageView =  (ImageView)itemView.findViewById(R.id.imgView_product_image);
        this.nameView = (TextView) itemView.findViewById(R.id.txtView_product_name);
        this.discountedPriceView = (TextView)itemView.findViewById(R.id.txt_price_discounted);
        this.mrpView = (TextView)itemView.findViewById(R.id.txt_price_mrp);
        this.discountPercentView = (TextView)itemView.findViewById(R.id.txt_discount_percent);
        this.removeIcon = (ImageView)itemView.findViewById(R.id.imgView_remove_product);
        this.shareIcon = (ImageView)itemView.findViewById(R.id.imageview_share_icon);
        ((Button)itemView.findViewById(R.id.btn_add_to_cart)).setVisibility(View.GONE);
        this.outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_out_of_stock);
    }


}
