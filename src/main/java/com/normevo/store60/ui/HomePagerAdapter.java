/*
 * Feeds the home banner pager from the owner fragment's popularItems. Each page inflates
 * home_pager_item, loads the item's banner image with Picasso at the screen width and the
 * home_page_item_height dimension, and tags the image with its position for
 * PagerBannerClickListener. A failed load goes to PagerImageCallback. The page object is the
 * inflated view itself, so isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.ProductImage;

public class HomePagerAdapter extends PagerAdapter {
	Context context;
	final HomeFragment owner;
	LayoutInflater inflater;
	com.squareup.picasso.Picasso imageLoader;

	public HomePagerAdapter(HomeFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = com.squareup.picasso.Picasso.with(context);
	}

	@Override
	public int getCount() {
		// popularItems must be set before the pager asks for a count, because size() is called
		// directly on it.
		return this.owner.popularItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = this.inflater.inflate(R.layout.home_pager_item,
				container, false);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.pager_item_imageView);
		ProgressBar progressBar = (ProgressBar) itemView
				.findViewById(R.id.pager_item_progressBar);
		ProductImage bannerImage = this.owner.popularItems.get(position).getBanner();

		// isAdded guards the getResources calls below, which need an attached fragment; without a
		// banner image or with a detached fragment, the image view stays as it was inflated.
		if (bannerImage != null && this.owner.isAdded()) {
			if (!TextUtils.isEmpty(bannerImage.getImageUrl())) {
				int screenWidth = this.owner.getResources().getDisplayMetrics().widthPixels;

				// centerInside keeps the aspect ratio inside the box; for example, a 1080 px
				// screen and a 200 px height dimension scale the bitmap to fit within 1080×200.
				this.imageLoader
						.load(bannerImage.getImageUrl())
						.resize(screenWidth,
								(int) this.owner.getResources().getDimension(
										R.dimen.home_page_item_height)).centerInside()
						.into(imageView,

								new PagerImageCallback(this, progressBar,
										bannerImage, screenWidth, imageView));

			} else {

				imageView.setImageResource(R.drawable.icon_product_no_image);
			}
		}
		// The position tag is how the click listener finds the banner, so it is set even when no
		// image loads.
		imageView.setTag(Integer.valueOf(position));
		imageView.setOnClickListener(new PagerBannerClickListener(this));
		// PagerAdapter expects instantiateItem to add the page to the container itself before
		// returning it.
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
