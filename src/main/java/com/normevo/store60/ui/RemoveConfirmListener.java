/*
 * Carries one cart index from the moment the remove dialog is built until the confirm tap. At that
 * point CartFragment.deleteCartItem receives the index unchanged and does the removal.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

/**
 * "Yes" on the remove-item dialog. It deletes the cart entry at the index captured when the
 * dialog was built.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final CartFragment host;
    private final int position;

    RemoveConfirmListener(CartFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteCartItem(position);
    }
}
