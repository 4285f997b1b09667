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
 * Opens the target of a tapped subcategory by its type: the product list, the product details or
 * the web view container. Any other type does nothing.
 */
class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {
    final CategoriesFragment host;

    CategoryChildClickListener(CategoriesFragment host) {
        this.host = host;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        try {
            // Groups with null or empty children are ignored. childPosition is used directly as an
            // index; an out-of-range value is caught by the outer handler and reported.
            if (this.host.categories.get(groupPosition).getSubCategories() != null && this.host.categories.get(groupPosition).getSubCategories().size() > 0) {
                Category category = this.host.categories.get(groupPosition).getSubCategories().get(childPosition);
                if (category != null) {
                    // For example, parent id 12 and id 34 give the label "cId_12_sId_34".
                    open(category, this.host.getString(R.string.action_subcategory_click), "cId_" + category.getParentId() + "_sId_" + category.getId());
                }
            }
        } catch (Exception ex) {
            new ErrorReportTask(this.host.activity, ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Returns false on every path, so the click is never reported as consumed.
        return false;
    }

    /**
     * Opens the category's target by its type, for a subcategory and for a top-level category
     * without subcategories (CategoryGroupClickListener). Opening a product list is tracked under
     * the given action and label.
     */
    void open(Category category, String action, String label) {
        if (category.getType().equalsIgnoreCase(this.host.getString(R.string.category))) {
            try {
                // An analytics failure is only logged, so it cannot stop the navigation.
                this.host.tracker.trackEvent(this.host.getString(R.string.category_productlist), action, label, 1L);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Intent intent = new Intent(this.host.activity, ProductActivity.class);
            intent.putExtra("ID", category.getId());
            // The title goes in its own extra and is then cleared on the model before
            // the model is attached. The receiver must therefore read the title from
            // this extra, not from the model. The intent is sent once started, so the
            // list's category then gets its title back.
            intent.putExtra(this.host.getString(R.string.title), category.getTitle());
            category.setTitle("");
            intent.putExtra(this.host.getString(R.string.categorymodel), category);
            this.host.activity.startActivity(intent);
            category.setTitle(intent.getStringExtra(this.host.getString(R.string.title)));
            this.host.getActivity().overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        } else if (category.getType().equalsIgnoreCase(this.host.getString(R.string.product))) {
            try {
                Intent intent = new Intent(this.host.activity, ProductDetailsActivity.class);
                intent.putExtra("TAG", this.host.storeHelper.getProductDetails(category));
                intent.putExtra("ID", 0);
                this.host.startActivity(intent);
            } catch (Exception ex) {
                new ErrorReportTask(this.host.activity, ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
            }
        } else if (category.getType().equalsIgnoreCase(this.host.getString(R.string.webview))) {
            try {
                // An empty URL and the literal text "null" are both skipped without a
                // report.
                if (!TextUtils.isEmpty(category.getUrl()) && !category.getUrl().equalsIgnoreCase("null")) {
                    JSONObject featureDetails = new JSONObject();
                    // An empty title falls back to a single space, so feature_name is
                    // never empty.
                    if (!TextUtils.isEmpty(category.getTitle())) {
                        featureDetails.put("feature_name", category.getTitle());
                    } else {
                        featureDetails.put("feature_name", " ");
                    }
                    // container_id is sent as the string "4", not as a number.
                    featureDetails.put("container_id", "4");
                    featureDetails.put("app_details", this.host.storeHelper.getAppDetails());
                    JSONObject objJson = new JSONObject();
                    objJson.put("webview_url", category.getUrl());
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
}
