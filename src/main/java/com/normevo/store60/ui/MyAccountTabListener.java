/*
 * Switches the profile page to the account tab by setting the selection flag, hiding the
 * favourites list and empty-state layout, and recolouring both tab labels.
 */
package com.normevo.store60.ui;

import android.view.View;

import com.normevo.store60.R;

class MyAccountTabListener implements View.OnClickListener {

    private final ProfilePageFragment fragment;

    MyAccountTabListener(ProfilePageFragment profilePageFragment) {
        this.fragment = profilePageFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.myAccountSelected = true;
        fragment.favouriteList.setVisibility(View.GONE);
        fragment.showMyAccountView();
        fragment.emptyFavouriteLayout.setVisibility(View.GONE);
        fragment.myAccountTab.setTextColor(fragment.getResources().getColor(R.color.title_background_color));
        fragment.favouriteTab.setTextColor(fragment.defaultTextColor);
    }
}
