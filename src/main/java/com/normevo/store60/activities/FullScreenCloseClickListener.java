/*
 * Closes the full-screen image viewer when the attached view is clicked.
 */
package com.normevo.store60.activities;

import android.view.View;

class FullScreenCloseClickListener  implements View.OnClickListener{
    final ProductFullScreenActivity activity;


    FullScreenCloseClickListener(ProductFullScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
