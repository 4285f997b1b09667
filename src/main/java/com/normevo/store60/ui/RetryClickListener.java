/*
 * Retries the home screen from the error view. Online, it shows the full-screen bar and sends the
 * popular, collections, product page and config requests, each counted; offline, it keeps the
 * error view with the no-internet text.
 */
package com.normevo.store60.ui;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

// retry listener
class RetryClickListener implements View.OnClickListener {
    final HomeFragment owner;

    RetryClickListener(HomeFragment fragment) {
        owner = fragment;
    }


    @Override
    public void onClick(View v) {
        if (owner.networkHelper.isConnected()) {
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.errorView.setVisibility(View.GONE);
            owner.sendRequest(2, null);
            owner.sendRequest(3, null);
            Bundle data = new Bundle();
            // Unlike loadProducts, no last product is attached; only TAG and SIZE are sent.
            data.putString("TAG", owner.requestTag);
            data.putInt("SIZE", HomeFragment.products.size());
            owner.sendRequest(18, data);
            owner.sendRequest(29, null);


        } else {
            owner.errorView.setVisibility(View.VISIBLE);
            owner.errorText.setText(owner.getResources().getString(R.string.check_internet));
        }

    }
}
