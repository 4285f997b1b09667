/*
 * Clears the account-tab flag before showing favourites, so an empty wishlist shows the
 * empty-state layout and not a blank page.
 */
package com.normevo.store60.ui;

import android.view.View;

class FavouriteTabListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    FavouriteTabListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.myAccountSelected = false;
        fragment.showFavourites();
    }
}
