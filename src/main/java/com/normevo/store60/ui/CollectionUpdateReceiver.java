/*
 * Refreshes the CategoriesFragment list when a broadcast reports updated data. bindList runs for
 * the category and smart collection types, and for the custom collection type only when the size
 * extra is exactly 50.
 */
package com.normevo.store60.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

public class CollectionUpdateReceiver extends BroadcastReceiver {
    final CategoriesFragment host;

    public CollectionUpdateReceiver(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra leaves type null. The equalsIgnoreCase call inside the try then
        // throws, and the error is reported.
        String type = intent.getStringExtra("type");
        try {
            if (type.equalsIgnoreCase(host.getString(R.string.category))) {

                host.bindList();

            } else if (type.equalsIgnoreCase(host.getString(R.string.custom_collection))) {
                // A missing size extra defaults to 0, which skips the rebind.
                int size = intent.getIntExtra("size", 0);
                if (size == 50) {
                    host.bindList();
                }

            } else if (type.equalsIgnoreCase(host.getString(R.string.smart_collection))) {

                host.bindList();

            }
        } catch (Exception ex) {
            new ErrorReportTask(host.activity, ex, host.getResources().getString(R.string.app_id), host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }


}
