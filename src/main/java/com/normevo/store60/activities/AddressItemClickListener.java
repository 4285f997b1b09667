/*
 * Marks the tapped row of the addresses list as picked by storing its position in the adapter and
 * redrawing. getView then moves the selected icon to that row, and AddressSelectClickListener
 * later submits that row's address.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class  AddressItemClickListener implements AdapterView.OnItemClickListener {

    final MyAddressesActivity activity;

    AddressItemClickListener(MyAddressesActivity activity) {

        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            activity.adapter.selectedPosition = position;
            activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {

            // Any failure is sent as an error report carrying the app id and API key strings and
            // this class's simple name.
            ErrorReportTask errorReportTask = new ErrorReportTask(activity, e, activity.getResources().getString(R.string.app_id), activity.getResources().getString(R.string.api_key), getClass().getSimpleName());
            errorReportTask.execute();
        }

    }
}
