/*
 * Records one option choice on the product details screen.
 */
package com.normevo.store60.activities;

import android.view.View;

class OptionSelectClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;
    final int position;

    OptionSelectClickListener(ProductDetailsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The tapped option and all later ones are cleared first; for example, position 1 of 3
        // blanks indices 1 and 2. The new value is then stored at this position, and earlier
        // choices are kept.
        for (int index = this.position; index < activity.selectedOptions.length; ++index) {
            activity.selectedOptions[index] = "";
        }

        activity.selectedOptions[this.position] = (String) view.getTag();
        // The option views are rebuilt before the add-to-cart state is refreshed.
        activity.buildOptionViews();
        activity.refreshAddToCartState(true);
    }
}
