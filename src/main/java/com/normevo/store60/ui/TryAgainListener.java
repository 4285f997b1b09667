/*
 * Retries the cart validation after a failed order. It closes the dialog, blocks the screen with
 * the progress bar and see-through overlay, then calls sendValidateCart.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * "Try Again" on the order-failed dialog: validates the cart again under the overlay;
 * handleValidateResponse clears the overlay and re-syncs the lines.
 */
class TryAgainListener implements DialogInterface.OnClickListener {
    final CartFragment host;

    TryAgainListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        host.progressBar.setVisibility(View.VISIBLE);
        host.transparentView.setVisibility(View.VISIBLE);
        host.transparentView.setBackgroundColor(Color.TRANSPARENT);
        // The overlay is already up when the call is made, so taps are blocked from the moment the
        // request starts.
        host.sendValidateCart();
    }
}
