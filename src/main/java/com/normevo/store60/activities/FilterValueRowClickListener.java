/*
 * Handles a tap anywhere on a filter value row. It does the same toggle as the checkbox listener:
 * it flips the value at the bound position and reports the change to updateSelection. Any
 * exception is reported through ErrorReportTask instead of being thrown.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.models.ListItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterValueRowClickListener implements View.OnClickListener {
    final FilterValuesAdapter adapter;
    final int position;
    final FilterValueViewHolder holder;

    FilterValueRowClickListener(FilterValuesAdapter adapter, int position, FilterValueViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        try {
            // position is fixed when getView binds the row. A new listener is made on every bind,
            // so it follows recycling.
            ListItem value = adapter.category.getValues().get(position);
            value.setChecked(!value.isChecked());
            adapter.activity.updateSelection(adapter.activity.selectedCategoryIndex,
                    value.isChecked());

            // A row tap does not touch the box, so this line alone makes the tick show the new
            // state.
            holder.checkBox.setChecked(value
                    .isChecked());
        } catch (Exception e) {
            new ErrorReportTask(adapter.activity, e,
                    adapter.activity.getResources().getString(R.string.app_id), adapter.activity
                    .getResources().getString(
                    R.string.api_key), getClass().getSimpleName())
                    .execute();
        }

    }
}
