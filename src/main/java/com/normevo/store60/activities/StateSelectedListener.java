/*
 * Selection handler on a spinner whose entries follow activity.countries, after one leading extra
 * entry. Choosing a real entry clears the cities list, shows the wait dialog and sends a type 22
 * request tagged with the states string, carrying that country.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.utils.ErrorReportTask;

class StateSelectedListener implements AdapterView.OnItemSelectedListener {

    final EditAddressActivity activity;

    StateSelectedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (activity.countries.size() != 0) {
                // Position 0 sends nothing. Other positions map one lower into countries, so
                // position 1 sends countries.get(0).
                if (position != 0) {
                    //reset cities list
                    activity.cities = new ArrayList<>();
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
                    activity.progressDialog.show();
                    Bundle bundle = new Bundle();
                    //sending request to get states of the selected country
                    bundle.putString("TAG", activity.getString(R.string.states));
                    bundle.putSerializable(activity.getString(R.string.message), activity.countries.get(position - 1));
                    activity.sendRequest(22, bundle);
                }
            }
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(activity, e,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    activity.getClass().getSimpleName());
            task.execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
