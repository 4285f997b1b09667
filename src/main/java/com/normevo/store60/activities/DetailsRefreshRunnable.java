package com.normevo.store60.activities;

/**
 * Wraps updateBottomBarVisibility so it can be posted or scheduled as a Runnable.
 */
class DetailsRefreshRunnable implements Runnable {

    final ProductDetailsActivity activity;
    DetailsRefreshRunnable(ProductDetailsActivity _activity)
    {
        this.activity = _activity;
    }
    @Override
    public void run() {
        activity.updateBottomBarVisibility();

    }
}
