/*
 * Shared click handler for the edit-address buttons, dispatching on view id to verifyAddress or
 * submitAddress. Clicks from views with any other id do nothing.
 */
package com.normevo.store60.activities;

import android.view.View;

import com.normevo.store60.R;

class EditAddressButtonListener implements View.OnClickListener {

    final EditAddressActivity activity;

    EditAddressButtonListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editaddressactivity_verify_button: {
                activity.verifyAddress();
            }
            break;
            case R.id.editaddressactivity_submit_button: {
                activity.submitAddress();
            }
            break;
        }
    }
}
