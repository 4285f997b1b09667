/*
 * Shares a product from the list as plain text. The position tag on the tapped icon picks the
 * product from the activity's list, and its HTML title and URL go into a message sent through the
 * system chooser. A product-shared event is then tracked, and any failure along the way is
 * reported through ErrorReportTask instead of propagating.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class ShareClickListener implements View.OnClickListener {


    final ProductListAdapter adapter;

    ShareClickListener(ProductListAdapter adapter) {

        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {

        try {
            // The tag is the position set at bind time, and a missing tag or out-of-range position
            // throws into the catch below.
            int position = (Integer) v.getTag();

            Product product = this.adapter.productActivity.products.get(position);
            Spanned productTitle;

            // Parse HTML
            if (!TextUtils.isEmpty(product.getTitle()))
                productTitle = Html.fromHtml(product.getTitle());
            else productTitle = Html.fromHtml(" ");

            // Creating the content of the share message
            String body = "Check out what I have found on the " + this.adapter.productActivity.getString(R.string.app_name) + ". \nI think you will like the " + productTitle + ".\n\n" + product.getUrl();

            // Begin the share intent
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // The plain text type lets any app that accepts text offer itself in the chooser.
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, body);

            this.adapter.productActivity.startActivity(Intent.createChooser(intent, "Sharing " + productTitle + " via " + this.adapter.productActivity.getString(R.string.app_name)));
            // Recorded only once startActivity has returned without throwing.
            this.adapter.productActivity.settings.trackEvent(this.adapter.productActivity.getString(R.string.category_product), this.adapter.productActivity.getString(R.string.action_product_shared), product.getId(), 1L);
        }
        catch(Exception anException)
        {
            new ErrorReportTask(this.adapter.productActivity, anException, this.adapter.productActivity.getResources().getString(R.string.app_id), this.adapter.productActivity.getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();
        }
    }
}
