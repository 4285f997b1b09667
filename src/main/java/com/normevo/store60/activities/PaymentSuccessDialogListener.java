/*
 * On the dialog button, closes the activity held by the owning BankDepositConfirmClickListener and
 * opens the thank-you screen. It passes that activity's paymentAmount and orderId as
 * "payment_amount" and "orderId".
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.normevo.store60.R;

class  PaymentSuccessDialogListener implements DialogInterface.OnClickListener {

    final BankDepositConfirmClickListener owner;

    PaymentSuccessDialogListener(BankDepositConfirmClickListener owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.activity, ThankYouActivity.class);
        intent.putExtra("payment_amount", owner.activity.paymentAmount);
        intent.putExtra("orderId", owner.activity.orderId);

        // finish only marks the activity to close, so starting the next screen after it still
        // works and the paying screen does not stay beneath the thank-you screen.
        owner.activity.finish();
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(
                R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
