/*
 * Decides for each tapped group whether to toggle it or open it. It reads the group's Category
 * from the host's categories list by position, so that list must follow the adapter's group order.
 * Groups with subcategories toggle, and only an expand is tracked. Leaf groups are passed to a new
 * CategoryChildClickListener. Any exception is sent through ErrorReportTask, and the tap then
 * falls through to the list's default handling.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.Category;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Handles taps on top-level categories in the categories tab. A group with subcategories only
 * opens or closes; any other group opens its target by type as a subcategory does
 * (CategoryChildClickListener.open).
 */
class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Supplies the categories list, tracker, activity and strings, and is shared with the child
     * listener made on each leaf tap.
     */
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
                        // Collapsing records no tracking event.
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
                } else {
                    // The leaf's own id goes to open together with the click-action string. After
                    // open returns, the method still reaches the final return false.
                    new CategoryChildClickListener(this.host).open(parentCategory,
                            this.host.getString(R.string.action_category_click), parentCategory.getId());
                }
            }
        } catch (Exception ex) {
            // The report uses the host's activity field, not getActivity().
            new ErrorReportTask(this.host.activity, ex, this.host.getResources().getString(R.string.app_id), this.host.getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        // Reached for leaf groups, so the list applies its default click handling.
        return false;
    }
}
