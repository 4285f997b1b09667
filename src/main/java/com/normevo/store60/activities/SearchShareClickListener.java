/*
 * Click handler for a search result's share icon. At click time it finds the product from the
 * position stored in the view's tag, builds a plain-text message from the app name, title and URL,
 * and opens a system chooser. Because nothing about the product is captured, one instance can
 * serve every row.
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

/**
 * Shares a product's title and URL as plain text through a chooser.
 */
class SearchShareClickListener implements View.OnClickListener {

    final ProductAdapter adapter;

    SearchShareClickListener( ProductAdapter adapter ) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the Integer position set at bind time. A missing tag or an out-of-range
            // position throws and is reported below.
            int positionTag = (Integer) v.getTag();
            // The lookup goes to searchActivity.products at click time, so the tag has to index
            // that list as it stands now.
            Product shareItem = this.adapter.searchActivity.products.get(positionTag);
            Spanned productTitle = null;
            if (!TextUtils.isEmpty(shareItem.getTitle())) {
                // Html.fromHtml turns tags and entities in the title into plain text; for example,
                // "A &amp; B" becomes "A & B".
                productTitle = Html.fromHtml(shareItem.getTitle());
            } else {
                // Keeps the text from reading "null" when there is no title.
                productTitle = Html.fromHtml(" ");
            }
            String productUrl = shareItem.getUrl();
            // Concatenation uses only the Spanned's text, so HTML styling is dropped. With app
            // name "Shop" and title "Tee" the text reads "...found on the Shop. \nI think you will
            // like the Tee." followed by a blank line and the URL.
            String shareText = "Check out what I have found on the "+this.adapter.searchActivity.getString(R.string.app_name)+
                    ". \nI think you will like the "+productTitle+"." +"\n\n" + productUrl;
            // With app name "Shop" and title "Tee", the chooser title reads "Sharing Tee via
            // Shop".
            String option= "Sharing "+ productTitle +" via "+this.adapter.searchActivity.getString(R.string.app_name);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            // createChooser always shows the picker, even when the user has set a default app for
            // ACTION_SEND.
            this.adapter.searchActivity.startActivity(Intent.createChooser(share, option));
        } catch (Exception e) {
            // Any failure in the steps above is reported in the background, and the tap then does
            // nothing visible.
            new ErrorReportTask(adapter.searchActivity, e, adapter.searchActivity.getResources().getString(R.string.app_id), adapter.searchActivity.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
