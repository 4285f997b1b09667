package com.normevo.store60.activities;

import com.normevo.store60.R;

/**
 * Frequently asked questions; static text, as no FAQ address is configured anywhere. It makes no service requests.
 */
public class FAQActivity extends StaticScreenActivity {

	public FAQActivity() {
		super(R.layout.activity_faq, R.string.text_faq);
	}
}
