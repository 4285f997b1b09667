package com.normevo.store60.activities;

import com.normevo.store60.R;

/**
 * Cashback screen; static. It makes no service requests.
 */
public class CashbackActivity extends StaticScreenActivity {

	public CashbackActivity() {
		super(R.layout.activity_cashback, R.string.text_my_cashback);
	}
}
