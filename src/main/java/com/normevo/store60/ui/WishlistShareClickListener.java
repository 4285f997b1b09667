/*
 * On tap, reads the wishlist index from the view's tag and builds a share message from the product
 * title, the app name and the product URL. It opens the system chooser with that text and logs the
 * share through the fragment's tracker. Any failure, such as a missing tag or an index outside
 * wishlistItems, is reported through ErrorReportTask using the fragment's context instead of
 * crashing the screen.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Shares a wishlist product as plain text through the system chooser.
 */
class WishlistShareClickListener implements View.OnClickListener {
    private final ProfilePageFragment fragment;

    WishlistShareClickListener(ProfilePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag must be an Integer; a null tag throws on unboxing, and the catch below
            // reports it.
            int position = (Integer) view.getTag();
            Product product = fragment.wishlistItems.get(position).getProduct();
            Spanned productName;
            // The title is parsed as HTML, so "A &amp; B" becomes "A & B". An empty title becomes
            // a single space.
            if (!TextUtils.isEmpty(product.getTitle())) {
                productName = Html.fromHtml(product.getTitle());
            } else {
                productName = Html.fromHtml(" ");
            }
            // Concatenation uses the Spanned's text, so markup is dropped.
            String shareContent = "Check out what I have found on the " + fragment.getString(R.string.app_name)
                    + ". \n" + "I think you will like the " + productName + "." + "\n\n"
                    + product.getUrl();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            // The chooser title also shows the plain title text, for example "Sharing A & B via "
            // followed by the app name.
            fragment.startActivity(Intent.createChooser(shareIntent, "Sharing " + productName + " via "
                    + fragment.getString(R.string.app_name)));
            // The product share is logged to analytics with a count of 1.
            fragment.tracker.trackEvent(fragment.getResources().getString(R.string.category_product), fragment.getResources().getString(R.string.action_product_shared), product.getId(), 1L);
        } catch (Exception e) {
            new ErrorReportTask(fragment.context, e, fragment.getResources().getString(R.string.app_id), fragment.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();

        }
    }
}
