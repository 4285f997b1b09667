/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed;
 * MoreFragment uses it for Cancel in confirmLogout.
 */
package com.normevo.store60.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
    final MoreFragment fragment;

    DismissDialogListener(MoreFragment moreFragment){
        this.fragment = moreFragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
