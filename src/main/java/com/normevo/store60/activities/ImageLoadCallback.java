/*
 * First-stage Picasso callback for a product pager page. It keeps the progress bar, URL, target
 * size and image view so that a failed load can be retried. Success hides the progress bar.
 * Failure retries the same URL through the adapter's Picasso instance, with ImageFallbackCallback
 * handling that second attempt. The progress bar stays visible during the retry.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ru.truba.touchgallery.ResizeTransformation;

class ImageLoadCallback implements com.squareup.picasso.Callback {
    final ProgressBar progressBar;
    final String imageUrl;
    final int width;
    final int height;
    final ImageView imageView;
    final ProductImagePagerAdapter adapter;

    ImageLoadCallback(ProductImagePagerAdapter adapter, ProgressBar progressBar, String imageUrl,
                      int width, int height, ImageView imageView) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // retry without the resize step
        ImageFallbackCallback fallbackCallback = new ImageFallbackCallback(this);
        // The retry keeps ResizeTransformation with the full width and height but drops the square
        // resize and centerInside steps.
        adapter.imageLoader.load(imageUrl)
                .transform(new ResizeTransformation(width, height))
                .into(imageView, fallbackCallback);
    }
}
