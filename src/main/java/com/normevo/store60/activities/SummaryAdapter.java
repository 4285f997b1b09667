/*
 * Shows a list of OrderDetail entries, one summary_row_item per entry. getView inflates a row only
 * when no recycled view is given, stores its three TextViews in a SummaryRowHolder tag, and then
 * fills them from the entry at that position. The list is held by reference, so changes to it show
 * after notifyDataSetChanged.
 */
package com.normevo.store60.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import java.util.ArrayList;

import plobalapps.android.baselib.models.OrderDetail;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Order summary rows in three columns: the title, "+" or "-" (added to or taken off the total),
 * and the amount.
 */
class SummaryAdapter extends BaseAdapter {

	final Activity activity;
	ArrayList<OrderDetail> rows;

	SummaryAdapter(Activity activity, ArrayList<OrderDetail> rows) {
		this.activity = activity;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return rows != null ? rows.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// No null check here. With a null list getCount is 0, so the list never asks for an item.
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SummaryRowHolder holder;
		// Recycled rows reuse the holder stored in the view tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.summary_row_item, parent, false);
			// Built once for each inflated view and reused whenever that view is recycled.
			holder = new SummaryRowHolder(this);
			holder.firstText = (TextView) convertView.findViewById(R.id.summary_row_first_textview);
			holder.secondText = (TextView) convertView.findViewById(R.id.summary_row_second_textview);
			holder.thirdText = (TextView) convertView.findViewById(R.id.summary_row_third_textview);
			convertView.setTag(holder);
		} else {
			holder = (SummaryRowHolder) convertView.getTag();
		}
		try {
			OrderDetail row = rows.get(position);
			holder.firstText.setText(row.getTitle());
			// isAddition true gives "+"; false gives "-".
			holder.secondText.setText(row.isAddition() ? "+" : "-");
			// The amount goes through String.format first, and formatPrice then parses it again.
			// For example, 12.5 becomes "12.50", then the currency symbol followed by "12.50".
			holder.thirdText.setText(AppConfig.getInstance(activity).formatPrice(
					String.format("%.02f", row.getAmount())));
		} catch (Exception e) {
			// A failing row is reported and still returned, showing whatever text it held before.
			new ErrorReportTask(activity, e,
					activity.getResources().getString(R.string.app_id),
					activity.getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
		}
		return convertView;
	}
}
