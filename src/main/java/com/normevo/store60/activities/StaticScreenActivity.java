/*
 * Base for screens made of a layout and a title. A subclass passes both resource ids to the
 * constructor, and onCreate applies them. Subclasses that need server text call load; the reply
 * reaches handleResponse through the Handler, and the text passes through format before it lands
 * in static_screen_text. Subclasses override format to turn the config JSON into display text.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.widget.TextView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * A static screen: a layout and a title. Return and exchange requests are shown this way; FAQ and
 * cashback also ask the service for their text once it connects (load), and show the reply's
 * R.string.config JSON as formatted by format() in R.id.static_screen_text, or the reply's
 * message when the request fails.
 */
abstract class StaticScreenActivity extends BaseActivity {

	/**
	 * Resource ids fixed by the subclass, used once in onCreate.
	 */
	private final int layout;
	private final int title;

	/**
	 * Package-private. Each subclass supplies the public no-argument constructor that the platform
	 * uses to create the activity, and calls this one from it.
	 */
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

	/**
	 * Sends request code with TAG tag; the reply (same code) goes to handleResponse.
	 */
	@SuppressLint("HandlerLeak")
	void load(final int code, String tag) {
		// Without a connection, the text view shows check_internet and nothing is sent, so no
		// reply will ever arrive.
		if (!session.isConnected()) {
			((TextView) findViewById(R.id.static_screen_text)).setText(R.string.check_internet);
			return;
		}
		Bundle params = new Bundle();
		params.putString("TAG", tag);
		// The Handler is bound to the calling thread's Looper. load therefore has to run on a
		// thread that has one, such as the main thread, and replies are handled on that thread.
		sendMessageToService(code, params, new Messenger(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Replies carrying any other what code are dropped.
				if (msg.what == code) {
					handleResponse(msg);
				}
			}
		}));
	}

	void handleResponse(Message msg) {
		TextView text = (TextView) findViewById(R.id.static_screen_text);
		try {
			Bundle data = msg.getData();
			// A reply without REQUEST_STATUS reads as false and takes the message branch.
			if (data.getBoolean("REQUEST_STATUS")) {
				text.setText(format(data.getString(getString(R.string.config))));
			} else {
				// Shows the reply's message, or error_msg when the reply carries no message.
				text.setText(data.getString(getString(R.string.message), getString(R.string.error_msg)));
			}
		} catch (Exception e) {
			// Reached when format throws or the text view is missing. The user sees error_msg, and
			// the exception is reported.
			text.setText(R.string.error_msg);
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	/**
	 * The text shown for the reply's config JSON.
	 */
	CharSequence format(String config) throws Exception {
		// The base shows the JSON unchanged. An override that throws makes handleResponse show
		// error_msg.
		return config;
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
		// Replaces the default exit transition once the activity has finished.
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
