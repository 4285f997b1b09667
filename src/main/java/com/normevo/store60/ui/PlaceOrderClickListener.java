/*
 * Handles the cart's place-order tap. When the network is up, it covers the screen with the
 * progress bar and an overlay, then hands the request to the host activity through sendToActivity.
 * Any exception is reported through ErrorReportTask instead of being thrown.
 */
package com.normevo.store60.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * "Place order" button. Asks the service (request 17, ID get_view_type) how checkout goes on and
 * whether the user is logged in; handlePlaceOrderResponse acts on the reply. Offline, only a
 * message is shown.
 */
class PlaceOrderClickListener implements View.OnClickListener {
    final CartFragment host;

    PlaceOrderClickListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        try {
            if (host.networkHelper.isNetworkAvailable()) {
                // The progress bar and overlay go up before the request is sent, so the overlay
                // takes further taps while the request runs.
                host.progressBar.setVisibility(View.VISIBLE);
                host.transparentView.setVisibility(View.VISIBLE);
                // The overlay is made see-through, so only the progress bar shows, but it still
                // blocks touches.
                host.transparentView.setBackgroundColor(Color.TRANSPARENT);
                Bundle bundle = new Bundle();
                bundle.putString("ID", host.getString(R.string.get_view_type));
                bundle.putString("TAG", host.getString(R.string.is_user_loged_in));
                host.sendToActivity(17, bundle);
            } else {
                host.showMessage(host.getString(R.string.check_internet));
            }
        } catch (Exception e) {
            new ErrorReportTask(host.getActivity(), e, host.getResources().getString(R.string.app_id),
                    host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
