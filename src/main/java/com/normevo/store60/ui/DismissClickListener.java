/*
 * Closes the given dialog when its view is clicked; HomeFragment uses it for the help dialog's
 * cancel image.
 */
package com.normevo.store60.ui;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final HomeFragment owner;
    final Dialog dialog;

    DismissClickListener(HomeFragment fragment, Dialog helpContents) {
        owner = fragment;
        dialog = helpContents;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
