/*
 * Hands StaticScreenActivity the return-order layout and the text_return title; the base class
 * does the rest.
 */
package com.normevo.store60.activities;

import com.normevo.store60.R;

/**
 * Return request screen for an order; static, like MyOrdersDetailsActivity. It makes no service requests.
 */
public class ReturnOrderActivity extends StaticScreenActivity {

	public ReturnOrderActivity() {
		super(R.layout.activity_return_order, R.string.text_return);
	}
}
