/*
 * Handles the wishlist "add to cart" tap. It resolves the wishlist index, either from the view's
 * tag or from a pending retryPosition. It then builds option text from the first variant. An item
 * whose option text contains default_title goes straight to the cart through request 9. Other
 * items open ProductOptionsDialog when the product has options. pendingAddPosition on the fragment
 * records which item is being added.
 */
package com.normevo.store60.ui;

import android.os.Bundle;
import android.view.View;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.CartEntry;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.model.ProductOption;
import plobalapps.android.baselib.model.Variant;

/**
 * Adds a wishlist item to the cart. The clicked view's tag holds the item's wishlist index.
 */
class WishlistAddToCartListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    WishlistAddToCartListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Integer position = (Integer) view.getTag();
        // Set before any check. It is reset to -1 when the device is offline or when the product
        // has no options to choose.
        fragment.pendingAddPosition = position;
        // A pending retryPosition overrides the tag and is consumed here.
        if (fragment.retryPosition != -1) {
            position = fragment.retryPosition;
            fragment.pendingAddPosition = fragment.retryPosition;
            fragment.retryPosition = -1;
        }

        if (position != null) {
            // Uses isConnected here, while the other screens check isNetworkAvailable.
            if (!fragment.networkHelper.isConnected()) {
                fragment.pendingAddPosition = -1;
                fragment.showMessage(fragment.getResources().getString(R.string.internet_unavailble));
            } else if (fragment.wishlistItems.size() > position) {
                Product item = fragment.wishlistItems.get(position).getProduct();
                ArrayList<ProductOption> productOptions = null;
                String optionName = "";

                // Only the first variant's options feed optionName; the other variants are not
                // inspected here.
                if (item.getVariants() != null && item.getVariants().size() > 0) {
                    Variant variation = item
                            .getVariants().get(0);
                    productOptions = item.getOptions();
                    ArrayList<ProductOption> options = variation.getOptions();

                    if (options != null && productOptions != null && options.size() > 0
                            && productOptions.size() > 0) {
                        // Adds one line per variant option, pairing product option and variant
                        // option by index. For example, Size with M gives "\nSize : M".
                        // productOptions must have at least as many entries as options.
                        optionName = "";
                        for (int i = 0; i < options.size(); i++) {
                            optionName += "\n" + productOptions.get(i).getName() + " : "
                                    + options.get(i).getName();
                        }
                    }
                }

                // Only items whose option text contains default_title go straight to the cart:
                // quantity 1, first variant. Others open the options dialog if the product has
                // options, or else clear the pending add.
                if (optionName.contains(fragment.getResources().getString(R.string.default_title))) {

                    fragment.progressDialog.setTitle(fragment.getResources().getString(R.string.adding_to_cart));
                    fragment.progressDialog.setMessage(fragment.getResources().getString(R.string.please_wait_msg));
                    fragment.progressDialog.show();


                    CartEntry cartItem = new CartEntry();
                    cartItem.setProduct(item);
                    cartItem.setQuantity(1);
                    cartItem.setVariantIndex(0);
                    // optionName gets text only when the product has at least one variant, so
                    // get(0) refers to the variant whose options were just read.
                    cartItem.setVariantId(item.getVariants().get(0).getId());

                    Bundle data = new Bundle();
                    data.putString("TAG", fragment.getString(R.string.add));
                    data.putSerializable(fragment.getString(R.string.cart_item), cartItem);
                    fragment.sendRequest(9, data);
                } else {
                    // A progress dialog still showing from an earlier add is closed before the
                    // options dialog opens.
                    if (fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }
                    boolean showSelectOptions = false;
                    if (item.getOptions() != null && item.getOptions().size() > 0) {
                        showSelectOptions = true;
                    }


                    if (showSelectOptions) {
                        // The same fragment is passed as both host and fragment. The dialog sets
                        // pendingAddPosition again only when its own add request goes out.
                        new ProductOptionsDialog(fragment, fragment, item, position).show();
                    } else {
                        // With no options to choose, nothing is sent and the pending add is
                        // cleared.
                        fragment.pendingAddPosition = -1;
                    }
                }

            }
        }
    }
}
