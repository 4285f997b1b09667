/*
 * Opens MyOrdersActivity when the manage-orders row is clicked, using an application-context
 * intent started through the owning MoreFragment. The right-in, left-out transition is then set on
 * the fragment's activity, which must still be attached.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.MyOrdersActivity;

class MyOrdersClickListener implements View.OnClickListener {
    final MoreFragment fragment;

    MyOrdersClickListener(MoreFragment moreFragment){
        this.fragment = moreFragment;
    }

    @Override
    public void onClick(View v) {
        Intent manageOrdersIntent = new Intent(v.getContext()
                .getApplicationContext(),
                MyOrdersActivity.class);
        fragment.startActivity(manageOrdersIntent);
        fragment.getActivity().overridePendingTransition(
                R.anim.shopify_right_in,
                R.anim.shopify_left_out);
    }
}
