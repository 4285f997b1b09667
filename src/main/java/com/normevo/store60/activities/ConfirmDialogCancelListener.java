/*
 * A DialogInterface.OnClickListener given to the bank deposit confirmation; it is built by
 * BankDepositConfirmClickListener and keeps that listener in owner.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;

/**
 * Cancel button of the bank deposit confirm dialog; it holds the confirm listener it was built
 * with.
 */
class  ConfirmDialogCancelListener implements DialogInterface.OnClickListener {
    /**
     * Set once in the constructor.
     */
    final BankDepositConfirmClickListener owner;

    ConfirmDialogCancelListener(BankDepositConfirmClickListener owner) {

        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
