/*
 * Opens the address editor from the addresses screen with no extras, so no address is handed to
 * it, unlike EditAddressClickListener, which passes the tapped row's address under "TAG".
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

class  AddAddressClickListener implements View.OnClickListener {

    final MyAddressesActivity activity;

    AddAddressClickListener(MyAddressesActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAddressActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
