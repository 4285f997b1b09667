/*
 * Click handler for the category list. It shows the values of the tapped category by building a
 * new FilterValuesAdapter for it and setting that adapter on valuesList.
 */
package com.normevo.store60.activities;

import android.view.View;
import android.widget.AdapterView;

import com.normevo.store60.R;

import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterCategoryClickListener implements AdapterView.OnItemClickListener {

    final FilterActivity2 activity;

    FilterCategoryClickListener(FilterActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            FilterCategory category = this.activity.categories.get(position);
            this.activity.valuesAdapter = new FilterValuesAdapter(this.activity, category);
            this.activity.valuesList.setAdapter(this.activity.valuesAdapter);
            // The index is stored before notifyDataSetChanged so the category list redraws with
            // the new selection. A bad position throws at categories.get before any state changes,
            // and the catch below reports it.
            this.activity.selectedCategoryIndex = position;
            this.activity.categoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorReportTask task = new ErrorReportTask(this.activity, e,
                    this.activity.getResources().getString(R.string.app_id),
                    this.activity.getResources().getString(R.string.api_key),
                    getClass().getSimpleName());
            task.execute();
        }
    }
}
