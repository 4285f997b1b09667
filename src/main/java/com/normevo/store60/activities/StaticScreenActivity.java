package com.normevo.store60.activities;

import android.os.Bundle;
import android.view.Menu;

import com.normevo.store60.R;

/**
 * A static screen: a layout and a title, no service requests. Cashback, FAQ, return and exchange
 * requests are shown this way.
 */
abstract class StaticScreenActivity extends BaseActivity {

	private final int layout;
	private final int title;

	StaticScreenActivity(int layout, int title) {
		this.layout = layout;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		setTitle(getString(title));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
