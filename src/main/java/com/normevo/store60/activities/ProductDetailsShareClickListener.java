/*
 * Builds a plain-text share message from the current product's title, the app name and the product
 * URL, opens the system chooser with it, and logs one share event.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

class ProductDetailsShareClickListener  implements View.OnClickListener{
    final ProductDetailsActivity activity;

    ProductDetailsShareClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads activity.product directly, so the product must be set before a tap; a null product
     * throws on getTitle.
     */
    @Override
        public void onClick(View view) {
            Spanned shareTitle;
            // fromHtml strips markup and decodes entities in the title. An empty title becomes a
            // single space so the sentence still reads.
            if (!TextUtils.isEmpty(activity.product.getTitle()))
                shareTitle = Html.fromHtml(activity.product.getTitle());
            else
                shareTitle = Html.fromHtml(" ");

            // Concatenating a Spanned uses its plain text.
            String shareMessage = "Check out what I have found on the " + activity.getString(R.string.app_name)
                    + ". \n" + "I think you will like the " + shareTitle + ".\n\n" + activity.product.getUrl();

            // ACTION_SEND with text/plain lets any app that accepts text appear in the chooser;
            // only EXTRA_TEXT is set, with no subject.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The chooser title reuses the decoded title. For example, a title of "Red &amp; Blue"
            // gives "Sharing Red & Blue via " followed by the app name.
            activity.startActivity(Intent.createChooser(shareIntent, "Sharing " + shareTitle + " via " + activity
                    .getString(R.string.app_name)));
            // Counts one share per tap, keyed by product id. startActivity returns at once, so the
            // event is logged even if the chooser is cancelled.
            activity.settings.trackEvent(activity.getString(R.string.category_product),
                    activity.getString(R.string.action_product_shared), activity.product.getId(), 1L);
        }
    }
