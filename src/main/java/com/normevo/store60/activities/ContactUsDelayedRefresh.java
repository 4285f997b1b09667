/*
 * Runnable that, when run, sends a type 21 request with no bundle through ContactUsActivity.
 */
package com.normevo.store60.activities;

class ContactUsDelayedRefresh implements Runnable {

    final ContactUsActivity activity;

    ContactUsDelayedRefresh(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.sendRequest(21, null);
    }
}
