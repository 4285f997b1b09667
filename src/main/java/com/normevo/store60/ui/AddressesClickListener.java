/*
 * Opens the saved-addresses screen when the bound view is clicked, building the intent from the
 * application context and starting it through the profile fragment.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.activities.MyAddressesActivity;

class AddressesClickListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    AddressesClickListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent addressesIntent = new Intent(view.getContext().getApplicationContext(),
            MyAddressesActivity.class);
        fragment.startActivity(addressesIntent);
    }
}
