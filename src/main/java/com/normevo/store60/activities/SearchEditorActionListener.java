/*
 * Handles the keyboard's search action on the search field: it shows the current products, if
 * there are any, using the current grid or list choice, then hides the soft keyboard.
 */
package com.normevo.store60.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchProductActivity searchActivity;

    SearchEditorActionListener( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // With no products the displayed view is left as is, and only the keyboard closes.
            if (searchActivity.products != null && searchActivity.products.size() > 0)
                searchActivity.showProductList(searchActivity.products, searchActivity.isGridView);
            InputMethodManager imm =
                    (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchActivity.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            handled = true;
        }
        // Only IME_ACTION_SEARCH returns true and consumes the action; any other action falls
        // through to default handling.
        return handled;
    }
}
