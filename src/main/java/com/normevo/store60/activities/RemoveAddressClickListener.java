/*
 * Answers a tap on a row's remove control with a fixed toast through the adapter's host; the
 * address list itself is not changed.
 */
package com.normevo.store60.activities;

import android.view.View;

class RemoveAddressClickListener implements View.OnClickListener {
    final AddressListAdapter adapter;

    RemoveAddressClickListener(AddressListAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.host.showToast("API is not available!!");
    }

}
