package com.normevo.store60.activities;

import android.app.AlertDialog;
import android.view.View;

import com.normevo.store60.R;

/**
 * Asks the user to confirm the bank details were noted. Yes continues through
 * PaymentSuccessDialogListener, and Cancel goes through ConfirmDialogCancelListener.
 */
class BankDepositConfirmClickListener implements View.OnClickListener {

    final BankDepositActivity activity;

    BankDepositConfirmClickListener(BankDepositActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.confirm_noted_bank_details)
                .setPositiveButton("Yes, proceed.",
                        new PaymentSuccessDialogListener(this))
                .setNegativeButton("Cancel", new ConfirmDialogCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
