/*
 * Shares a product as plain text. The tapped icon's tag gives the index into
 * HomeFragment.products. The message joins the app name, the product title with HTML markup turned
 * into plain text, and the product URL, and is sent through a system chooser.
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

class ShareClickListener implements View.OnClickListener {
    private final ProductGridAdapter adapter;

    ShareClickListener(ProductGridAdapter productGridAdapter) {
        this.adapter = productGridAdapter;
    }

    public void onClick(View v) {
        try {
            int position = ((Integer) v.getTag()).intValue();
            Product product = HomeFragment.products.get(position);
            // An empty title becomes a single space, so the sentence still reads "…like the  ."
            // with no crash.
            Spanned prodName;
            if (TextUtils.isEmpty(product.getTitle())) {
                prodName = Html.fromHtml(" ");
            } else {
                prodName = Html.fromHtml(product.getTitle());
            }
            // Concatenating the Spanned title uses its toString, so only the text without markup
            // ends up in the message.
            String shareText = "Check out what I have found on the " + this.adapter.owner.getString(R.string.app_name) + ". \nI think you will like the " + prodName + "." + "\n\n" + product.getUrl();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            this.adapter.owner.startActivity(Intent.createChooser(shareIntent, "Sharing " + prodName + " via " + this.adapter.owner.getString(R.string.app_name)));
            // The share event is logged only after the chooser starts, with the product id as
            // label and 1 as value.
            this.adapter.owner.tracker.trackEvent(this.adapter.owner.getResources().getString(R.string.category_product), this.adapter.owner.getResources().getString(R.string.action_product_shared), product.getId(), 1);
        } catch (Exception e) {
            // Any failure, including a bad tag or an index out of range, is reported through
            // ErrorReportTask, and nothing is shared.
            new ErrorReportTask(this.adapter.owner.context, e, this.adapter.owner.getResources().getString(R.string.app_id), this.adapter.owner.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
