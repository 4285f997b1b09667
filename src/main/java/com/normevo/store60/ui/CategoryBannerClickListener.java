/*
 * Reads host.banners at click time, not when the listener is built, and compares its type,
 * ignoring case, with the category, product and webview strings. Each match starts
 * ProductActivity, ProductDetailsActivity or MainActivityContainer; any other type does nothing.
 * The product and webview branches report their own failures, and the outer catch covers the
 * category branch and reading the type.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Opens the host banner's target by its type, in the same way as the subcategory child handling.
 */
class CategoryBannerClickListener implements View.OnClickListener {
    final CategoriesFragment host;

    CategoryBannerClickListener(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        try {
            // A null banner or type throws here and is caught by the outer handler and reported,
            // so the click does not crash.
            if (this.host.banners.getType().equalsIgnoreCase(this.host.getString(R.string.category))) {
                Category category = this.host.banners.getCategory();
                Intent intent = new Intent(view.getContext(), ProductActivity.class);
                // The ID extra uses a literal key, while the title and model keys come from string
                // resources.
                intent.putExtra("ID", this.host.banners.getId());
                intent.putExtra(this.host.getString(R.string.title), this.host.banners.getTitle());
                // The category model is attached only when it is present. ID and title are always
                // sent.
                if (category != null) {
                    intent.putExtra(this.host.getString(R.string.categorymodel), category);
                }
                this.host.startActivity(intent);
            } else if (this.host.banners.getType().equalsIgnoreCase(this.host.getString(R.string.product))) {
                try {
                    // This branch and the webview branch use host.activity as the Context, while
                    // the category branch uses the clicked view's.
                    Intent intent = new Intent(this.host.activity, ProductDetailsActivity.class);
                    // The details built by storeHelper travel under "TAG", with ID fixed at 0.
                    intent.putExtra("TAG", this.host.storeHelper.getProductDetails(this.host.banners));
                    intent.putExtra("ID", 0);
                    this.host.startActivity(intent);
                } catch (Exception e) {
                    new ErrorReportTask(this.host.activity, e, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                }
            } else if (this.host.banners.getType().equalsIgnoreCase(this.host.getString(R.string.webview))) {
                try {

                    // Only emptiness is checked here; the literal text "null" is not filtered. The
                    // title is put as is. JSONObject.put with a null value removes the key, so a
                    // null title leaves feature_name out.
                    if (!TextUtils.isEmpty(this.host.banners.getLink())) {
                        // Shape sent: feature_name, container_id "4", app_details and
                        // elements_json holding webview_url; an empty link starts nothing.
                        JSONObject featureDetails = new JSONObject();
                        featureDetails.put("feature_name", this.host.banners.getTitle());
                        featureDetails.put("container_id", "4");
                        featureDetails.put("app_details", this.host.storeHelper.getAppDetails());
                        JSONObject objJson = new JSONObject();
                        objJson.put("webview_url", this.host.banners.getLink());
                        featureDetails.put("elements_json", objJson);
                        Intent intent = new Intent(this.host.activity, MainActivityContainer.class);
                        // Sent as a JSON string, not as a JSONObject extra.
                        intent.putExtra("feature_details", featureDetails.toString());
                        this.host.startActivity(intent);
                    }
                } catch (Exception e) {
                    new ErrorReportTask(this.host.getActivity(), e, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                }
            }
        } catch (Exception e) {
            // Catches what the branches do not, such as reading the type or starting
            // ProductActivity.
            new ErrorReportTask(this.host.getActivity(), e, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
