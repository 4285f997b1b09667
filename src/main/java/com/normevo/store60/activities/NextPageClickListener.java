/*
 * Moves the full-screen pager one page past the position captured at selection time (for example,
 * from 2 to 3), with animation.
 */
package com.normevo.store60.activities;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final FullScreenPageChangeListener listener;
    final int position;

    NextPageClickListener(FullScreenPageChangeListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.activity.pager.setCurrentItem(position + 1, true);
    }
}
