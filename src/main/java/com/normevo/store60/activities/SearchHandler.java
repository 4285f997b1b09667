/*
 * Dispatches messages on this Handler to SearchProductActivity by their what code. Code 4 is
 * decided here from the message's data bundle. Codes 7, 10, 34, 39 and 40 each pass the whole
 * message to one handle method on the activity, and any other code falls to Handler's default
 * handling.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

@SuppressLint("HandlerLeak")
class SearchHandler extends Handler {

    final SearchProductActivity searchActivity;

    SearchHandler( SearchProductActivity activity ) {
        this.searchActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // Failures in this branch are reported under the activity's class name, not this
                // handler's.
                try {
                    // A true REQUEST_STATUS shows the categories. A false one sends request 39
                    // when pagination is available, otherwise it only hides the spinner.
                    if( msg.getData().getBoolean("REQUEST_STATUS") ) {
                        searchActivity.loadCategories();
                    }
                    else {
                        if( searchActivity.paginationAvailable ) {
                            searchActivity.progressBar.setVisibility(View.VISIBLE);
                            searchActivity.sendRequest(39, null);
                        }
                        else {
                            searchActivity.progressBar.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    new ErrorReportTask(searchActivity, e, searchActivity.getResources().getString(R.string.app_id), searchActivity.getResources().getString(R.string.api_key), searchActivity.getClass().getSimpleName()).execute();
                }
                break;
            case 7:
                // These five branches have no try here, so an exception thrown by a handle method
                // leaves handleMessage.
                searchActivity.handleSearchResponse(msg);
                break;
            case 10:
                searchActivity.handleItemUpdate(msg);
                break;
            case 34:
                searchActivity.handlePaginationResponse(msg);
                break;
            case 39:
                searchActivity.handleLoadMoreResponse(msg);
                break;
            case 40:
                searchActivity.handleProductsResponse(msg);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
