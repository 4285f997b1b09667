package com.normevo.store60.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.normevo.store60.R;

/**
 * Opens this app's store listing and tries the market: scheme first.
 */
class RateAppClickListener implements View.OnClickListener {

    final DialogShowListener dialogHost;

    RateAppClickListener(DialogShowListener dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(View v) {
        String appPackageName = dialogHost.activity.getPackageName();
        try {
            dialogHost.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            dialogHost.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialogHost.activity.getString(R.string.play_store_base_url) + appPackageName)));
        }
    }
}
