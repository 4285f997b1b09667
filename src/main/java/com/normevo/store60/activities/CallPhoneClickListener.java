/*
 * Click handler that dials the contact phone number, asking for the CALL_PHONE permission first
 * when it is not yet granted.
 */
package com.normevo.store60.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {

    final ContactUsActivity activity;

    CallPhoneClickListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dashes are stripped, so "12-34-56" becomes "123456". The result is stored on the
        // activity before the permission check, so it is already set if dialing happens later.
        this.activity.dialNumber = this.activity.phoneNumber.replaceAll("-", "");
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this.activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 identifies this request when the permission result is delivered to
            // the activity.
            ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            this.activity.dialPhone();
        }
    }
}
