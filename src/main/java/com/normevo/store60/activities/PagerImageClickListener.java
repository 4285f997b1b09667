/*
 * Opens the full-screen viewer for a tapped product pager image.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.ProductImage;

class PagerImageClickListener implements View.OnClickListener {
    final ProductImagePagerAdapter adapter;
    final int position;
    PagerImageClickListener(ProductImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // URLs are gathered from the adapter's items in order, and entries with empty URLs, such
        // as the no-image placeholder, are skipped.
        ArrayList<String> imageUrls = new ArrayList<String>();
        for (int index = 0; index < adapter.items.size(); index++) {
            ProductImage productImage = adapter.items.get(index);
            String imageUrl = productImage.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
            }
        }

        // When no item has a URL, the click does nothing. This is the case for a product shown
        // only by the placeholder.
        if (imageUrls.size() > 0) {
            Intent fullScreenIntent = new Intent(adapter.activity, ProductFullScreenActivity.class);
            // The tapped pager position and the URL list are passed as extras. The screen change
            // then uses left-in/right-out slides.
            fullScreenIntent.putExtra("position", position);
            fullScreenIntent.putStringArrayListExtra("imageUrls", imageUrls);
            adapter.activity.startActivity(fullScreenIntent);
            adapter.activity.overridePendingTransition(
                    R.anim.shopify_left_in,
                    R.anim.shopify_right_out);
        }
    }
}
