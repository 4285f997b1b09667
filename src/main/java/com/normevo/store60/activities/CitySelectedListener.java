/*
 * Selection handler on a spinner whose entries follow activity.states, after one leading extra
 * entry. Picking a real entry shows the wait dialog and sends a type 22 request tagged with the
 * cities string, carrying that state. EditAddressHandler routes the type 22 reply.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class CitySelectedListener implements AdapterView.OnItemSelectedListener {

    final EditAddressActivity activity;

    CitySelectedListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (activity.states.size() != 0) {
                // Position 0 sends nothing. Other positions are shifted down by one into states,
                // so position 3 sends states.get(2).
                if (position != 0) {
                    activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
                    activity.progressDialog.show();
                    Bundle bundle = new Bundle();
                    //sending request to get cities in a state
                    bundle.putString("TAG", activity.getString(R.string.cities));
                    bundle.putSerializable(activity.getString(R.string.message), activity.states.get(position - 1));
                    activity.sendRequest(22, bundle);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a position past the end of states, is reported through
            // ErrorReportTask instead of escaping the selection callback.
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key),
                    this.activity.getClass().getSimpleName());
            task.execute();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
