/*
 * Shows the FAQ as one styled text: onServiceConnected asks for it through load, and format turns
 * the config reply into HTML with bold questions and blank lines between entries.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;

import com.normevo.store60.R;

import org.json.JSONArray;

/**
 * Frequently asked questions of the store, asked from the service (request 21, TAG faq) once it
 * connects; the reply's config is a JSON array of {question, answer}, shown as one text.
 */
public class FAQActivity extends StaticScreenActivity {

	public FAQActivity() {
		super(R.layout.activity_faq, R.string.text_faq);
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {
		load(21, getString(R.string.faq));
	}

	@Override
	CharSequence format(String config) throws Exception {
		JSONArray entries = new JSONArray(config);
		StringBuilder html = new StringBuilder();
		for (int i = 0; i < entries.length(); i++) {
			// Question and answer are HTML-escaped before wrapping, so markup in them shows as
			// plain text; the separator is skipped for entry 0, so three entries give two gaps. A
			// missing key throws JSONException out of format.
			html.append(i == 0 ? "" : "<br/><br/>").append("<b>").append(TextUtils.htmlEncode(entries.getJSONObject(i).getString("question")))
					.append("</b><br/>").append(TextUtils.htmlEncode(entries.getJSONObject(i).getString("answer")));
		}
		return Html.fromHtml(html.toString());
	}
}
