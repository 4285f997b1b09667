/*
 * Refreshes the search screen's category adapter when a broadcast's type extra names the category,
 * custom collection or smart collection kind. The type is compared case-insensitively against
 * string resources.
 */
package com.normevo.store60.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class SearchBroadcastReceiver extends BroadcastReceiver {

    final SearchProductActivity searchActivity;

    public SearchBroadcastReceiver( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra gives null, so equalsIgnoreCase throws and the catch reports the
        // error instead of refreshing.
        String broadcastType = intent.getStringExtra("type");
        try {
            if (broadcastType.equalsIgnoreCase(searchActivity.getString(R.string.category))) {
                searchActivity.updateCategoryAdapter();
            }
            else if (broadcastType.equalsIgnoreCase(searchActivity.getString(R.string.custom_collection))) {
                // Custom collections trigger a refresh only when the size extra is exactly 50; a
                // missing size extra defaults to 0 and is ignored.
                int collectionLength = intent.getIntExtra("size", 0);
                if (collectionLength == 50)
                    searchActivity.updateCategoryAdapter();
            }
            else if (broadcastType.equalsIgnoreCase(searchActivity.getString(R.string.smart_collection)))
                searchActivity.updateCategoryAdapter();
        } catch (Exception e) {
            new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
