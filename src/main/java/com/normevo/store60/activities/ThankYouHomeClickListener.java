/*
 * Home button handler for the thank-you screen. It finishes this activity and those below it in
 * the task that share its affinity, then starts MainMenuTypeThree with a right-in, left-out slide.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.MainMenuTypeThree;

class ThankYouHomeClickListener implements View.OnClickListener {

    final ThankYouActivity activity;

    ThankYouHomeClickListener(ThankYouActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishAffinity();
        Intent i = new Intent(this.activity.getApplicationContext(), MainMenuTypeThree.class);
        this.activity.startActivity(i);
        this.activity.overridePendingTransition(com.normevo.store60.R.anim.shopify_right_in, com.normevo.store60.R.anim.shopify_left_out);
    }
}
