/*
 * Submits the picked address from the addresses list. With a row selected, it shows a progress
 * dialog and sends request 22 carrying that Address; with nothing selected, it only shows a toast.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

class  AddressSelectClickListener implements View.OnClickListener {

    final MyAddressesActivity activity;

    AddressSelectClickListener(MyAddressesActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if(activity.adapter.selectedPosition != -1) {
            activity.progressDialog.setTitle(activity.getResources().getString(R.string.check_pincode));
            activity.progressDialog.setMessage(activity.getResources()
                    .getString(R.string.please_wait_msg));

            activity.progressDialog.show();


            Bundle bundle = new Bundle();
            // The same add string serves as the TAG value and as the key the Address is stored
            // under, so one string both labels the request and keys the address.
            bundle.putString("TAG", activity.getString(R.string.add));
            bundle.putSerializable(activity.getString(R.string.add), activity.adapter.addresses.get(activity.adapter.selectedPosition));

            // 22: postcode check for the selected address
            activity.sendRequest(22, bundle);
        } else {
            activity.showToast("Please add address for delivery.");
        }
    }
}
