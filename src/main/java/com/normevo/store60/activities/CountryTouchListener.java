/*
 * Touch handler that loads the country list on demand. On a finger lift while activity.countries
 * is still empty, it shows the wait dialog and sends a type 22 request tagged with the countries
 * string.
 */
package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.normevo.store60.R;

class CountryTouchListener implements View.OnTouchListener {

    final EditAddressActivity activity;

    CountryTouchListener(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.countries.size() == 0) {
            activity.progressDialog.setMessage(activity.getResources().getString(R.string.please_wait_msg));
            activity.progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("TAG", activity.getString(R.string.countries));
            //sending request for countries
            activity.sendRequest(22, bundle);
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
