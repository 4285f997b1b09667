/*
 * Item click handler that passes the tapped position to categoryAdapter.select on FilterActivity2.
 * Any exception from that call is reported through ErrorReportTask instead of reaching the list.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterOptionClickListener implements AdapterView.OnItemClickListener {

    final FilterActivity2 activity;

    FilterOptionClickListener(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            this.activity.categoryAdapter.select(position);
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }
}
