/*
 * Reacts to each edit of the search field by switching the screen between the category browser and
 * a debounced product search. An empty field restores the category list and its heading, and hides
 * the close icon and progress bar. Any other text clears the current products, shows the close
 * icon and a quoted heading, resets the page tag to "0", and reschedules the activity's
 * pendingRunnable 600 ms later on its handler.
 */
package com.normevo.store60.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.normevo.store60.R;

class SearchTextWatcher implements TextWatcher {

    final SearchProductActivity searchActivity;

    SearchTextWatcher( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Dropped before either branch runs, on every change.
        searchActivity.productAdapter = null;
        if (searchActivity.categoriesList.getVisibility() == View.VISIBLE) {
            searchActivity.categoriesList.setVisibility(View.GONE);
        }
        // Both checks being zero means the field is now empty, as after deleting the last
        // character; pasting or typing gives a positive count.
        if (count <= 0 && s.length() <= 0) {
            if (searchActivity.progressBar.getVisibility() == View.VISIBLE) {
                searchActivity.progressBar.setVisibility(View.GONE);
            }
            searchActivity.closeIcon.setVisibility(View.GONE);
            searchActivity.searchIcon.setVisibility(View.VISIBLE);
            TextView searchTitleHeading = (TextView) searchActivity.findViewById(R.id.search_top_title_TextView);
            searchTitleHeading.setText(searchActivity.getResources().getString(R.string.select_from_category));
            searchActivity.refreshCategories();
            searchActivity.productList.setVisibility(View.GONE);
            searchActivity.categoriesList.setVisibility(View.VISIBLE);
        } else {
            // The previous query's results are emptied at once, before the delayed search runs.
            searchActivity.products.clear();
            searchActivity.closeIcon.setVisibility(View.VISIBLE);
            searchActivity.searchIcon.setVisibility(View.GONE);
            TextView searchTitleHeading = (TextView) searchActivity.findViewById(R.id.search_top_title_TextView);
            // The heading uses the trimmed text, so "  shoes " shows as Searching result for
            // "shoes".
            searchTitleHeading.setText("Searching result for \"" + searchActivity.searchEditText.getText().toString().trim() + "\"");
            // Debounce: restart the delayed search on every change
            searchActivity.handler.removeCallbacks(searchActivity.pendingRunnable);
            searchActivity.progressBar.setVisibility(View.VISIBLE);
            searchActivity.pageTag = "0";
            // Typing "abc" with less than 600 ms between keys cancels each pending run, so only
            // one search runs, 600 ms after the "c".
            searchActivity.handler.postDelayed(searchActivity.pendingRunnable, 600);
            searchActivity.productList.setVisibility(View.GONE);
            searchActivity.categoriesList.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
