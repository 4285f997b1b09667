/*
 * Opens FAQActivity on click with an application-context intent started through the owning
 * MoreFragment, then sets the right-in, left-out transition on that fragment's activity, which
 * must still be attached.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.FAQActivity;

class FaqClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    FaqClickListener(MoreFragment moreFragment){
        this.fragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        Intent faqIntent = new Intent(v.getContext().getApplicationContext(),
                FAQActivity.class);
        fragment.startActivity(faqIntent);
        fragment.getActivity().overridePendingTransition(R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
