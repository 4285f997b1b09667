/*
 * Shows the order summary before payment: the delivery address from the launching intent, the
 * cart's item count, and priced order rows with a total. onCreate binds the views and sums cart
 * quantities from CartStore. onServiceConnected fills in the address and requests the order
 * details; handleOrderDetailsResponse renders the reply through showOrderDetails and saves it to
 * CartStore. The back key goes through returnSelectedAddress, which hands the address back as the
 * activity result.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import java.util.ArrayList;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.models.OrderDetail;

public class OrderConfirmationActivity extends BaseActivity {

	/**
	 * Snapshot of the cart taken in onCreate and used only for the item count.
	 */
	private ArrayList<CartEntry> cartEntries = null;
	private AppConfig sessionManager;
	private LinearLayout itemsLayout;
	private Messenger messenger;
	/**
	 * Filled by showAddress and passed back by returnSelectedAddress; it stays null if the intent
	 * carried no address under the add key.
	 */
	private Address selectedAddress;
	ArrayList<OrderDetail> orderDetails;
	private Button continueButton = null;

	@Override
	protected void onResume() {
		super.onResume();
		settings.trackScreen(getString(R.string.order_confirmation_screen));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirmation);
		// Must be assigned before cartStore.getCartItems() is read further down.
		cartStore = CartStore.getInstance(this);
		sessionManager = AppConfig.getInstance(this);
		// Replies to sendRequest arrive through this messenger, whose handler is a
		// ConfirmationHandler built with this activity.
		messenger = new Messenger(new ConfirmationHandler(this));
		itemsLayout = (LinearLayout) findViewById(R.id.order_confirmation_order_details_items_LinearLayout);
		orderDetails = new ArrayList<OrderDetail>();

		addressLine1 = (TextView) findViewById(R.id.txtView_Address_line_1);
		addressLine2 = (TextView) findViewById(R.id.txtView_Address_line_2);
		addressLine3 = (TextView) findViewById(R.id.txtView_Address_line_3);
		addressLine4 = (TextView) findViewById(R.id.txtView_Address_line_4);
		addressLine5 = (TextView) findViewById(R.id.txtView_Address_line_5);
		mobileNumberView = (TextView) findViewById(R.id.txtView_mobile_number_value);
		editAddressView = (TextView) findViewById(R.id.txtView_edit_change_address);
		editAddressView
				.setOnClickListener(new ConfirmationAddressesClickListener(this));
		addAddressView = (TextView) findViewById(R.id.txtView_add_address);
		addAddressView
				.setOnClickListener(new ConfirmationEditAddressClickListener(this));

		continueButton = (Button) findViewById(R.id.btn_continue_to_payment);
		continueButton.setOnClickListener(new ConfirmationPaymentClickListener(
				this));
		TextView itemCountView = (TextView) findViewById(R.id.txt_item_count);
		cartEntries = cartStore.getCartItems();
		// The count sums quantities rather than entries: quantities 2 and 3 give "5 Items". An
		// entry that throws is reported and skipped, and an empty or null cart hides the count.
		if (cartEntries != null && cartEntries.size() > 0) {
			int count = 0;
			for (int i = 0; i < cartEntries.size(); i++) {
				try {
					CartEntry cartEntry = cartEntries.get(i);
					count = count + cartEntry.getQuantity();
				} catch (Exception e) {
					new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
							getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
				}

			}
			itemCountView.setText(String.valueOf(count) + " Items");
		} else {
			itemCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends requests to the service.
	 * 
	 * @param requestType
	 *            request type
	 * @param params
	 *            extra parameters for the request
	 */
	private void sendRequest(int requestType, Bundle params) {
		sendMessageToService(requestType, params, messenger);
	}

	/**
	 * Processes the response to the order details list request.
	 * 
	 * @param msg
	 */
	void handleOrderDetailsResponse(Message msg) {
		try {
			Bundle bundle = msg.getData();
			boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
			String tag = bundle.getString("TAG");
			// The reply needs both a successful status and the list TAG; otherwise it is ignored
			// and the current rows stay.
			if (requestStatus && tag.equalsIgnoreCase(getString(R.string.list))) {
				orderDetails = (ArrayList<OrderDetail>) bundle
						.getSerializable(getResources().getString(
								R.string.list));
				// An empty list keeps the rows from any earlier reply and does not overwrite the
				// stored details.
				if (orderDetails != null && orderDetails.size() > 0) {
					showOrderDetails();
					cartStore.setOrderDetails(orderDetails);

				}
			}
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}

	}

	// Fills the order details rows and the final total
	private void showOrderDetails() {

		// Old rows are removed first, so a repeated reply redraws the list instead of appending to
		// it.
		itemsLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each row's amount is added when item.isAddition() is true and subtracted otherwise. For
		// example, 100.00 and 20.00 with isAddition() false give a total of 80.00. The row itself
		// always shows the unsigned amount.
		float finalTotal = 0;
		for (int i = 0; i < orderDetails.size(); i++) {
			OrderDetail item = orderDetails.get(i);
			final View itemView = inflater.inflate(R.layout.order_details_item,
					null);
			TextView itemName = (TextView) itemView
					.findViewById(R.id.order_details_item_name_textview);
			TextView price = (TextView) itemView
					.findViewById(R.id.order_details_item_value_textview);

			itemName.setText(item.getTitle());
			// Each amount is formatted to two decimals before it is passed to formatPrice; for
			// example 19.5 becomes "19.50".
			price.setText(sessionManager.formatPrice(String.format("%.02f",
					item.getAmount())));

			if (item.isAddition()) {
				finalTotal = finalTotal + item.getAmount();
			} else {
				finalTotal = finalTotal - item.getAmount();
			}
			itemsLayout.addView(itemView);
		}
		// The float total is rounded to two decimals only for display.
		TextView total = (TextView) findViewById(R.id.txt_order_final_total_value);
		total.setText(sessionManager.formatPrice(String.format("%.02f",
				finalTotal)));

	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		try {
			// The address is shown before the request goes out, so it appears even if the request
			// fails.
			showAddress(getIntent());
			Bundle params = new Bundle();
			params.putString("TAG",
					getResources().getString(R.string.list));
			// The reply must carry the list TAG for handleOrderDetailsResponse to use it.
			sendRequest(27, params);

		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}

	}

	TextView addressLine1;
	TextView addressLine2;
	TextView addressLine3;
	TextView addressLine4;
	TextView addressLine5;
	TextView mobileNumberView;
	TextView editAddressView;
	TextView addAddressView;

	private CartStore cartStore;

	private void showAddress(Intent intent) {
		try {
			selectedAddress = (Address) intent
					.getSerializableExtra(getString(R.string.add));
			// A missing address extra leaves selectedAddress null; the first getter call then
			// throws, the error is reported, and the address lines keep their layout text.
			addressLine1.setText(selectedAddress.getName());
			addressLine2.setText(selectedAddress.getAddress());
			addressLine3.setText(selectedAddress.getCity());
			addressLine4.setText(selectedAddress.getState());
			addressLine5.setText("Pincode: " + selectedAddress.getPincode());
			mobileNumberView.setText(selectedAddress.getMobile());
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attached in onStart, so the inherited toolbar gets a new listener on every start.
		toolbar.setNavigationOnClickListener(new ConfirmationBackClickListener(
				this));

	}

	@Override
	public void onBackPressed() {
		// super is not called; returnSelectedAddress finishes the activity itself, so the caller
		// gets RESULT_OK with the current address even when that address is null.
		returnSelectedAddress();
	}

	/**
	 * Saves the address in CartStore as the order address, sets the result and finishes, then
	 * plays the backward slide transition.
	 */
	final void returnSelectedAddress() {
		try {
			Intent detailResult = new Intent();
			detailResult.putExtra(getString(R.string.add), selectedAddress);
			CartStore.setOrderAddress(selectedAddress);
			setResult(RESULT_OK, detailResult);
			finish();
			overridePendingTransition(R.anim.shopify_left_in,
					R.anim.shopify_right_out);
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}
}
