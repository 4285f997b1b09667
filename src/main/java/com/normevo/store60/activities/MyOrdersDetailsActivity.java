/*
 * Shows a single order's detail screen and attaches click listeners, each built with this
 * activity, to its return and exchange options. Back plays a slide-out transition after the
 * default back handling.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store60.R;

public class MyOrdersDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_details);

		TextView textView = (TextView) findViewById(R.id.txtView_return_option);
		textView.setOnClickListener(new DetailsReturnClickListener(this));
		// The same local is reused for the exchange option once the return option has its
		// listener.
		textView = (TextView) findViewById(R.id.txtView_exchange_option);
		textView.setOnClickListener(new DetailsExchangeClickListener(this));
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
