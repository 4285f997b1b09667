/*
 * Lists the values of one FilterCategory as rows with a checkbox and a label. getView reuses rows
 * through a FilterValueViewHolder stored in the view tag. On each bind it fills the label and tick
 * from the model, then attaches fresh row and checkbox listeners that toggle the value and report
 * it to FilterActivity2. The activity and category are shared with those listeners through
 * package-visible fields.
 */
package com.normevo.store60.activities;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store60.R;

import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class FilterValuesAdapter extends BaseAdapter {
	
	final FilterActivity2 activity;
	/**
	 * Not final, so code in this package may swap the category; listeners always read the current
	 * one through the adapter.
	 */
	FilterCategory category;

	public FilterValuesAdapter(FilterActivity2 activity, FilterCategory category) {
		super();
		this.activity = activity;
		this.category = category;
	}

	@Override
	public int getCount() {
		// A category whose value list is null shows zero rows rather than failing.
		return category.getValues() != null ? category.getValues().size() : 0;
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		FilterValueViewHolder viewholder;
		LayoutInflater inflater = activity.getLayoutInflater();
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout params are not taken from the
			// ListView.
			convertView = inflater.inflate(
					R.layout.filter_2_category_values_item, null);
			viewholder = new FilterValueViewHolder(this);
			viewholder.checkBox = (CheckBox) convertView
					.findViewById(R.id.filter2_category_values_item_select_cb);
			viewholder.textView = (TextView) convertView
					.findViewById(R.id.filter2_category_values_item_text_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (FilterValueViewHolder) convertView.getTag();
		}
		try {
			// Names are rendered as HTML, so "A &amp; B" shows as "A & B". Empty names clear the
			// text so a recycled row keeps no old label.
			if(!TextUtils.isEmpty(category.getValues().get(position).getName())){
				viewholder.textView.setText(Html.fromHtml( category.getValues().get(position)
						.getName()));
			}else{
				viewholder.textView.setText("");
			}
			viewholder.checkBox.setChecked(category.getValues().get(position)
					.isChecked());

		} catch (Exception e) {
			// A failed bind is reported, but the listeners below are still attached to the row.
			new ErrorReportTask(activity, e,
                    activity.getResources().getString(R.string.app_id), activity
                    .getResources().getString(
							R.string.api_key), getClass().getSimpleName())
					.execute();
		}
		// Listeners are rebuilt on every bind because a recycled view may now stand for another
		// position.
		viewholder.checkBox.setOnClickListener(new FilterValueCheckClickListener(this, position, viewholder));
		convertView.setOnClickListener(new FilterValueRowClickListener(this, position, viewholder));
		return convertView;
	}

}
