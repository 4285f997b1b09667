/*
 * Shows two tabbed panels, orders and returns, with only the orders panel visible at start.
 * onCreate inflates two rows into each panel and attaches click listeners, each built with this
 * activity, to the tabs and to the first row of each panel. defaultTextColor holds the orders
 * tab's own text color, captured before the tab is highlighted.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normevo.store60.R;

public class MyOrdersActivity extends BaseActivity {

	int defaultTextColor = 0;
	TextView ordersTab = null;
	TextView returnsTab = null;
	LinearLayout ordersLayout = null;
	LinearLayout returnsLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);

		ordersLayout = (LinearLayout) findViewById(R.id.layout_orders);
		returnsLayout = (LinearLayout) findViewById(R.id.layout_returns);

		ordersLayout.setVisibility(View.VISIBLE);
		returnsLayout.setVisibility(View.GONE);

		ordersTab = (TextView) findViewById(R.id.txtView_my_orders);

		// Must be read before setTextColor below; otherwise it would capture the highlight color
		// instead of the tab's original one.
		defaultTextColor = ordersTab.getTextColors().getDefaultColor();
		ordersTab.setTextColor(getResources().getColor(
				R.color.title_background_color));

		returnsTab = (TextView) findViewById(R.id.txtView_my_returns);

		ordersTab.setOnClickListener(new OrdersTabListener(this));
		returnsTab.setOnClickListener(new ReturnsTabListener(this));

		addOrderTabs();

		addReturnTabs();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);

	}

	/**
	 * Adds two order rows; only the first gets click listeners on its image and its return and
	 * exchange options.
	 */
	private void addOrderTabs() {

		RelativeLayout orderTabView = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.my_orders_tab, null);
		ImageView imgView = (ImageView) orderTabView
				.findViewById(R.id.imgView_order_image);
		imgView.setOnClickListener(new OrderDetailsClickListener(this));

		TextView returnOption = (TextView) orderTabView
				.findViewById(R.id.txtView_return_option);
		returnOption.setOnClickListener(new OrdersReturnClickListener(this));
		TextView exchangeOption = (TextView) orderTabView
				.findViewById(R.id.txtView_exchange_option);
		exchangeOption.setOnClickListener(new OrdersExchangeClickListener(this));
		ordersLayout.addView(orderTabView);

		// The second row reuses the local variable and is added without any listeners.
		orderTabView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_orders_tab, null);
		ordersLayout.addView(orderTabView);

	}

	/**
	 * Same pattern for returns: two rows are added, and only the first row's image gets a
	 * listener.
	 */
	private void addReturnTabs() {
		
		RelativeLayout returnTabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_order_returns_tab, null);
		// Here the row is attached before its listener is set; either order works because
		// findViewById searches the row itself.
		returnsLayout.addView(returnTabView);
		ImageView imgView = (ImageView)returnTabView
				.findViewById(R.id.imgView_order_return_image);
		        imgView.setOnClickListener(new
		        OrdersReturnButtonListener(this));
		
		returnTabView = (RelativeLayout) getLayoutInflater().inflate(R.layout.my_order_returns_tab, null);
		returnsLayout.addView(returnTabView);
	}

	@Override
	protected void onServiceConnected(ComponentName name, IBinder service) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
