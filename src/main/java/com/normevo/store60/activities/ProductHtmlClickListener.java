/*
 * Opens a product's HTML content in WebViewTitleActivity, using the product title as the screen
 * title. The product's content JSON is parsed, and only a content_type of exactly "html" goes on.
 * Any parse or lookup failure is passed to an ErrorReportTask.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class ProductHtmlClickListener implements View.OnClickListener {
    final ProductDetailsActivity activity;

    ProductHtmlClickListener(ProductDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            String contentObject = activity.product.getContentJson();
            // Empty or null content JSON makes the click do nothing.
            if (!TextUtils.isEmpty(contentObject)) {
                JSONObject content = new JSONObject(contentObject);
                // optString returns an empty string when the key is missing, so a missing type
                // just skips. The match is case-sensitive.
                if (content.optString("content_type").equals("html")) {
                    // The expected shape is {"content_type":"html","data":[{"url":...}]}. A
                    // missing data array, an empty array or a missing url throws, and the
                    // exception is reported below.
                    String url = content.getJSONArray("data").
                            getJSONObject(0).
                            getString("url");
                    Intent htmlIntent = new Intent(activity, WebViewTitleActivity.class);
                    htmlIntent.putExtra("url", url);
                    htmlIntent.putExtra("title", activity.product.getTitle());
                    activity.startActivity(htmlIntent);
                    // The animation is applied right after startActivity so the new screen slides
                    // in.
                    activity.overridePendingTransition(
                            R.anim.shopify_right_in,
                            R.anim.shopify_left_out);
                }
            }
        } catch (Exception exception) {
            ErrorReportTask errorTask = new ErrorReportTask(
                    activity,
                    exception,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    activity.getClass()
                            .getSimpleName());
            errorTask.execute();
        }

    }
}
