/*
 * Opens ContactUsActivity when its view is clicked. The activity is started through the owning
 * MoreFragment, then the right-in, left-out transition is set on that fragment's activity.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.ContactUsActivity;

class ContactUsClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    ContactUsClickListener(MoreFragment moreFragment){
        this.fragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        Intent contactUsIntent = new Intent(v.getContext()
                .getApplicationContext(), ContactUsActivity.class);

        fragment.startActivity(contactUsIntent);
        // getActivity() returns null once the fragment is detached, so a click arriving then
        // throws here.
        fragment.getActivity().overridePendingTransition(
                R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
