/*
 * Holds the views of one address row, found once when the row is inflated and stored as the row's
 * tag, so AddressListAdapter.getView can refill a recycled row without looking its views up again.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class  AddressViewHolder {
    final AddressListAdapter adapter;
    TextView nameView;
    TextView mobileView;
    TextView addressView;
    TextView cityView;
    TextView stateView;
    TextView countryView;
    LinearLayout editView;
    LinearLayout removeView;
    TextView bottomView;
    View borderView;
    ImageView selectedIconView;

    AddressViewHolder(AddressListAdapter addressListAdapter) {
        this.adapter = addressListAdapter;
    }
}
