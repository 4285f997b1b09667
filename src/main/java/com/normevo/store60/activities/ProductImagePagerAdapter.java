/*
 * Supplies the product details image pager. Items are the product's images, or a single
 * placeholder with an empty URL when the product has none. Each page inflates a layout, loads its
 * URL through Picasso with an ImageLoadCallback (which can fall back to ImageFallbackCallback),
 * hides the page indicator when there is only one item, and opens the full-screen viewer when
 * tapped.
 */
package com.normevo.store60.activities;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.ProductImage;
import ru.truba.touchgallery.ResizeTransformation;

class ProductImagePagerAdapter extends PagerAdapter {
    final ProductDetailsActivity activity;
    Context context;
    ArrayList<ProductImage> items = null;
    LayoutInflater inflater;
    /**
     * One Picasso instance is shared, and ImageLoadCallback reuses it for retries.
     */
    com.squareup.picasso.Picasso imageLoader;

    public ProductImagePagerAdapter(ProductDetailsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = com.squareup.picasso.Picasso.with(this.context);

        // The placeholder keeps getCount at least 1, so a product without images still shows a
        // no-image page.
        if (activity.product.getImages().size() == 0) {
            ProductImage image = new ProductImage();
            image.setImageUrl("");
            items = new ArrayList<ProductImage>();
            items.add(image);
        } else {
            items = activity.product.getImages();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their inflated root view, so identity comparison matches them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View pagerItem = inflater.inflate(R.layout.pager_item, container, false);
        ImageView image = (ImageView) pagerItem.findViewById(R.id.pager_item_imageView);
        ProgressBar progressBar = (ProgressBar) pagerItem.findViewById(R.id.pager_item_progressBar);
        ProductImage productImage = items.get(position);

        if (productImage != null) {
            // Visibility is reset each time a page is built, hiding the indicator for a single
            // item.
            if (items.size() == 1) {
                activity.indicatorLayout.setVisibility(View.INVISIBLE);
            } else {
                activity.indicatorLayout.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(productImage.getImageUrl())) {
                final String imageUrl = productImage.getImageUrl();
                // Clearing the image first prevents an earlier bitmap from showing while the new
                // one loads.
                image.setImageResource(0);
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                int height = (int) activity.getResources().getDimension(R.dimen.pdp_img_height);
                // square decode size with the same pixel count as the target area
                int len = (int) Math.ceil(Math.sqrt(width * height));

                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(
                        this, progressBar, imageUrl, width, height, image);
                // Picasso decodes to a len-by-len square with centerInside and applies
                // ResizeTransformation at the screen width and image height. On failure,
                // ImageLoadCallback retries without the square resize.
                imageLoader.load(imageUrl)
                        .resize(len, len)
                        .transform(new ResizeTransformation(width, height))
                        .centerInside()
                        .into(image, imageLoadCallback);
            } else {
                // An empty URL shows the no-image drawable directly and skips loading. The
                // progress bar is left untouched.
                image.setImageResource(R.drawable.icon_product_no_image);
            }
        }
        // The position is stored as the view tag, and the click listener receives it as well.
        image.setTag(Integer.valueOf(position));
        image.setOnClickListener(new PagerImageClickListener(
                this, position));
        // The root view is added to the container and returned, which keeps isViewFromObject and
        // destroyItem consistent.
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
