/*
 * Backs the home product list. Position 0 is the header, the next positions show the static
 * HomeFragment.products list offset by one, and a footer follows them. getItemViewType maps
 * positions to types 0, 1 and 2. onCreateViewHolder wraps the supplied header and footer views or
 * inflates product_grid_item, and onBindViewHolder fills product rows with the title, stock label,
 * first image, wishlist state, prices and discount. The shared wishlist and share listeners read
 * the product index from the icon's tag.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normevo.store60.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import plobalapps.android.baselib.model.ProductImage;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.Variant;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class ProductGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	final HomeFragment owner;
	/**
	 * Both spans are 1, so getItemCount comes out as header plus products plus one footer.
	 */
	private final int gridSpan=1;
	private final int columnSpan=1;
	private final View headerView;
	private final View footerView;
	/**
	 * Both icons are decoded once at construction and shared by every row.
	 */
	private Bitmap likeIcon = null;
	private Bitmap likeIconHover = null;
	private WishlistClickListener wishlistClickListener = null;
	private ShareClickListener shareClickListener = null;
	final Context context;
	private com.squareup.picasso.Picasso imageLoader;
	/**
	 * Read by ProductViewHolder to choose which set of view ids to look up.
	 */
	boolean listMode = true;

	
	
	public boolean isHeaderPosition(int position) {
		return position == 0;
	}

	/**
	 * With no products the footer sits at 1, right after the header; with 5 products it sits at 6
	 * (positions 1 to 5 are products).
	 */
	public boolean isFooterPosition(int position) {
		if (HomeFragment.products == null || HomeFragment.products.size() <= 0) {
			if (position == 1) {
				return true;
			}
			return false;
		} else if (position == HomeFragment.products.size() + 1) {
			return true;
		} else {
			return false;
		}
	}

	public ProductGridAdapter(HomeFragment owner,View headerView,View footerView,Context context, boolean listMode) {
		this.owner = owner;
		this.context = context;
		// Only the header is checked for null; the footer view is stored as given.
		if (headerView == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        this.headerView = headerView;
        this.footerView = footerView;
        this.listMode = listMode;
		imageLoader = com.squareup.picasso.Picasso.with(context);
		likeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon);
		likeIconHover = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.like_icon_hover);
		// One instance of each listener serves every row, because the product index comes from the
		// clicked view's tag.
		wishlistClickListener = new WishlistClickListener(this);
		shareClickListener = new ShareClickListener(this);
	}

	
	
	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return 0;
		} else {
			return isFooterPosition(position) ? 2 : 1;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(this,headerView);
            case 1:
            	v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_grid_item, null);
    			holder = new ProductViewHolder(this,v);
                
                break;
            case 2:
               return new FooterViewHolder(this, footerView);
            // An unknown type returns a null holder.
            default:
                break;
        }
		return holder;
	}

	@Override
	 public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		 // Only product rows (type 1) are bound; the header and footer keep their views unchanged.
		 switch (viewHolder.getItemViewType()) {
	        case 1:
		ProductViewHolder holder = (ProductViewHolder) viewHolder;
		// The header takes adapter position 0, so for example adapter position 3 shows
		// products.get(2).
		final int newPosition = position - 1;
		Product product = HomeFragment.products.get(newPosition);
		if (product.isOutOfStock()) {
			// In stock, the label is made INVISIBLE, not GONE, so it keeps its layout space.
			holder.outOfStockView.setVisibility(View.VISIBLE);
		} else {
			holder.outOfStockView.setVisibility(View.INVISIBLE);
		}
		if (TextUtils.isEmpty(product.getTitle())) {
			holder.titleView.setText("");
		} else {
			holder.titleView.setText(Html.fromHtml(product.getTitle()));
		}
		
		holder.wishIcon.bringToFront();
		ArrayList<ProductImage> images = product.getImages();
		// Holders are recycled, so the placeholder is set first; otherwise a product with no
		// images, or one still loading, would show the previous row's picture.
		holder.imageView.setImageResource(R.drawable.icon_product_no_image);
		if (images != null && images.size() > 0) {
			ProductImage image = images.get(0);
			
			// Both sides use home_page_item_height, so the image fits inside a square box.
			this.imageLoader.load(image.getImageUrl()).resize(
					(int) this.owner.getResources().getDimension(
							R.dimen.home_page_item_height),
					(int) this.owner.getResources().getDimension(
							R.dimen.home_page_item_height)).centerInside()
					.into(holder.imageView, new GridImageCallback(this,holder));
			
		}
		int pos = this.owner.dataManager.getWishlistIndex(product);
		// -1 means the product is not in the wishlist
		Bitmap bitmap = pos != -1 ? this.likeIconHover : this.likeIcon;
		holder.wishIcon.setImageBitmap(bitmap);
		// The tags hold the product index, not the adapter position, because the listeners index
		// HomeFragment.products directly.
		holder.wishIcon.setTag(Integer.valueOf(newPosition));
		holder.wishIcon.setOnClickListener(this.wishlistClickListener);
		holder.shareIcon.setTag(Integer.valueOf(newPosition));
		holder.shareIcon.setOnClickListener(this.shareClickListener);
		// The MRP is drawn struck through.
		holder.mrpView.setPaintFlags(holder.mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		try {
			// Only the first variant's prices are shown.
			if (product.getVariants() != null && product.getVariants().size() > 0) {
				Variant variant = product.getVariants().get(0);
				float mrp = variant.getMrp();
				float price = variant.getPrice();
				// An MRP of 0 or less hides the struck-through price.
				if (mrp > 0.0f) {
					holder.mrpView.setVisibility(View.VISIBLE);
					holder.mrpView.setText(this.owner.appConfig
							.formatPrice(String.valueOf(mrp)));
				} else {
					holder.mrpView.setVisibility(View.GONE);
				}
				holder.priceView.setText(this.owner.appConfig
						.formatPrice(String.valueOf(price)));
				float total_discount = variant.getDiscountPercent();
				if (total_discount > 0.0f) {
					// "#.##" keeps at most two decimals: 12.5 gives "12.5% off", 33.333 gives
					// "33.33% off" and 20.0 gives "20% off".
					DecimalFormat df = new DecimalFormat(
							"#.##");
					String discountText = df.format(total_discount);
					holder.discountView.setVisibility(View.VISIBLE);
					holder.discountView.setText(discountText + "% off");
				} else {
					// With no discount the MRP is hidden again even if it was made visible above,
					// so only the price shows.
					holder.mrpView.setVisibility(View.GONE);
					holder.discountView.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			// Formatting errors are reported, and binding continues, so the row still gets its
			// click handler below.
			new ErrorReportTask(
					this.owner.context,
					e,
					this.owner.getResources().getString(
							R.string.app_id),
					this.owner.getResources().getString(
							R.string.api_key),
					getClass().getSimpleName()).execute();
		}
		// A new listener is made on each bind so that it holds the product currently shown in this
		// holder.
		holder.rootView.setOnClickListener( new ProductDetailsClickListener(this, product));
		holder.position = newPosition;
		holder.rootView.setTag(holder);
		
		}
	 }

	@Override
	public int getItemCount() {
		// An empty or null list gives 2 rows (header and footer); 5 products give (5+1+1)×1 = 7.
		return HomeFragment.products == null
				|| HomeFragment.products.size() <= 0 ? 1 + this.gridSpan
				: ((HomeFragment.products.size() + 1) + this.gridSpan)
						* this.columnSpan;
	}
}
