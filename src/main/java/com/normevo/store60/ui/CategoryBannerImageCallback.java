/*
 * Picasso callback for the categories header: a successful load makes the host's header image
 * visible, and a failed load is left to the host's hideBanner to handle.
 */
package com.normevo.store60.ui;

import android.view.View;

/**
 * Image load callback: onSuccess() shows the header image and onError() hides the banner.
 */
class CategoryBannerImageCallback implements com.squareup.picasso.Callback {
    final CategoriesFragment host;

    CategoryBannerImageCallback(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public void onSuccess() {

        this.host.headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        this.host.hideBanner();
    }
}
