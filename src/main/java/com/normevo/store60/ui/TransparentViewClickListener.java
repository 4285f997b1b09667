/*
 * Attached to CartFragment's transparent overlay, which PlaceOrderClickListener and
 * TryAgainListener show before a request; a tap on it does nothing.
 */
package com.normevo.store60.ui;

import android.view.View;

/**
 * Empty handler: it makes the cart overlay clickable so it swallows taps while a request runs.
 */
class TransparentViewClickListener implements View.OnClickListener {
    final CartFragment host;

    TransparentViewClickListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

    }
}
