/*
 * Edits a list of FilterCategory objects passed in the start intent and hands the same list back
 * on apply. Both adapters read the categories field through this activity: selectedCategoryIndex
 * picks the category the values pane shows and the row the category list highlights. The checked
 * counts are read from the items in that list, which applyFilters returns as it stands. Closing by
 * back or by apply plays the same slide-back transition.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.models.FilterCategory;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Two-pane filter screen: the categories on the left, the checkable values of the selected
 * category on the right. Apply returns the whole list, with its checked values, to ProductActivity
 * under R.string.list (request 100). It makes no service requests.
 */
public class FilterActivity2 extends BaseActivity {

	/**
	 * After the null check in onCreate this is never null; a missing extra becomes an empty list,
	 * and the values pane is then left without an adapter.
	 */
	ArrayList<FilterCategory> categories;
	FilterCategoryAdapter categoryAdapter;
	ListView categoryList;
	ListView valuesList;
	FilterValuesAdapter valuesAdapter;
	/**
	 * Index into categories of the category shown on the right; FilterCategoryAdapter.select
	 * writes it and its getView compares each row against it.
	 */
	int selectedCategoryIndex = 0;
	private Messenger messenger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_2);
		setTitle(getString(R.string.text_filter));
		// FilterHandler ignores every reply; the screen works without the service.
		messenger = new Messenger(new FilterHandler(this));
		try {
			// An extra of another type makes this cast throw; the catch below reports it and the
			// rest of the setup is skipped.
			categories = (ArrayList<FilterCategory>) getIntent()
					.getSerializableExtra(getString(R.string.list));
			if (categories == null) {
				categories = new ArrayList<FilterCategory>();
			}
			categoryList = (ListView) findViewById(R.id.filter2_categories_listview);
			valuesList = (ListView) findViewById(R.id.filter2_values_listview);
			categoryAdapter = new FilterCategoryAdapter(this);
			categoryList.setAdapter(categoryAdapter);
			categoryList.setOnItemClickListener(new FilterCategoryClickListener(this));
			// The first category is shown until another one is tapped.
			if (categories.size() > 0) {
				valuesAdapter = new FilterValuesAdapter(this, categories.get(selectedCategoryIndex));
				valuesList.setAdapter(valuesAdapter);
			}
			Button applyButton = (Button) findViewById(R.id.filter2_apply_button);
			applyButton.setOnClickListener(new FilterApplyListener(this));
		} catch (Exception e) {
			// Any failure during setup goes to ErrorReportTask with the app id and API key
			// strings; the screen stays open with whatever was set up before the throw.
			new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
					getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
		}
	}

	/**
	 * A value of the given category was checked or unchecked; the category list redraws its
	 * count of checked values.
	 */
	void updateSelection(int categoryIndex, boolean checked) {
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the filter list to the caller and closes the screen.
	 */
	void applyFilters() {
		Intent data = new Intent();
		// The list goes back under the same R.string.list key it was read from, so the caller
		// reads it with that key.
		data.putExtra(getString(R.string.list), categories);
		setResult(RESULT_OK, data);
		finish();
		// Called after finish so this slide replaces the default close animation.
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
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
		super.onBackPressed();
		overridePendingTransition(R.anim.shopify_left_in,
				R.anim.shopify_right_out);
	}
}
