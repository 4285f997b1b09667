/*
 * Fetches and shows the store's phone, email and address. Replies reach ContactUsHandler through
 * messenger, and handleContactResponse fills the views. The request starts from a
 * ContactUsDelayedRefresh posted on connection, or from ContactUsRefreshListener on Retry, and
 * goes out through sendRequest. The progress bar, the content view and the error panel make up
 * three states; showError and a successful reply each switch between them. A tap on the phone row
 * goes through CallPhoneClickListener, and the call itself happens in dialPhone, which the
 * permission result also reaches.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Contact details of the store, asked from the service with request 21 once it connects. The
 * phone row dials the store; Retry on the error panel asks again.
 */
public class ContactUsActivity extends BaseActivity {

	ProgressBar progressBar;
	View errorPanel;
	/**
	 * Filled from the reply; empty until one arrives.
	 */
	String phoneNumber = "";
	/**
	 * The number dialPhone calls; it starts empty.
	 */
	String dialNumber = "";
	private View contentView;
	private View phoneLayout;
	private TextView phoneText;
	private TextView emailText;
	private TextView addressText;
	/**
	 * Kept as a field so onServiceConnected can post to the same handler that receives the
	 * replies.
	 */
	private ContactUsHandler handler;
	private Messenger messenger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		setTitle(getString(R.string.text_contact_us));
		// Service replies are delivered to ContactUsHandler through this messenger.
		handler = new ContactUsHandler(this);
		messenger = new Messenger(handler);

		progressBar = (ProgressBar) findViewById(R.id.contact_us_progressbar);
		contentView = findViewById(R.id.contact_us_content);
		phoneLayout = findViewById(R.id.contact_us_phone_layout);
		phoneText = (TextView) findViewById(R.id.contact_us_phone_textview);
		emailText = (TextView) findViewById(R.id.contact_us_email_textview);
		addressText = (TextView) findViewById(R.id.contact_us_address_textview);
		errorPanel = findViewById(R.id.error_screen_view);
		Button retryButton = (Button) findViewById(R.id.error_screen_retry_btn);

		phoneLayout.setOnClickListener(new CallPhoneClickListener(this));
		retryButton.setOnClickListener(new ContactUsRefreshListener(this));
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		// The request is posted so it leaves after the connection callback has returned.
		if (session.isConnected()) {
			progressBar.setVisibility(View.VISIBLE);
			handler.post(new ContactUsDelayedRefresh(this));
		} else {
			// With no connection no request is sent and the error panel shows check_internet, with
			// Retry as the way to ask again.
			showError(getString(R.string.check_internet));
		}
	}

	/**
	 * Sends requests to the service.
	 */
	void sendRequest(int requestType, Bundle params) {
		sendMessageToService(requestType, params, messenger);
	}

	/**
	 * Reply to request 21: the contact details as a JSON string under R.string.config, with the
	 * keys R.string.contact_phone, R.string.contact_email and R.string.contact_address. The phone
	 * row is shown only when a number came.
	 */
	void handleContactResponse(Message msg) {
		try {
			Bundle bundle = msg.getData();
			// A missing REQUEST_STATUS reads as false and takes the error branch.
			if (bundle.getBoolean("REQUEST_STATUS")) {
				// A missing or malformed config makes this throw; the catch then shows error_msg
				// and reports.
				JSONObject details = new JSONObject(bundle.getString(getString(R.string.config)));
				// optString with a "" default keeps absent keys from throwing, and each empty
				// value hides its row.
				phoneNumber = details.optString(getString(R.string.contact_phone), "");
				String email = details.optString(getString(R.string.contact_email), "");
				String address = details.optString(getString(R.string.contact_address), "");

				phoneText.setText(phoneNumber);
				phoneLayout.setVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
				emailText.setText(email);
				emailText.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
				addressText.setText(address);
				addressText.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
				// Hides an error panel that an earlier failure may have left visible.
				errorPanel.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			} else {
				// The service's own message when given, otherwise the generic error text.
				showError(bundle.getString(getString(R.string.message),
						getString(R.string.error_msg)));
			}
		} catch (Exception e) {
			showError(getString(R.string.error_msg));
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Hides the progress bar and the content and shows the panel with message as its title; for
	 * example no connection shows check_internet.
	 */
	private void showError(String message) {
		progressBar.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		TextView errorTitle = (TextView) findViewById(R.id.error_screen_title);
		errorTitle.setText(message);
		errorPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Calls dialNumber. CallPhoneClickListener has made sure the CALL_PHONE permission is granted.
	 */
	void dialPhone() {
		try {
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber));
			startActivity(callIntent);
		} catch (Exception e) {
			// A refused permission or no app to handle the call raises an exception that lands
			// here and is only reported.
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	/**
	 * Request code 1 is CallPhoneClickListener's CALL_PHONE request; once granted, the call goes
	 * ahead.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied request, or one cancelled with an empty grantResults, places no call.
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			dialPhone();
		}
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
		// super finishes the activity first; the override then replaces the default exit
		// animation.
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
