/*
 * Reads the coupon field of the host CartFragment at tap time and passes a Bundle whose TAG is the
 * is_user_loged_in string to host.sendToActivity. The reply comes back with code 8, which
 * CartMessageHandler hands to the coupon response handler.
 */
package com.normevo.store60.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

/**
 * "Apply" text of the coupon box. Like the keyboard action on the coupon field, a non-blank coupon
 * first asks for the login state (request 8); handleLoginCheck then applies it. A blank coupon
 * sends nothing.
 */
class ApplyCouponClickListener implements View.OnClickListener {
    final CartFragment host;

    ApplyCouponClickListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes an all-space field blank; the coupon text itself is not put in the
        // bundle.
        String coupon = this.host.couponEditText
                .getText().toString().trim();
        if (!TextUtils.isEmpty(coupon)) {
            Bundle bundle = new Bundle();
            bundle.putString("TAG", this.host.getString(R.string.is_user_loged_in));
            this.host.sendToActivity(8, bundle);
        }
    }
}
