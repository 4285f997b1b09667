/*
 * Shows the amount to pay, formatted to two decimals and then through AppConfig.formatPrice,
 * together with the store's bank details when the intent carries them. The order id is read from
 * the intent. The confirm button is handled by a BankDepositConfirmClickListener given this
 * activity. Going back plays the left-in, right-out transition.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Bank deposit instructions for the amount to pay. Confirm asks whether the bank details were
 * noted, then leads to the thank-you screen. It makes no service requests.
 */
public class BankDepositActivity extends BaseActivity {

	float paymentAmount;
	/**
	 * Null when the intent has no "orderId" extra.
	 */
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_deposit);
		setTitle(getString(R.string.title_bank_deposit));
		// A missing amount extra reads as 0, as on the thank-you screen.
		paymentAmount = getIntent().getFloatExtra("payment_amount", 0.00f);
		orderId = getIntent().getStringExtra("orderId");
		try {
			TextView amountText = (TextView) findViewById(R.id.bank_deposit_amount_textview);
			// For example 12.5 becomes "12.50" before formatPrice; String.format uses the default
			// locale, so the decimal separator follows it.
			amountText.setText(AppConfig.getInstance(this).formatPrice(String.format("%.02f",
					paymentAmount)));
			// The bank details come with the payment mode's view type reply, when the store
			// gives them.
			String details = getIntent().getStringExtra(getString(R.string.message));
			// With no details, the text view keeps whatever the layout gives it.
			if (!TextUtils.isEmpty(details)) {
				TextView detailsText = (TextView) findViewById(R.id.bank_deposit_details_textview);
				detailsText.setText(details);
			}
		} catch (Exception e) {
			// A failure here is only reported; the confirm button below is still wired.
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
		Button confirmButton = (Button) findViewById(R.id.bank_deposit_confirm_button);
		confirmButton.setOnClickListener(new BankDepositConfirmClickListener(this));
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
		// super finishes the activity first; the override then replaces the default exit
		// animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
