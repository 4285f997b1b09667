/*
 * Opens the cashback screen when the bound view is clicked, building the intent from the
 * application context and starting it through the profile fragment.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.activities.CashbackActivity;

class CashbackClickListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    CashbackClickListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent cashbackIntent = new Intent(view.getContext().getApplicationContext(),
            CashbackActivity.class);
        fragment.startActivity(cashbackIntent);
    }
}
