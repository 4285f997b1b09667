/*
 * Feeds a list view one row per payment mode and marks the row at selectedPosition as chosen.
 * getView reuses recycled rows through their PaymentOptionHolder tag, and inflates and tags a new
 * row only when none is given. setItems swaps the backing list and asks the list view to redraw.
 * This class never changes selectedPosition after its starting value of -1.
 */
package com.normevo.store60.activities;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.PaymentMode;
import plobalapps.android.baselib.utils.ErrorReportTask;

class PaymentOptionsAdapter extends BaseAdapter {
	PaymentOptionsActivity optionsActivity;
	final PaymentOptionsActivity activity;
	/**
	 * -1 means no mode is selected, so every row shows the unselected circle.
	 */
	int selectedPosition = -1;
	ArrayList<PaymentMode> items;

	public PaymentOptionsAdapter(PaymentOptionsActivity activity,
			PaymentOptionsActivity optionsActivity,
			ArrayList<PaymentMode> paymentModes) {
		this.activity = activity;
		this.optionsActivity = optionsActivity;
		this.items = paymentModes;
	}

	@Override
	public int getCount() {
		// items must not be null, since its size is read directly.
		return items.size();
	}

	public void setItems(ArrayList<PaymentMode> paymentModes) {
		this.items = paymentModes;
		PaymentOptionsAdapter.this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			PaymentOptionHolder holder;
			LayoutInflater inflater = optionsActivity.getLayoutInflater();
			if (convertView != null) {
				// A recycled view is expected to carry the holder that the inflate branch below
				// tagged onto it.
				holder = (PaymentOptionHolder) convertView.getTag();
			} else {
				view = inflater.inflate(
						R.layout.activity_payment_option_item, null);
				holder = new PaymentOptionHolder(this);
				holder.label = (TextView) view
						.findViewById(R.id.payment_mode_textview);
				holder.selectedIcon = (ImageView) view
						.findViewById(R.id.selected_paymentmode_imageview);
				view.setTag(holder);
			}
			// Example: with selectedPosition 2, row 2 gets the selected icon tinted teal and every
			// other row gets the tinted circle. A recycled row keeps its old icon, so both
			// branches must set both the image and the tint.
			if (selectedPosition != -1 && selectedPosition == position) {

				holder.selectedIcon
						.setImageResource(R.drawable.icon_address_selected);
				holder.selectedIcon.setColorFilter(Color.parseColor("#27ddce"));

			} else {

				holder.selectedIcon
						.setImageResource(R.drawable.circle_with_border_drawable);
				holder.selectedIcon.setColorFilter(activity.getResources().getColor(R.color.transparent));
				holder.selectedIcon.setColorFilter(activity.getResources().getColor(R.color.grid_background_color));
			
			}

			holder.label.setText(items.get(position).getName());
		} catch (Exception e) {
			// Errors while binding a row are reported, not thrown, and the view is still returned
			// even if only part of it was filled.
			new ErrorReportTask(activity.getApplicationContext(), e,
					activity.getResources().getString(R.string.app_id),
					activity.getResources().getString(R.string.api_key),
					this.getClass().getSimpleName()).execute();
		}
		return view;
	}

}
