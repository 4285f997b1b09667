/*
 * Returning true for the back-down event marks it consumed, so the view's default back handling
 * never sees it. Every other event returns false and passes on.
 */
package com.normevo.store60.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes the back key's down event so the user cannot leave checkout. Other keys and the up
 * event pass through.
 */
class CheckoutBackKeyListener implements View.OnKeyListener {
    final CheckoutWebViewFragment fragment;

    CheckoutBackKeyListener(CheckoutWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // For example, back-down gives true, while back-up or any other key gives false.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
    }
}
