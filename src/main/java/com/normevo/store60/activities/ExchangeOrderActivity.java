/*
 * Fixed exchange screen that passes only its layout and title string to StaticScreenActivity.
 */
package com.normevo.store60.activities;

import com.normevo.store60.R;

/**
 * Exchange request screen for an order; static, like MyOrdersDetailsActivity. It makes no service requests.
 */
public class ExchangeOrderActivity extends StaticScreenActivity {

	public ExchangeOrderActivity() {
		super(R.layout.activity_exchange_order, R.string.text_exchange);
	}
}
