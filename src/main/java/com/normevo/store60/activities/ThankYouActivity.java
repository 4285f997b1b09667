/*
 * Shows the order result after checkout and reports it to analytics. Once the service is bound, it
 * asks for the order status (action 28) with the checkout url. handleOrderStatus then sets the
 * title, the message and the track button, and it may ask the service to clear the cart (action
 * 9). The track button sends action 17, and openTrackOrder opens the returned page inside
 * MainActivityContainer. Replies come in as Messages through a Messenger that wraps a
 * ThankYouHandler.
 */
package com.normevo.store60.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store60.R;

import java.net.URLDecoder;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.baselib.utils.AppSettings;

public class ThankYouActivity extends BaseActivity
		implements View.OnClickListener {

	private Messenger messenger;
	private ImageView bannerImage;
	private TextView orderPlacedText;
	private TextView orderNumberText;
	private Button trackOrderButton;
	private Button okButton;
	/**
	 * Read from the intent, defaulting to 0; it is used only as the analytics value.
	 */
	private float paymentAmount;
	private ProgressDialog progressDialog = null;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thank_you);
		setupViews();
		// Passed with every request so the service's replies reach ThankYouHandler on this
		// activity.
		messenger = new Messenger(new ThankYouHandler(this));
		setTitle(getString(R.string.thank_you));
		settings.trackScreen(getString(R.string.thank_you_screen));
	}

	private void setupViews() {
		paymentAmount = getIntent().getFloatExtra("payment_amount", 0.00f);
		orderId = getIntent().getStringExtra("orderId");
		bannerImage = (ImageView) findViewById(R.id.thank_you_banner_imageview);
		orderPlacedText = (TextView) findViewById(R.id.thank_you_order_placed_textview);
		orderNumberText = (TextView) findViewById(R.id.thank_you_order_number_textview);
		trackOrderButton = (Button) findViewById(R.id.thank_you_order_trackorder_button);
		okButton = (Button) findViewById(R.id.ok_button);
		trackOrderButton.setOnClickListener(this);
		okButton.setOnClickListener(new ThankYouHomeClickListener(this));

	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not close this screen; only the transition
		// override runs.
		overridePendingTransition(R.anim.shopify_left_in, R.anim.shopify_right_out);
	}

	@Override
	protected void onServiceConnected(ComponentName className, IBinder binder) {
		// A missing or empty "url" extra gives a bundle with no "ID" key.
		String url = "";
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("url")) {
				url = intent.getStringExtra("url");
			}
		}
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(url)) {
			bundle.putString("ID", url);
		}
		// request the order status for this checkout
		sendRequest(28, bundle);
	}

	/**
	 * All service calls go through here, so each one carries this screen's Messenger for the
	 * reply.
	 */
	public void sendRequest(int action, Bundle bundle) {
		sendMessageToService(action, bundle, messenger);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// toolbar comes from BaseActivity; any failure here is swallowed and the icon is left
			// unchanged.
			toolbar.setNavigationIcon(null);
		}catch (Exception e){
			e.getLocalizedMessage();
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_menu, menu);
		// Search is removed so the toolbar menu here has no search action.
		menu.removeItem(R.id.action_search);
		return true;
	}

	void handleOrderStatus(Message msg) {
		try {
			Bundle bundle = msg.getData();
			// The reply is ignored unless REQUEST_STATUS is true. The config JSON must hold the
			// track-status boolean and the message, or the outer catch reports the error.
			if (bundle.getBoolean("REQUEST_STATUS")) {
				String config = (bundle.getString(getString(R.string.config)));
				JSONObject jsonObject = new JSONObject(config);
				boolean trackOrderStatus = (jsonObject.getBoolean(getString(R.string.track_order_status)));
				String messageText = (jsonObject.getString(getString(R.string.message)));
				String title = "";
				// The cart is cleared unless a title is present that lacks the thank-you string,
				// checked case-sensitively. With no title, the cart is always cleared.
				boolean clearCart = true;
				if (jsonObject.has(getString(R.string.title))) {
					title = (jsonObject.getString(getString(R.string.title)));
					setTitle(title);
					if(title.contains(getString(R.string.thank_you))){
						clearCart = true;
					}else{
						clearCart = false;
					}
				}
				if (clearCart) {
					Bundle clearBundle = new Bundle();
					clearBundle.putString("TAG", getString(R.string.clear_list));
					sendRequest(9, clearBundle);
				}

				try {

					// Analytics picks success when the title or the message contains the thank-you
					// string, ignoring case; "Payment Failure" and any other result count as
					// failure.
					if (title.equalsIgnoreCase("Payment Failure")) {
						String label = getString(R.string.platform_payment);
						// The event value is the amount cut to a long, so 49.99 is sent as 49. The
						// label is the store id and user id joined by "_".
						settings.trackEvent(label,
								getString(R.string.action_payment_fail),
								AppSettings.instance.getStoreId() + "_" + settings.getUserId(), (long) paymentAmount,
								"conversions_failed_pageview");

					} else if (title.toLowerCase().contains(getString(R.string.thank_you).toLowerCase())
							|| messageText.toLowerCase().contains(getString(R.string.thank_you).toLowerCase())) {

						String paymentDetailsString = orderId+"_"+settings.formatAmount(""+paymentAmount);

						try {
							String label = getString(R.string.platform_payment);
							settings.trackEvent(label,
									getString(R.string.action_payment_success),
									AppSettings.instance.getStoreId() + "_" + settings.getUserId(), (long) paymentAmount,
									"conversions_successful_pageview");

						} catch (Exception e) {
							new ErrorReportTask(this, e, getResources()
									.getString(R.string.app_id), getResources()
									.getString(
											R.string.api_key), getClass().getSimpleName())
									.execute();
						}

					} else {

						String paymentDetailsString = orderId+"_"+settings.formatAmount(""+paymentAmount);

						try {
							String label = getString(R.string.platform_payment);
							settings.trackEvent(label,
									getString(R.string.action_payment_fail),
									AppSettings.instance.getStoreId() + "_" + settings.getUserId(), (long) paymentAmount,
									"conversions_failed_pageview");

						} catch (Exception e) {
							new ErrorReportTask(this, e, getResources()
									.getString(R.string.app_id), getResources()
									.getString(
											R.string.api_key), getClass().getSimpleName())
									.execute();
						}
					}

				} catch (Exception e) {
					new ErrorReportTask(this, e, getResources()
							.getString(R.string.app_id), getResources()
							.getString(
									R.string.api_key), getClass().getSimpleName())
							.execute();
				}
				// The message arrives URL-encoded: "Order%20placed+now" becomes "Order placed
				// now". A malformed % escape throws and lands in the outer catch.
				String decodedMessage = URLDecoder.decode(messageText,"UTF-8");
				orderPlacedText.setText(decodedMessage);
				trackOrderButton.setVisibility(View.GONE);
				// The button is shown only when track_order_status is false.
				if (!trackOrderStatus) {
					trackOrderButton.setVisibility(View.VISIBLE);
				} else {
					trackOrderButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources()
					.getString(R.string.app_id), getResources()
					.getString(
							R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	void openTrackOrder(Message msg) {
		try {
			Bundle bundle = msg.getData();
			// Acts only on a successful reply whose ID matches the get_view_type string sent by
			// onClick, and whose TAG flag is true.
			if (bundle.getBoolean("REQUEST_STATUS")) {
				String id = bundle.getString("ID");
				if (id.equalsIgnoreCase(getString(R.string.get_view_type))) {
					boolean actionStatus = bundle.getBoolean("TAG");
					if (actionStatus) {
						// A missing url gives an empty webview_url rather than null.
						String url = (bundle.getString(
								getString(R.string.get_url), ""));
						JSONObject featureDetails = new JSONObject();
						featureDetails.put("feature_name", "Track Order");
						featureDetails.put("container_id", "4");
						JSONObject elementsJson = new JSONObject();
						elementsJson.put("webview_url", url);
						featureDetails.put("elements_json", elementsJson);
						// MainActivityContainer gets the page as a feature description in JSON
						// text under "feature_details".
						Intent intent = new Intent(this,
								MainActivityContainer.class);
						intent.putExtra("feature_details",
								featureDetails.toString());
						startActivity(intent);
						overridePendingTransition(R.anim.shopify_right_in,
								R.anim.shopify_left_out);
					}
				}
			}
		} catch (Exception e) {
			new ErrorReportTask(this, e, getResources()
					.getString(R.string.app_id), getResources()
					.getString(
							R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == trackOrderButton) {
			try {
				Bundle bundle = new Bundle();
				// The same ID string is checked in openTrackOrder to match this reply.
				bundle.putString("ID", getString(R.string.get_view_type));
				// ask the service for the track order page
				sendRequest(17, bundle);
			} catch (Exception e) {
				new ErrorReportTask(this, e, getResources()
						.getString(R.string.app_id), getResources()
						.getString(
								R.string.api_key), getClass().getSimpleName())
						.execute();
			}
		}
	}

}
