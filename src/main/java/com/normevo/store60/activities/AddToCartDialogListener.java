/*
 * Handles the confirm button of an add-to-cart dialog on the product details screen. It shows the
 * progress overlay, then packs the activity's product, its chosen variant and the quantity fixed
 * at construction into a CartEntry. It sends that entry as request type 9 through the activity,
 * then cancels the dialog.
 */
package com.normevo.store60.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.CartEntry;

class AddToCartDialogListener implements DialogInterface.OnClickListener {

    final ProductDetailsActivity activity;
    final int quantity;

    AddToCartDialogListener(ProductDetailsActivity _activity, int _quantity )
    {

        this.activity = _activity;
        this.quantity = _quantity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.progressOverlay.setVisibility(View.VISIBLE);
        activity.progressOverlay.setBackgroundColor(Color.TRANSPARENT);

        CartEntry item = new CartEntry();
        item.setProduct(activity.product);
        item.setQuantity(this.quantity);
        item.setVariantIndex(activity.selectedVariantIndex);
        // Needs selectedVariant to be set before the click, because a null one throws here.
        item.setVariantId(activity.selectedVariant.getId());

        Bundle data = new Bundle();
        data.putString("TAG", activity.getString(R.string.add));
        data.putSerializable(activity.getString(R.string.cart_item), item);
        activity.sendRequest(9, data);
        dialog.cancel();
    }
}
