/*
 * ViewHolder for one search list row. Like the grid holder, it resolves each child view by id once
 * into package-private fields that ProductAdapter fills during binding, and
 * SearchProductListImageCallback reads progressBar and productImage from it. The constructor also
 * hides the row's add-to-cart button.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

/**
 * Caches the views of product_list_item for list rows.
 */
public class SearchProductListViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    View itemView;
    ProgressBar progressBar;
    ImageView productImage;
    TextView titleText;
    TextView discountedPriceText;
    TextView mrpText;
    TextView discountPercentText;
    ImageView removeIcon;
    ImageView shareIcon;
    /**
     * Position of the last bind, as in the grid holder.
     */
    int position;
    LinearLayout outOfStockLayout;

    final ProductAdapter adapter;

    public SearchProductListViewHolder( ProductAdapter adapter , View itemView) {
        // super must come first. The support ViewHolder rejects a null itemView.
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        // Uses the same spinner id as grid rows, so both layouts must define it.
        progressBar=(ProgressBar)itemView.findViewById(R.id.product_grid_item_image_progressBar);
        // List rows use their own ids for the image and title, so this holder cannot bind a grid
        // layout and the grid holder cannot bind this one.
        productImage=(ImageView)itemView.findViewById(R.id.imgView_product_image);
        titleText=(TextView)itemView.findViewById(R.id.txtView_product_name);
        discountedPriceText = (TextView) itemView.findViewById(R.id.txt_price_discounted);
        mrpText = (TextView) itemView.findViewById(R.id.txt_price_mrp);
        discountPercentText = (TextView) itemView.findViewById(R.id.txt_discount_percent);
        // removeIcon gets the wishlist icon and wishListener in search rows.
        removeIcon=(ImageView)itemView.findViewById(R.id.imgView_remove_product);
        shareIcon=(ImageView)itemView.findViewById(R.id.imageview_share_icon);
        // Add to cart is hidden in search rows. The layout must contain btn_add_to_cart or this
        // line throws.
        Button addToCartButton = (Button) itemView.findViewById(R.id.btn_add_to_cart);
        addToCartButton.setVisibility(View.GONE);
        // An id missing from the layout leaves this field null rather than throwing here.
        outOfStockLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout_out_of_stock);
    }
}
