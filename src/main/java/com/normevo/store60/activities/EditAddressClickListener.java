/*
 * Opens the address editor for one row, passing that row's Address under "TAG" and starting it
 * from the adapter's host. The index is fixed when getView builds the row, but the address is read
 * from the adapter's current list when clicked.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class EditAddressClickListener implements View.OnClickListener {
    final AddressListAdapter adapter;
    final int position;

    EditAddressClickListener(AddressListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.host, EditAddressActivity.class);
        intent.putExtra("TAG", adapter.addresses.get(position));
        adapter.host.startActivity(intent);
        adapter.host.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }

}
