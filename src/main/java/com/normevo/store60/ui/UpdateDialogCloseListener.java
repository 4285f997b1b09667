/*
 * Holds the dialog it must close, given at construction, and dismisses it on tap; the CartFragment
 * reference is kept but nothing else happens.
 */
package com.normevo.store60.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Header button of the "update cart" dialog; the dialog is not cancelable, so this is its only
 * way out.
 */
class UpdateDialogCloseListener implements View.OnClickListener {
    final CartFragment host;
    final Dialog dialog;

    UpdateDialogCloseListener(CartFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
