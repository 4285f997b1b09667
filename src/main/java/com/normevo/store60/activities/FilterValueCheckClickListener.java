/*
 * Handles a tap on the checkbox of one filter value row. It flips the checked flag of the value at
 * the bound position in the adapter's category. It passes the activity's selected category index
 * and the new state to updateSelection, then sets the box to match the model. Any failure is sent
 * through ErrorReportTask.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.models.ListItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

class FilterValueCheckClickListener implements View.OnClickListener {

    final FilterValuesAdapter adapter;
    final int position;
    final FilterValueViewHolder holder;

    FilterValueCheckClickListener(FilterValuesAdapter adapter, int position, FilterValueViewHolder holder) {

        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            ListItem value = adapter.category.getValues().get(position);
            value.setChecked(!value.isChecked());
            // Sends the flag after flipping it, so updateSelection always gets the new state,
            // never the old one.
            adapter.activity.updateSelection(adapter.activity.selectedCategoryIndex,
                    value.isChecked());
            // The CheckBox has already toggled itself on the tap; this keeps it equal to the model
            // value.
            holder.checkBox.setChecked(value
                    .isChecked());
        } catch (Exception e) {
            // A failure, such as a position beyond a list that has shrunk, is reported with the
            // app's id and key string resources; the row stays as it was.
            new ErrorReportTask(adapter.activity, e,
                    adapter.activity.getResources().getString(R.string.app_id), adapter.activity
                    .getResources().getString(
                    R.string.api_key), getClass().getSimpleName())
                    .execute();
        }
    }

}
