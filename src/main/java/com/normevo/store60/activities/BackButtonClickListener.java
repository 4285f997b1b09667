/*
 * Hands a click on the attached view to the base activity's back-press handling, so it acts like
 * the system back key.
 */
package com.normevo.store60.activities;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackButtonClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
