/*
 * Animates the full-screen pager to page index 1 on click, whatever page is currently showing.
 */
package com.normevo.store60.activities;

import android.view.View;

class FullScreenPageClickListener implements View.OnClickListener
{
    final ProductFullScreenActivity activity;


    FullScreenPageClickListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v)
    {
        activity.pager.setCurrentItem(1, true);
    }
}
