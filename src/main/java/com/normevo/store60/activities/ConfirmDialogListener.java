package com.normevo.store60.activities;

import android.content.DialogInterface;

/**
 * Dialog button callback that holds the bank deposit confirm listener it was built with.
 */
class  ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BankDepositConfirmClickListener owner;

    ConfirmDialogListener(BankDepositConfirmClickListener owner) {

        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
