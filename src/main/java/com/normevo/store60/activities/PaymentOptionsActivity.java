/*
 * Shows the order summary and its total from the intent, then asks for the payment modes once the
 * service connects. The payment modes load into PaymentOptionsAdapter. The pay button leads to
 * startPayment, whose Proceed sends the get_view_type request. Every reply comes back to
 * handlePaymentModesResponse, which branches on TAG. paymentAmount is computed once in
 * showOrderSummary and goes, with orderId, to whichever checkout screen opens.
 */
package com.normevo.store60.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.PaymentMode;
import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Lists the payment modes (request 26, TAG list) with the order summary passed under
 * R.string.list. Pay asks for confirmation, then for the chosen mode's view type (request 26,
 * TAG get_view_type): a web flow opens the checkout, otherwise the bank deposit screen.
 */
public class PaymentOptionsActivity extends BaseActivity {

	/**
	 * Holds the loaded modes and the selected position, which is reset to -1 on each new list.
	 */
	PaymentOptionsAdapter paymentModeAdapter;
	NetworkChecker connectionDetector;
	ProgressDialog progressDialog = null;
	/**
	 * The backing list of subOptionsAdapter. It is changed in place, never replaced, so the
	 * adapter keeps seeing it.
	 */
	ArrayList<Object> subOptions;
	private ArrayAdapter<Object> subOptionsAdapter;
	private ListView subOptionsList;
	private ArrayList<OrderDetail> orderDetails;
	/**
	 * Set only in showOrderSummary; sent to both the web checkout and the bank deposit screen.
	 */
	private float paymentAmount;
	/**
	 * Starts as "0" and is not reassigned in this class, so both checkout paths receive "0".
	 */
	private String orderId = "0";
	private Messenger messenger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_options);
		setTitle(getString(R.string.title_payment_options));
		// Service replies are delivered to PaymentOptionsHandler through this messenger.
		messenger = new Messenger(new PaymentOptionsHandler(this));
		connectionDetector = NetworkChecker.getInstance(getApplicationContext());
		progressDialog = new ProgressDialog(PaymentOptionsActivity.this);
		// The dialog closes only when a reply arrives.
		progressDialog.setCancelable(false);

		// The list starts empty and is filled when the payment modes arrive.
		ListView modesList = (ListView) findViewById(R.id.payment_options_listview);
		paymentModeAdapter = new PaymentOptionsAdapter(this, this, new ArrayList<PaymentMode>());
		modesList.setAdapter(paymentModeAdapter);
		modesList.setOnItemClickListener(new PaymentOptionItemClickListener(this));

		subOptions = new ArrayList<Object>();
		subOptionsList = (ListView) findViewById(R.id.payment_suboptions_listview);
		subOptionsAdapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1,
				subOptions);
		subOptionsList.setAdapter(subOptionsAdapter);

		Button payButton = (Button) findViewById(R.id.payment_pay_button);
		payButton.setOnClickListener(new PaymentOptionsClickListener(this));

		// Runs in onCreate, before the service connects, so the total is known before any payment
		// request.
		showOrderSummary();
		// The address confirmed on the order confirmation screen is the one the order is placed
		// with, by the web checkout and by the other modes alike.
		CartStore.setOrderAddress((Address) getIntent().getSerializableExtra(getString(R.string.add)));
	}

	/**
	 * Shows the order summary rows and their total; the total is the amount to pay.
	 */
	private void showOrderSummary() {
		try {
			// An unchecked cast. A missing extra gives null, which is replaced by an empty list,
			// giving a total of 0.
			orderDetails = (ArrayList<OrderDetail>) getIntent().getSerializableExtra(
					getString(R.string.list));
			if (orderDetails == null) {
				orderDetails = new ArrayList<OrderDetail>();
			}
			ListView summaryList = (ListView) findViewById(R.id.payment_summary_listview);
			summaryList.setAdapter(new SummaryAdapter(this, orderDetails));
			// Each row is added when isAddition() is true and subtracted otherwise, as on the
			// order confirmation screen.
			paymentAmount = 0;
			// Example: rows of +100.00, +10.00 and a non-addition row of 15.00 give 100 + 10 - 15
			// = 95.00.
			for (int i = 0; i < orderDetails.size(); i++) {
				OrderDetail item = orderDetails.get(i);
				if (item.isAddition()) {
					paymentAmount = paymentAmount + item.getAmount();
				} else {
					paymentAmount = paymentAmount - item.getAmount();
				}
			}
			TextView total = (TextView) findViewById(R.id.payment_total_value_textview);
			// Formatted to two decimals, so 95.0 becomes "95.00", before formatPrice is applied.
			total.setText(AppConfig.getInstance(this).formatPrice(String.format("%.02f",
					paymentAmount)));
		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		// Offline, the retry dialog is shown instead of the request, so the empty list is never
		// left without a way forward.
		if (connectionDetector.isConnected()) {
			progressDialog.setTitle(getString(R.string.loading_payment_options));
			progressDialog.setMessage(getString(R.string.please_wait_msg));
			progressDialog.show();
			Bundle bundle = new Bundle();
			// The list TAG comes back on the reply and picks the branch in
			// handlePaymentModesResponse.
			bundle.putString("TAG", getString(R.string.list));
			// 26: payment options request
			sendRequest(26, bundle);
		} else {
			showRetryDialog(getString(R.string.check_internet));
		}
	}

	/**
	 * Sends requests to the service.
	 */
	void sendRequest(int requestType, Bundle params) {
		// Every request carries this screen's messenger, so all replies come back through
		// PaymentOptionsHandler.
		sendMessageToService(requestType, params, messenger);
	}

	/**
	 * Shows the sub options of the selected mode, or hides the list when it has none.
	 */
	void refreshSubOptions() {
		subOptionsAdapter.notifyDataSetChanged();
		// Must follow every change to subOptions; an empty list hides the view.
		subOptionsList.setVisibility(subOptions.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Asks the user to confirm the chosen mode; Proceed requests its view type.
	 */
	void startPayment(PaymentMode paymentMode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The mode's name fills both the dialog title and the argument of confirm_payment_mode.
		builder.setTitle(paymentMode.getName())
				.setMessage(getString(R.string.confirm_payment_mode, paymentMode.getName()))
				.setPositiveButton(getString(R.string.proceed),
						new PaymentModeDialogListener(this, paymentMode))
				.setNegativeButton(getString(R.string.cancel),
						new PaymentDialogDismissListener(this));
		builder.create().show();
	}

	void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A null listener on OK just closes the dialog.
		builder.setMessage(message).setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	/**
	 * The payment modes could not be loaded: Retry asks again, Cancel leaves the screen.
	 */
	private void showRetryDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back cannot dismiss it; the user must choose Retry or Cancel.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.text_retry),
						new RetryPaymentDialogListener(this))
				.setNegativeButton(getString(R.string.cancel),
						new CancelPaymentDialogListener(this));
		builder.create().show();
	}

	/**
	 * Reply to request 26. TAG list: the modes under R.string.list (ArrayList of PaymentMode).
	 * TAG get_view_type: a boolean under R.string.get_view_type, true for a web checkout; an
	 * optional R.string.message (the bank details) goes to the bank deposit screen.
	 */
	void handlePaymentModesResponse(Message msg) {
		try {
			if (progressDialog != null) {
				// Closes the dialog for every reply, whatever its TAG.
				progressDialog.cancel();
			}
			Bundle bundle = msg.getData();
			boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
			// A missing TAG becomes "", which matches neither branch, so such a reply only closes
			// the dialog.
			String tag = bundle.getString("TAG", "");
			String message = bundle.getString(getString(R.string.message));
			if (tag.equalsIgnoreCase(getString(R.string.list))) {
				ArrayList<PaymentMode> modes = (ArrayList<PaymentMode>) bundle
						.getSerializable(getString(R.string.list));
				// A success with a null or empty list is treated like a failure and offers a
				// retry.
				if (requestStatus && modes != null && modes.size() > 0) {
					// -1 clears the selection, so no position from an earlier list stays marked.
					paymentModeAdapter.selectedPosition = -1;
					paymentModeAdapter.setItems(modes);
					// Clearing and refreshing hides the sub-options list until a mode with sub
					// options is chosen.
					subOptions.clear();
					refreshSubOptions();
				} else {
					showRetryDialog(message != null ? message : getString(R.string.error_msg));
				}
			} else if (tag.equalsIgnoreCase(getString(R.string.get_view_type))) {
				if (requestStatus) {
					// A missing boolean reads as false and leads to the bank deposit screen.
					if (bundle.getBoolean(getString(R.string.get_view_type))) {
						openCheckout();
					} else {
						Intent intent = new Intent(this, BankDepositActivity.class);
						intent.putExtra("payment_amount", paymentAmount);
						intent.putExtra("orderId", orderId);
						// The message may be null; it is passed on as it is.
						intent.putExtra(getString(R.string.message), message);
						startActivity(intent);
						overridePendingTransition(R.anim.shopify_right_in,
								R.anim.shopify_left_out);
					}
				} else {
					// A failed view-type request shows a plain alert and keeps the list, so
					// another mode can be chosen.
					showAlert(message != null ? message : getString(R.string.error_msg));
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Opens the web checkout in MainActivityContainer, as the cart's place-order reply does.
	 */
	private void openCheckout() throws Exception {
		// container_id is the string "1" here, while the cart listener uses "2".
		JSONObject featureDetails = new JSONObject();
		featureDetails.put("feature_name", "Checkout");
		featureDetails.put("container_id", "1");
		Intent intent = new Intent(getApplicationContext(), MainActivityContainer.class);
		intent.putExtra("feature_details", featureDetails.toString());
		intent.putExtra("payment_amount", paymentAmount);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
		overridePendingTransition(R.anim.shopify_right_in,
				R.anim.shopify_left_out);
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
		// Same slide-out as the other screens' back handling.
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
