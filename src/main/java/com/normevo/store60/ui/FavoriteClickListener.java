/*
 * The null check on cartHost lets the cart fragment run without a listener. When one is set, it
 * gets the fragment's class name as the source and the literal "Favourite" as the selection.
 */
package com.normevo.store60.ui;

import android.view.View;

/**
 * Favourites row in the cart footer. Asks the host to show the favourites; a host without
 * favourites ignores it.
 */
class FavoriteClickListener implements View.OnClickListener {
    final CartFragment host;

    FavoriteClickListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.cartHost != null) {
            host.cartHost.onSelection(host.getClass().getSimpleName(), "Favourite");
        }
    }
}
