/*
 * Looks up a product row's child views once, when the holder is created, and keeps them for
 * onBindViewHolder to fill. The adapter's listMode chooses between two sets of view ids. In the
 * other mode the wish icon is the remove-product image and the add-to-cart button is hidden.
 */
package com.normevo.store60.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
	View rootView;
	TextView titleView;

	ImageView imageView;
	ImageView wishIcon;
	TextView mrpView;
	TextView priceView;
	TextView discountView;
	LinearLayout outOfStockView;
	ImageView shareIcon;

	/**
	 * Set by onBindViewHolder to the product index, which is the adapter position minus the
	 * header.
	 */
	int position;
	ProgressBar progressBar;
	private final ProductGridAdapter adapter;

	public ProductViewHolder(ProductGridAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		rootView = itemView;
		// listMode is read only here, so changing it later affects only holders created
		// afterwards.
		if (adapter.listMode) {
			progressBar = (ProgressBar) itemView
					.findViewById(R.id.product_grid_item_image_progressBar);
			titleView = (TextView) itemView
					.findViewById(R.id.txt_product_title);
			imageView = (ImageView) itemView
					.findViewById(R.id.imageview_product);
			wishIcon = (ImageView) itemView
					.findViewById(R.id.imageview_wish_icon);
			outOfStockView = (LinearLayout) itemView
					.findViewById(R.id.linear_layout_out_of_stock);
			shareIcon = (ImageView) itemView
					.findViewById(R.id.imageview_share_icon);
			priceView = (TextView) itemView
					.findViewById(R.id.txt_price_discounted);
			mrpView = (TextView) itemView.findViewById(R.id.txt_price_mrp);
			discountView = (TextView) itemView
					.findViewById(R.id.txt_discount_percent);
		} else {
			progressBar = (ProgressBar) itemView
					.findViewById(R.id.product_grid_item_image_progressBar);
			imageView = (ImageView) itemView
					.findViewById(R.id.imgView_product_image);
			titleView = (TextView) itemView
					.findViewById(R.id.txtView_product_name);
			outOfStockView = (LinearLayout) itemView
					.findViewById(R.id.linear_layout_out_of_stock);
			priceView = (TextView) itemView
					.findViewById(R.id.txt_price_discounted);
			mrpView = (TextView) itemView.findViewById(R.id.txt_price_mrp);
			discountView = (TextView) itemView
					.findViewById(R.id.txt_discount_percent);
			// In this mode the remove-product image serves as the wishlist icon that
			// onBindViewHolder updates.
			wishIcon = (ImageView) itemView
					.findViewById(R.id.imgView_remove_product);

			Button btnAddToCart = (Button) itemView
					.findViewById(R.id.btn_add_to_cart);

			// The add-to-cart button in the inflated layout is hidden for these rows.
			btnAddToCart.setVisibility(View.GONE);
		}
	}
}
