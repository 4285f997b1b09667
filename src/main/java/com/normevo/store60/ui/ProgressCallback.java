package com.normevo.store60.ui;

import android.view.View;

/**
 * Image load callback: a() shows the header image and b() hides the banner.
 */
class ProgressCallback implements com.d.b.m {
    final CategoriesFragment host;

    ProgressCallback(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public void a() {

        this.host.headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void b() {
        this.host.hideBanner();
    }
}
