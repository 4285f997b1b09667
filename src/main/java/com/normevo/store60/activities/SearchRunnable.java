/*
 * Wraps the search activity's product request in a Runnable so the request can be run later.
 */
package com.normevo.store60.activities;

class SearchRunnable implements Runnable {
    final SearchProductActivity activity;

    SearchRunnable(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestProducts();
    }
}
