/*
 * Acts only when the click leaves the box unchecked; checking it again sends nothing. When online,
 * it shows the progress bar and a see-through overlay, then asks the activity to remove the coupon
 * shown in the applied-coupon text, trimmed. Nothing here hides the bar or overlay again.
 * Exceptions are reported through ErrorReportTask instead of reaching the view.
 */
package com.normevo.store60.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Checkbox of the applied coupon. Unchecking it removes the coupon (request 35, TAG tag_remove)
 * under the overlay; the replies go to handleCouponResponse. Offline the box is checked again.
 */
class CouponCheckClickListener implements View.OnClickListener {
    final CartFragment host;

    CouponCheckClickListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        try {
            CheckBox checkBox = (CheckBox) v;
            if (!checkBox.isChecked()) {
                if (host.networkHelper.isNetworkAvailable()) {
                    host.progressBar.setVisibility(View.VISIBLE);
                    host.transparentView.setVisibility(View.VISIBLE);
                    host.transparentView.setBackgroundColor(Color.TRANSPARENT);
                    Bundle data = new Bundle();
                    data.putString("TAG", host.getString(R.string.tag_remove));
                    data.putString(host.getString(R.string.coupon),
                            host.appliedCouponCodeTextView.getText().toString().trim());
                    // 35 is the code that CouponResponseHandler routes to handleCouponResponse.
                    host.sendToActivity(35, data);
                } else {
                    // Restores the check so the box again matches the coupon, which nothing has
                    // removed.
                    checkBox.setChecked(true);
                    host.showMessage(host.getString(R.string.check_internet));
                }
            }
        } catch (Exception e) {
            new ErrorReportTask(host.getActivity(), e, host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
