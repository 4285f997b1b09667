package com.normevo.store60.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store60.R;
import com.normevo.store60.activities.MainActivityContainer;
import com.normevo.store60.activities.ProductActivity;
import com.normevo.store60.activities.ProductDetailsActivity;

import org.json.JSONObject;

import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Handles taps on top-level categories in the categories tab. A group with subcategories only
 * opens or closes; any other group opens its target by type: the product list, the product
 * details or the web view container.
 */
class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final CategoriesFragment host;

    CategoryGroupClickListener(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public boolean onGroupClick(ExpandableListView exCategories, View view, int parentPosition, long l) {
        try {
            // A bad position or a null type throws here and is reported by the outer catch.
            Category parentCategory = this.host.categories.get(parentPosition);
            if (parentCategory != null) {
                if (parentCategory.getSubCategories() != null && parentCategory.getSubCategories().size() > 0) {
                    if (exCategories.isGroupExpanded(parentPosition)) {
                        exCategories.collapseGroup(parentPosition);
                    } else {
                        exCategories.expandGroup(parentPosition);
                        // A tracking failure is printed and ignored so it cannot block the expand.
                        try {
                            this.host.tracker.trackEvent(this.host.getString(R.string.category_productlist),
                                    this.host.getString(R.string.action_category_click), parentCategory.getId(), 1L);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The click is consumed, so the list does not toggle the group a second time.
                    return true;
                } else if (parentCategory.getType().equalsIgnoreCase(this.host.getString(R.string.category))) {
                    try {
                        this.host.tracker.trackEvent(this.host.getString(R.string.category_productlist),
                                this.host.getString(R.string.action_category_click), parentCategory.getId(), 1L);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Intent intent = new Intent(this.host.activity, ProductActivity.class);
                    intent.putExtra("ID", parentCategory.getId());
                    // The title travels in its own extra and is cleared on the model before the
                    // model is attached.
                    intent.putExtra(this.host.getString(R.string.title), parentCategory.getTitle());
                    parentCategory.setTitle("");
                    intent.putExtra(this.host.getString(R.string.categorymodel), parentCategory);
                    this.host.activity.startActivity(intent);
                    this.host.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
                } else if (parentCategory.getType().equalsIgnoreCase(this.host.getString(R.string.product))) {
                    try {
                        Intent intent = new Intent(this.host.activity, ProductDetailsActivity.class);
                        intent.putExtra("TAG", this.host.storeHelper.getProductDetails(parentCategory));
                        intent.putExtra("ID", 0);
                        this.host.startActivity(intent);
                    } catch (Exception ex) {
                        new ErrorReportTask(this.host.activity, ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                } else if (parentCategory.getType().equalsIgnoreCase(this.host.getString(R.string.webview))) {
                    try {
                        // An empty URL and the literal text "null" are both skipped.
                        if (!TextUtils.isEmpty(parentCategory.getUrl()) && !parentCategory.getUrl().equalsIgnoreCase("null")) {
                            JSONObject featureDetails = new JSONObject();
                            // A single space stands in for a missing title.
                            if (!TextUtils.isEmpty(parentCategory.getTitle())) {
                                featureDetails.put("feature_name", parentCategory.getTitle());
                            } else {
                                featureDetails.put("feature_name", " ");
                            }
                            featureDetails.put("container_id", "4");
                            featureDetails.put("app_details", this.host.storeHelper.getAppDetails());
                            JSONObject objJson = new JSONObject();
                            objJson.put("webview_url", parentCategory.getUrl());
                            featureDetails.put("elements_json", objJson);
                            Intent intent = new Intent(this.host.activity, MainActivityContainer.class);
                            intent.putExtra("feature_details", featureDetails.toString());
                            this.host.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        new ErrorReportTask(this.host.getActivity(), ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
                    }
                }
            }
        } catch (Exception ex) {
            new ErrorReportTask(this.host.activity, ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Reached for leaf groups, so the list applies its default click handling.
        return false;
    }
}
