/*
 * Builds a ViewPager of filter pages plus back and close buttons; the pager adapter and both
 * listeners receive this activity. onCreate fills the titles list before the adapter is set.
 * Leaving by the back key plays the same slide-back transition as the other screens.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.ImageView;

import com.normevo.store60.R;

import java.util.ArrayList;

/**
 * Older tabbed filter screen: four pages (brand, colour, size, discount) of fixed sample options,
 * with back and close buttons. Nothing opens it. It makes no service requests.
 */
public class FilterActivity extends BaseActivity {

	/**
	 * Tab titles in page order, filled in onCreate before the pager's adapter is created.
	 */
	ArrayList<String> titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		setTitle(getString(R.string.text_filter));

		// The order must match FilterPagerAdapter.getItem: filter, colour, size, discount.
		titles = new ArrayList<String>();
		titles.add(getString(R.string.filter_tab_brand));
		titles.add(getString(R.string.filter_tab_color));
		titles.add(getString(R.string.filter_tab_size));
		titles.add(getString(R.string.filter_tab_discount));

		ViewPager pager = (ViewPager) findViewById(R.id.filter_viewpager);
		pager.setAdapter(new FilterPagerAdapter(this, getSupportFragmentManager()));

		ImageView backButton = (ImageView) findViewById(R.id.filter_back_imageview);
		backButton.setOnClickListener(new FilterBackListener(this));
		ImageView closeButton = (ImageView) findViewById(R.id.filter_close_imageview);
		closeButton.setOnClickListener(new FilterCloseListener(this));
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
		// super.onBackPressed finishes the activity, and the override that follows replaces its
		// default exit animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
