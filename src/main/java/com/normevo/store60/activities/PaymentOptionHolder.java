/*
 * Holds the label and selection icon of one payment option row, so a recycled row view needs no
 * new lookups.
 */
package com.normevo.store60.activities;

import android.widget.ImageView;
import android.widget.TextView;

class PaymentOptionHolder {
	TextView label;
	ImageView selectedIcon;
	final PaymentOptionsAdapter adapter;
	PaymentOptionHolder(PaymentOptionsAdapter adapter) { this.adapter = adapter; }		
}
