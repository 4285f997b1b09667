/*
 * Lists the user's saved addresses and moves a chosen one on to the next checkout step. Requests
 * go out through sendRequest with this activity's messenger. Each reply's "TAG" picks a branch:
 * config sets the edit and remove flags, list fills the adapter, add sends a validate request, and
 * validate either opens OrderConfirmationActivity or returns the validation list to the caller.
 * Config and list are first requested once onServiceConnected sets connected, and the list is
 * requested again on each onResume. showView keeps at most one of the progress bar, the list and
 * the empty text visible.
 */
package com.normevo.store60.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;

import org.json.JSONObject;

import plobalapps.android.baselib.core.CartStore;
import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.model.Address;
import plobalapps.android.baselib.network.NetworkChecker;

public class MyAddressesActivity extends BaseActivity {

	/**
	 * Read from the config reply; both stay false until that reply arrives and become true if the
	 * config request fails.
	 */
	boolean editAvailable, removeAvailable;

	private TextView noDataView;
	private ListView addressList;

	private Button confirmButton;

	private ProgressBar progressBar;
	private RelativeLayout addAddressView;
	AddressListAdapter adapter;
	/**
	 * Set only in onServiceConnected; until then onResume sends nothing, so the first list request
	 * comes from onServiceConnected.
	 */
	private boolean connected = false;
	/**
	 * Non-cancelable dialog; every response handler cancels it before anything else.
	 */
	ProgressDialog progressDialog = null;
	private Messenger messenger;
	private NetworkChecker networkChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_addresses);
		// Replies to this activity's requests arrive through this messenger, which sendRequest
		// passes with every request.
		messenger = new Messenger(new AddressesHandler(this));
		networkChecker = NetworkChecker.getInstance(getApplicationContext());
		progressDialog = new ProgressDialog(MyAddressesActivity.this);
		progressDialog.setCancelable(false);
		progressBar = (ProgressBar) findViewById(R.id.myaddresses_progressbar);
		confirmButton = (Button) findViewById(R.id.my_addresses_confirm_button);
		noDataView = (TextView) findViewById(R.id.listview_no_data_available_textview);
		addressList = (ListView) findViewById(R.id.myaddresses_listview);

		// The adapter starts empty; a successful list reply replaces its contents through
		// setAddresses.
		ArrayList<Address> addresses = new ArrayList<Address>();
		adapter = new AddressListAdapter(this, this, addresses);
		addressList.setAdapter(adapter);
		addressList.setOnItemClickListener(new AddressItemClickListener(this));
		addAddressView = (RelativeLayout) findViewById(R.id.my_addresses_add_address_view);
		addAddressView.setOnClickListener(addAddressClickListener);

		confirmButton.setOnClickListener(new AddressSelectClickListener(this));
	}

	// 1 = progress bar, 2 = address list, 3 = "no data" text
	public void showView(int type) {
		try {
			// All three views are hidden first, so a type outside 1 to 3 leaves everything hidden;
			// showView(2), for example, shows only the address list.
			progressBar.setVisibility(View.GONE);
			addressList.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);

			if (type == 1) {
				progressBar.setVisibility(View.VISIBLE);
			} else if (type == 2) {
				addressList.setVisibility(View.VISIBLE);
			} else if (type == 3) {
				noDataView.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	View.OnClickListener addAddressClickListener = new AddAddressClickListener(
			MyAddressesActivity.this);

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		connected = true;
		// Both requests use type 22 and differ only in TAG; handleResponse tells the replies apart
		// by that TAG, so the order in which they arrive does not matter.
		if (networkChecker.isConnected()) {
			      Bundle params = new Bundle(); 
			      params.putSerializable("TAG",
			              getResources().getString(R.string.config));
			      sendRequest(22, params);
			      Bundle localBundle = new Bundle(); 
			      localBundle.putSerializable("TAG", getResources().getString(R.string.list));
			      sendRequest(22,localBundle);
		} else {
			showToast("Please Check Your Internet Connection.");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Only the list is fetched again here; the edit and remove flags keep their values
			// from the first config reply.
			if (connected) {
				if (networkChecker.isConnected()) {
					Bundle params = new Bundle(); 
				      params.putSerializable("TAG", getResources().getString(R.string.list));
				      sendRequest(22, params);
				} else {
					showToast("Please Check Your Internet Connection.");
				}
			}
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
		
		// Screen tracking runs even when the request was skipped or failed.
		settings.trackScreen(getString(R.string.my_address_screen));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}

	/**
	 * Sends requests to the service.
	 * 
	 * @param requestType
	 *            request type
	 * @param params
	 *            extra parameters for the request
	 */
	public void sendRequest(int requestType, Bundle params) {
		sendMessageToService(requestType, params, messenger);
	}

	// Validate handler
	void handleValidateResponse(Message msg) {

		try {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// Only a "validate" TAG is acted on; a failed validate request just closes the dialog
			// and leaves the screen as it is.
			Bundle bundle = msg.getData();
			boolean requestStatus = bundle.getBoolean("REQUEST_STATUS");
			String tag = bundle.getString("TAG");
			if (tag.equalsIgnoreCase(getString(R.string.validate))) {
				if (requestStatus) {
					String isCartValid = bundle
							.getString(getString(R.string.cartValid));
					// cartValid arrives as a string, so only the exact text "true" counts as
					// valid; "TRUE" or a missing value takes the else branch.
					if ("true".equals(isCartValid)) {
						Intent confirmIntent = new Intent(this,
								OrderConfirmationActivity.class);
						// adapter.selectedPosition must point at an existing address; an
						// out-of-range index throws, is reported, and switches to the empty view.
						confirmIntent.putExtra(getString(R.string.add),
								adapter.addresses.get(adapter.selectedPosition));
						startActivity(confirmIntent);
						this.finish();
						overridePendingTransition(R.anim.shopify_right_in,
								R.anim.shopify_left_out);
					} else {
						// For an invalid cart, the validated item list and the chosen address go
						// into CartStore and into the result intent, together with the cartValid
						// text. The activity then finishes with RESULT_OK.
						Intent shippingResult = new Intent();
						ArrayList validCartItemList = (ArrayList) bundle
								.getSerializable(getResources().getString(
										R.string.list));
						shippingResult
								.putExtra(getResources().getString(
										R.string.validate_list),
										validCartItemList);
						CartStore.getInstance(this)
								.setValidateList(validCartItemList);
						Address selectedAddress = adapter.addresses
								.get(adapter.selectedPosition);
						CartStore.setOrderAddress(selectedAddress);
						shippingResult.putExtra(
								getString(R.string.cartValid), isCartValid);
						shippingResult.putExtra(getResources().getString(R.string.add),selectedAddress);
						setResult(RESULT_OK, shippingResult);
						finish();
						overridePendingTransition(R.anim.shopify_right_in,
								R.anim.shopify_left_out);

					}
				}

			}
		} catch (Exception ex) {
			new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
			showView(3);
		}

	}

	void handleResponse(Message msg) {
		
			try {
									if (progressDialog
					!= null) {
				                    progressDialog
			.cancel();
				                }
							        Bundle bundle = msg.getData();
							        boolean requestStatus = bundle
			        .getBoolean("REQUEST_STATUS");
							        String tag = bundle.getString("TAG");
							        // The address list is shown only for a non-null, non-empty
							        // result; an empty list, a null list or a failed request all
							        // show the "no data" text.
							        if (tag.equalsIgnoreCase(getString(R.string.list))) {
							                if (requestStatus) {
							                        ArrayList<Address> addresses = (ArrayList<Address>) bundle
			                        .getSerializable(getResources().getString(
			                                R.string.list));
							                        if (addresses
			 != null && addresses
			.size() > 0) {
							                                adapter
			.setAddresses(addresses);
							                                showView(2);
							                        } else {
							                                showView(3);
							                        }
							                } else {
							                        showView(3);
							                }
							        } else if (tag.equalsIgnoreCase(getString(R.string.config))) {
							                if (requestStatus) {
							                        String configJson = bundle
			                        .getString(getString(R.string.config));
							                        // The config arrives as a JSON string; a missing
							                        // flag key throws JSONException, which is reported
							                        // and also switches to the empty view.
							                        JSONObject config = new JSONObject(
			                        configJson);
							                        editAvailable = config
			                        .getBoolean(getString(R.string.my_address_edit_avail));
							                        removeAvailable = config
			                        .getBoolean(getString(R.string.my_address_remove_avail));
							                } else {
							                        // Without a config reply, editing and removing
							                        // default to allowed.
							                        editAvailable = true;
							                        removeAvailable = true;
							                }
							        }
							        else if (tag.equalsIgnoreCase(getString(R.string.add))) {
						                // The same key carries the server message that a failed
						                // add shows as a toast.
						                String message = bundle.getString(getString(R.string.add));
						                if (requestStatus) {
	
						                	
					                        // The add succeeded: the dialog stays up while request
					                        // type 31 validates the cart with send_order_details
					                        // set. The request is tagged validate, the TAG that
					                        // handleValidateResponse acts on.
					                        progressDialog
						                                        .setTitle("Loading..");
						                        progressDialog
						                                        .setMessage(getResources()
						                                                        .getString(
						                                                                        R.string.please_wait_msg));
						                        progressDialog.show();
	
	
				                        	Bundle params = new Bundle();
					                                params.putString("TAG",getString(R.string.validate));
					                                params.putBoolean("send_order_details",true);
					         
					                        this.sendRequest(31, params);
						                }
						                else {
						                        showToast(message);
						                }
						        }
					} catch (Exception ex) {
							        new ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
							                        getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
							        showView(3);
					}
	
	}
}
