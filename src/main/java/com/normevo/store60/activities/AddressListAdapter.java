/*
 * Feeds the saved addresses of MyAddressesActivity into a list view, one row per Address, and
 * tracks which row is picked. AddressItemClickListener writes selectedPosition and
 * AddressSelectClickListener reads it. getView draws the picked row with a tinted selected icon
 * and every other row with a grey circle. Rows reuse their views through AddressViewHolder, and
 * each drawn row gets fresh edit and remove listeners. Whether the edit and remove controls show
 * depends on the host's editAvailable and removeAvailable flags, which are read again on every
 * redraw.
 */
package com.normevo.store60.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.utils.ErrorReportTask;

class  AddressListAdapter extends BaseAdapter {
    /**
     * Supplies the edit and remove flags and is the activity the row listeners start screens from;
     * error reports from getView also go through it.
     */
    final MyAddressesActivity host;
    /**
     * Supplies the layout inflater and the resources used when drawing rows.
     */
    MyAddressesActivity activity;
    ArrayList<Address> addresses;
    /**
     * Index into addresses of the picked row, or -1 when no row is picked; it starts at -1.
     */
    int selectedPosition = -1;

    public AddressListAdapter(MyAddressesActivity myAddressesActivity,
                              MyAddressesActivity activity, ArrayList addresses) {
        this.host = myAddressesActivity;
        this.activity = activity;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // The row count is the list size, so addresses must be non-null; an empty list draws no
        // rows.
        return this.addresses.size();
    }

    /**
     * Replaces the list and redraws. selectedPosition is kept as it is, so it now refers to a row
     * of the new list; past the end of a shorter list, no row is selected.
     */
    public void setAddresses(ArrayList<Address> addresses) {
        this.addresses = addresses;
        if (selectedPosition >= addresses.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressViewHolder addressViewHolder;
        View vi = convertView;
        try {
            LayoutInflater mInflater = activity.getLayoutInflater();

            // A recycled row already carries its holder as its tag, so the findViewById lookups
            // below run only once per inflated row.
            if (convertView != null) {
                addressViewHolder = (AddressViewHolder) vi.getTag();
            } else {
                vi = mInflater.inflate(R.layout.activity_myaddresses_item,
                        null);
                addressViewHolder = new AddressViewHolder(this);
                addressViewHolder.bottomView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_bottom_view);
                addressViewHolder.borderView = vi
                        .findViewById(R.id.myaddresses_border_view);
                addressViewHolder.editView = (LinearLayout) vi
                        .findViewById(R.id.myaddresses_item_row_edit_view);
                addressViewHolder.removeView = (LinearLayout) vi
                        .findViewById(R.id.myaddresses_item_row_remove_view);
                addressViewHolder.nameView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_name);
                addressViewHolder.mobileView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_mobile);
                addressViewHolder.addressView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_address);
                addressViewHolder.cityView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_city);
                addressViewHolder.stateView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_state);
                addressViewHolder.countryView = (TextView) vi
                        .findViewById(R.id.myaddresses_item_row_country);
                addressViewHolder.selectedIconView = (ImageView) vi
                        .findViewById(R.id.myaddresses_item_row_address_selected);
                vi.setTag(addressViewHolder);
            }

            // For example, with selectedPosition 2, row 2 gets the selected icon tinted #27ddce
            // and rows 0, 1 and 3 get the grey-tinted circle. Both branches set the image and the
            // tint because a recycled view may still show the other state.
            if (selectedPosition != -1 && selectedPosition == position) {
                addressViewHolder.selectedIconView
                        .setImageResource(R.drawable.icon_address_selected);
                addressViewHolder.selectedIconView.setColorFilter(Color.parseColor("#27ddce"));
            } else {
                addressViewHolder.selectedIconView
                        .setImageResource(R.drawable.circle_with_border_drawable);
                addressViewHolder.selectedIconView.setColorFilter(activity.getResources().getColor(R.color.divider_gray_color));
            }

            Address address = addresses.get(position);

            addressViewHolder.nameView.setText(address.getName());
            addressViewHolder.mobileView.setText("Mobile: "
                    + address.getMobile());
            addressViewHolder.addressView.setText(address.getAddress());
            addressViewHolder.cityView
                    .setText(address.getCity()
                            + " - "
                            + address.getPincode());
            addressViewHolder.stateView.setText(address.getState());
            addressViewHolder.countryView.setText(address.getCountry());
            // The remove check below runs after this one and sets bottomView again, so
            // bottomView's final state follows removeAvailable, while editView follows
            // editAvailable.
            if (host.editAvailable) {
                addressViewHolder.bottomView.setVisibility(View.VISIBLE);
                addressViewHolder.editView.setVisibility(View.VISIBLE);
            } else {
                addressViewHolder.bottomView.setVisibility(View.GONE);
                addressViewHolder.editView.setVisibility(View.GONE);
            }
            if (host.removeAvailable) {
                addressViewHolder.bottomView.setVisibility(View.VISIBLE);
                addressViewHolder.removeView.setVisibility(View.VISIBLE);
            } else {
                addressViewHolder.bottomView.setVisibility(View.GONE);
                addressViewHolder.removeView.setVisibility(View.GONE);
            }

            // With both flags false, the bottom view and the border are hidden; with either flag
            // true, the border shows.
            if (!host.editAvailable && !host.removeAvailable) {
                addressViewHolder.bottomView.setVisibility(View.GONE);
                addressViewHolder.borderView.setVisibility(View.GONE);
            } else {
                addressViewHolder.borderView.setVisibility(View.VISIBLE);
            }

            // The edit listener captures this row's position and looks the address up when
            // clicked; the remove listener takes no position.
            addressViewHolder.editView
                    .setOnClickListener(new EditAddressClickListener(this, position));

            addressViewHolder.removeView
                    .setOnClickListener(new RemoveAddressClickListener(this));

            return vi;
        } catch (Exception e) {

            // On any exception the error is reported through the host and vi is returned as it
            // stands. That is the recycled view, or the inflated row if inflation succeeded, or
            // null.
            ErrorReportTask errorReportTask = new ErrorReportTask(host, e, host.getResources().getString(R.string.app_id), host.getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorReportTask.execute();
        }

        return vi;
    }

}
