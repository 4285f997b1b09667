/*
 * Handles taps on top-level rows of SearchProductActivity's expandable category list. A row that
 * has subcategories toggles open or closed, and analytics are tracked only when it expands. A row
 * without subcategories is routed by its type, compared case-insensitively with resource strings:
 * a category opens ProductActivity, a product opens ProductDetailsActivity, and a webview opens
 * MainActivityContainer with a JSON feature description. Branch failures are reported with this
 * listener's class name. Other failures are reported with the activity's name.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store60.R;

import org.json.JSONObject;

import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.model.Product;
import plobalapps.android.baselib.utils.ErrorReportTask;

class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SearchProductActivity activity;

    CategoryGroupClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView exCategories, View view, int parentPosition, long id) {
        try {
            Category parentCategory = activity.categories.get(parentPosition);
            // A null entry skips all handling and returns false.
            if (parentCategory != null) {
                if (parentCategory.getSubCategories() != null && parentCategory.getSubCategories().size() > 0) {
                    // The toggle reads the list's current state for this group. A collapse sends
                    // no tracking event.
                    if (exCategories.isGroupExpanded(parentPosition)) {
                        exCategories.collapseGroup(parentPosition);
                    } else {
                        exCategories.expandGroup(parentPosition);
                        // Tracking errors are printed and then ignored, so the expand still
                        // stands.
                        try {
                            activity.appSettings.trackEvent(activity.getString(R.string.category_productlist),
                                    activity.getString(R.string.action_category_click), parentCategory.getId(), (long) 1);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                    // Returning true marks the click as handled, so the list does not apply its
                    // own toggle on top of this one and undo it.
                    return true;
                } else if (parentCategory.getType().
                        equalsIgnoreCase(activity.getString(R.string.category))) {
                    try {
                        // The label here is just the category id, unlike the child listener's
                        // combined label.
                        activity.appSettings.trackEvent(activity.getString(R.string.category_productlist),
                                activity.getString(R.string.action_category_click),
                                parentCategory.getId(), (long) 1);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }

                    Intent catIntent = new Intent(activity, ProductActivity.class);
                    catIntent.putExtra("ID", parentCategory.getId());
                    // The title travels in its own extra. It is then cleared on the model before
                    // the model is attached; the model is the object held in activity.categories,
                    // which gets its title back once the intent is sent.
                    catIntent.putExtra(activity.getString(R.string.title), parentCategory.getTitle());
                    parentCategory.setTitle("");
                    catIntent.putExtra(activity.getString(R.string.categorymodel), parentCategory);
                    activity.startActivity(catIntent);
                    parentCategory.setTitle(catIntent.getStringExtra(activity.getString(R.string.title)));
                    // The animation call must follow startActivity to take effect.
                    activity.overridePendingTransition(R.anim.shopify_right_in,
                            R.anim.shopify_left_out);
                } else if (parentCategory.getType().
                        equalsIgnoreCase(activity.getString(R.string.product))) {
                    try {
                        Intent prodIntent = new Intent(activity, com.normevo.store60.activities.ProductDetailsActivity.class);
                        // Product-type entries open the details screen with the category converted
                        // to a Product under "TAG" and ID 0.
                        Product product = activity.config.getProductDetails(parentCategory);
                        prodIntent.putExtra("TAG", product);
                        prodIntent.putExtra("ID", 0);
                        activity.startActivity(prodIntent);
                    } catch (Exception exception) {
                        ErrorReportTask errorTask = new ErrorReportTask(
                                activity,
                                exception,
                                activity.getResources().getString(R.string.app_id),
                                activity.getResources().getString(R.string.api_key),
                                this.
                                        getClass().getSimpleName());
                        errorTask.execute();
                    }
                } else if (parentCategory.getType().
                        equalsIgnoreCase(activity.getString(R.string.webview))) {
                    try {
                        // The URL must be non-empty and must not be the literal text "null" in any
                        // letter case. Otherwise nothing opens.
                        if (!TextUtils.isEmpty(parentCategory.getUrl()) && !parentCategory.getUrl().
                                equalsIgnoreCase("null")) {

                            JSONObject appObj = new JSONObject();
                            // An empty title becomes a single space, so feature_name is never
                            // missing.
                            if (!TextUtils.isEmpty(parentCategory.getTitle())) {
                                appObj.put("feature_name", parentCategory.getTitle());
                            } else {
                                appObj.put("feature_name", " ");
                            }

                            appObj.put("container_id", "4");
                            // The feature JSON carries container_id "4" and app_details from
                            // config. The URL is nested in elements_json as webview_url.
                            appObj.put("app_details", activity.config.getAppDetails());
                            JSONObject elementsJson = new JSONObject();
                            elementsJson.put("webview_url", parentCategory.getUrl());
                            appObj.put("elements_json", elementsJson);
                            Intent webviewIntent = new Intent(activity, MainActivityContainer.class);
                            webviewIntent.putExtra("feature_details", appObj.toString());
                            activity.startActivity(webviewIntent);
                        }
                    } catch (Exception exception) {
                        ErrorReportTask errorTask = new ErrorReportTask(
                                activity,
                                exception,
                                activity.getResources().getString(R.string.app_id),
                                activity.getResources().getString(R.string.api_key),
                                this.
                                        getClass().getSimpleName());
                        errorTask.execute();
                    }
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

        // Leaf rows and null entries return false, leaving the click to the list's default
        // handling.
        return false;
    }
}
