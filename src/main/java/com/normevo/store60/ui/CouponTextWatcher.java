/*
 * Ties the look of the host's apply-coupon text view to whether the coupon field is empty. Only
 * its background and text colour change; its click handling is not touched.
 */
package com.normevo.store60.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.normevo.store60.R;

/**
 * Restyles the apply-coupon button as the coupon text changes. Only onTextChanged does any work.
 */
class CouponTextWatcher implements TextWatcher {
    final CartFragment host;

    CouponTextWatcher(CartFragment host) {
        this.host = host;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * s holds the whole new text after each edit, so the check sees the full field. For example,
     * deleting the last character gives length 0 and the light style, and typing one character
     * switches back.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field selects the light style; any text selects the normal style.
        if (s.length() == 0) {
            this.host.applyCouponTextView
                    .setBackgroundResource(R.drawable.selected_rectangle_light_border);
            // Resources.getColor(int) is the form without a theme.
            this.host.applyCouponTextView
                    .setTextColor(this.host.getResources()
                            .getColor(R.color.title_light_background));
        } else {
            this.host.applyCouponTextView
                    .setBackgroundResource(R.drawable.selected_rectangle_border);
            this.host.applyCouponTextView
                    .setTextColor(this.host.getResources()
                            .getColor(R.color.title_background_color));
        }
    }

}
