/*
 * Relies on StaticScreenActivity for the layout, the title and the request cycle. This class only
 * starts the load when the service connects and turns the reply's JSON config into display text in
 * format.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.IBinder;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in customer's cashback, asked from the service (request 15, TAG cashback) once it
 * connects; the reply's config is {balance, entries: [{title, amount, date}]}.
 */
public class CashbackActivity extends StaticScreenActivity {

	public CashbackActivity() {
		super(R.layout.activity_cashback, R.string.text_my_cashback);
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		// Sent on every connection, so a reconnect asks for the cashback again.
		load(15, getString(R.string.cashback));
	}

	@Override
	CharSequence format(String config) throws Exception {
		JSONObject cashback = new JSONObject(config);
		AppConfig appConfig = AppConfig.getInstance(this);
		StringBuilder text = new StringBuilder(getString(R.string.text_cashback_balance,
				appConfig.formatPrice(cashback.getString("balance"))));
		// getString and getJSONArray throw when a key is missing, so a malformed reply makes
		// format throw to its caller.
		JSONArray entries = cashback.getJSONArray("entries");
		// With no entries the "none" text follows the balance; otherwise the entry lines follow
		// the blank line.
		text.append("\n\n").append(entries.length() == 0 ? getString(R.string.text_cashback_none) : "");
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			// Each line is the date, the title and the amount with a plus sign, separated by two
			// spaces.
			text.append(entry.getString("date")).append("  ").append(entry.getString("title")).append("  +")
					.append(appConfig.formatPrice(entry.getString("amount"))).append('\n');
		}
		// trim drops the newline after the last entry.
		return text.toString().trim();
	}
}
