/*
 * On Done it reads the trimmed coupon from the host's coupon field, not from the TextView passed
 * in. CouponResponseHandler routes the reply to request 8 to handleLoginCheck.
 */
package com.normevo.store60.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.normevo.store60.R;

/**
 * Handles the keyboard action on the coupon field. Only IME_ACTION_DONE is consumed; any other action
 * returns false, so the keyboard's default handling still runs.
 */
class CouponEditorActionListener implements TextView.OnEditorActionListener {
    final CartFragment host;

    CouponEditorActionListener(CartFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId,
                                  final KeyEvent event) {
        boolean isDone = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            isDone = true;
            String coupon = this.host.couponEditText
                    .getText().toString().trim();
            // A blank or whitespace-only coupon still consumes the action but sends nothing to the
            // activity.
            if (!TextUtils.isEmpty(coupon)) {
                Bundle bundle = new Bundle();
                bundle.putString("TAG", this.host.getString(R.string.is_user_loged_in));
                // Only the TAG goes into the bundle, and the coupon text stays in the field. For
                // example, typing "  SAVE10 " and pressing Done sends request 8 with just the tag.
                this.host.sendToActivity(8, bundle);

            }
        }
        return isDone;
    }
}
