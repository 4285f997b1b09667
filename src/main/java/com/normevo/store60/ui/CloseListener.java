/*
 * Dismissing alone leaves the cart screen and its state unchanged. The which argument is ignored,
 * so any button wired to this listener behaves the same.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

/**
 * "Close" on the order-failed dialog: only closes the dialog.
 */
class CloseListener implements DialogInterface.OnClickListener {
    final CartFragment host;

    CloseListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
