/*
 * Second stage of a pager image load. It hides the parent callback's progress bar in either
 * outcome, and on failure shows the no-image placeholder drawable.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

class ImageFallbackCallback implements com.squareup.picasso.Callback {
    final ImageLoadCallback parent;

    ImageFallbackCallback(ImageLoadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        this.parent.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        this.parent.progressBar.setVisibility(View.GONE);
        this.parent.imageView.setImageResource(R.drawable.icon_product_no_image);
    }
}
