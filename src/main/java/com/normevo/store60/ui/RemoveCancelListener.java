/*
 * Dismissing is its only effect, so no request is sent and the cart and CartFragment state are
 * left as they were.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

/**
 * "Cancel" on the remove-item dialog: closes it and keeps the item.
 */
class RemoveCancelListener implements DialogInterface.OnClickListener {
    final CartFragment host;

    RemoveCancelListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
