/*
 * Adapter over FilterActivity2's categories, read through the activity rather than held here, so
 * getCount and getView always see the current list. select stores the tapped position in the
 * activity's selectedCategoryIndex and redraws. getView highlights that row and counts each
 * category's checked values for its label.
 */
package com.normevo.store60.activities;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normevo.store60.R;

import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.models.ListItem;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Lists the filter categories of FilterActivity2. The selected category is highlighted, and each
 * row shows how many of its values are checked.
 */
class FilterCategoryAdapter extends BaseAdapter {

	final FilterActivity2 activity;

	FilterCategoryAdapter(FilterActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Marks the category at the given position as the selected one.
	 */
	void select(int position) {
		// Stored on the activity, so any code holding the activity reads the same selection.
		activity.selectedCategoryIndex = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return activity.categories != null ? activity.categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.filter_2_category_item, parent, false);
		}
		try {
			TextView nameView = (TextView) convertView
					.findViewById(R.id.filter2_category_item_text_tv);
			FilterCategory category = activity.categories.get(position);
			// Example: values checked, unchecked and checked give 2, shown as "Brand (2)"; with
			// none checked the count suffix is left off.
			int checkedCount = 0;
			if (category.getValues() != null) {
				for (ListItem value : category.getValues()) {
					if (value.isChecked()) {
						checkedCount++;
					}
				}
			}
			// The name may hold HTML; Html.fromHtml reduces it to plain text, and a null or empty
			// name becomes an empty label.
			String name = TextUtils.isEmpty(category.getName()) ? "" : Html.fromHtml(
					category.getName()).toString();
			nameView.setText(checkedCount > 0 ? name + " (" + checkedCount + ")" : name);
			// Recycled row views keep their old background, so both branches set it explicitly.
			if (position == activity.selectedCategoryIndex) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundColor(activity.getResources().getColor(
						R.color.grid_background_color));
			}
		} catch (Exception e) {
			// A failure in one row is reported, and the row view is still returned, possibly only
			// partly filled.
			new ErrorReportTask(activity, e,
					activity.getResources().getString(R.string.app_id),
					activity.getResources().getString(R.string.api_key),
					getClass().getSimpleName()).execute();
		}
		return convertView;
	}
}
