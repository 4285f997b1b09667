/*
 * Handles taps on subcategory rows of SearchProductActivity's expandable category list. The tapped
 * child is looked up in the parent category's subcategory list, and its type string is compared
 * case-insensitively with three resource strings. A category opens ProductActivity, a product
 * opens ProductDetailsActivity, and a webview opens MainActivityContainer with a JSON feature
 * description. A type that matches none of these does nothing. Each branch has its own error
 * report, tagged with this listener's class name. An outer catch reports anything else under the
 * activity's class name. The method always returns false.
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

class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final SearchProductActivity activity;

    CategoryChildClickListener(SearchProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int parentPosition, int position, long id) {
        try {
            // If the parent has no subcategories (null or empty), nothing happens and the method
            // falls through to return false.
            if (activity.categories.get(parentPosition).getSubCategories() != null && activity
                    .categories.get(parentPosition).getSubCategories().size() > 0) {
                // A position outside the list throws here and reaches the outer catch.
                Category childCategory = activity
                        .categories.get(parentPosition).getSubCategories().get(position);

                if (childCategory != null) {
                    // A null type throws a NullPointerException on the next comparison, which the
                    // outer catch reports.
                    String childType = childCategory.getType();
                    if (childType.equalsIgnoreCase(activity.getString(R.string.category))) {
                        try {
                            // The analytics label combines parent and child ids; for example,
                            // parent 12 and child 34 give "cId_12_sId_34". Tracking failures are
                            // swallowed so navigation still happens.
                            activity.appSettings.trackEvent(activity.getString(R.string.category_productlist),
                                    activity.getString(R.string.action_subcategory_click), "cId_" + childCategory.getParentId()
                                            + "_sId_" + childCategory.getId(), (long) 1);
                        } catch (Exception ignore) {
                        }

                        Intent prodIntent = new Intent(activity, ProductActivity.class);
                        prodIntent.putExtra("ID", childCategory.getId());
                        // The title travels in its own extra. It is then cleared on the model
                        // before the model is attached; the model is the object held in the
                        // parent's subcategory list, which gets its title back once the intent
                        // is sent.
                        prodIntent.putExtra(activity.getString(R.string.title), childCategory.getTitle());
                        childCategory.setTitle("");
                        prodIntent.putExtra(activity.getString(R.string.categorymodel), childCategory);
                        activity.startActivity(prodIntent);
                        childCategory.setTitle(prodIntent.getStringExtra(activity.getString(R.string.title)));
                        // The transition must follow startActivity to animate the new screen.
                        activity.overridePendingTransition(R.anim.shopify_right_in,
                                R.anim.shopify_left_out);
                    } else if (childType.equalsIgnoreCase(activity.getString(R
                            .string.product))) {
                        try {
                            // Product-type children open the details screen with the category
                            // converted to a Product under "TAG" and ID 0.
                            Intent prodIntent = new Intent(activity, com.normevo.store60.activities.ProductDetailsActivity.class);
                            Product product = activity.config.getProductDetails(childCategory);
                            prodIntent.putExtra("TAG", product);
                            prodIntent.putExtra("ID", 0);
                            activity.startActivity(prodIntent);
                        } catch (Exception exception) {
                            ErrorReportTask errorTask = new ErrorReportTask(
                                    activity,
                                    exception,
                                    activity.getResources().getString(R.string.app_id),
                                    activity.getResources().getString(R.string.api_key),
                                    this.getClass()
                                            .getSimpleName());
                            errorTask.execute();
                        }
                    } else if (childType.equalsIgnoreCase(activity.getString(R.string
                            .webview))) {
                        try {
                            // The URL must be non-empty and must not be the literal text "null" in
                            // any letter case. Otherwise the tap does nothing.
                            if (!TextUtils.isEmpty(childCategory.getUrl()) &&
                                    !childCategory.getUrl().equalsIgnoreCase("null")) {

                                JSONObject appObj = new JSONObject();
                                // A blank title is replaced by a single space, so feature_name is
                                // always present in the JSON.
                                if (!TextUtils.isEmpty(childCategory.getTitle())) {
                                    appObj.put("feature_name", childCategory.getTitle());
                                } else {
                                    appObj.put("feature_name", " ");
                                }
                                appObj.put("container_id", "4");
                                // The resulting object has feature_name, container_id "4",
                                // app_details from config, and elements_json holding webview_url.
                                // It is sent as one string extra.
                                appObj.put("app_details", activity.config.getAppDetails());
                                JSONObject elementsJson = new JSONObject();
                                elementsJson.put("webview_url", childCategory.getUrl());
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
                                    this.getClass()
                                            .getSimpleName());
                            errorTask.execute();
                        }
                    }
                } else {
                    // This runs only when the list entry at the tapped position is null. An empty
                    // list never gets here, because the outer check skips it.
                    activity.showToast("No Products Avail For this Category");
                }

            }
        } catch (Exception exception) {
            // This catches failures outside the per-branch try blocks, such as a bad index or a
            // null type, and reports them under the activity's class name.
            ErrorReportTask errorTask = new ErrorReportTask(
                    activity,
                    exception,
                    activity.getResources().getString(R.string.app_id),
                    activity.getResources().getString(R.string.api_key),
                    activity.getClass().getSimpleName());
            errorTask.execute();
        }

        // Returning false leaves the click unconsumed for the list's own handling.
        return false;
    }
}
