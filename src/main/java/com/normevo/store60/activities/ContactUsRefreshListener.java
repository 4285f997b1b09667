/*
 * Retry click handler. It shows the progress bar, hides the error panel, then resends the type 21
 * request whose reply ContactUsHandler handles.
 */
package com.normevo.store60.activities;

import android.view.View;

class ContactUsRefreshListener implements View.OnClickListener {

    final ContactUsActivity activity;

    ContactUsRefreshListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
        this.activity.errorPanel.setVisibility(View.GONE);
        this.activity.sendRequest(21, null);
    }
}
