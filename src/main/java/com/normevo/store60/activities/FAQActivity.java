package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;

import com.normevo.store60.R;

/**
 * Frequently asked questions; static text, as no FAQ address is configured anywhere. It makes no service requests.
 */
public class FAQActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		setTitle(getString(R.string.text_faq));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);

	}
}
