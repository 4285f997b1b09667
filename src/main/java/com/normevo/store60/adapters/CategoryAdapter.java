/*
 * Serves a two-level category tree to an ExpandableListView. Group counts come from the list;
 * child counts come from each category's sub-category list. Both view methods reuse convertView
 * and reset only the title text.
 */
package com.normevo.store60.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Category;

/**
 * Categories for an ExpandableListView: each category is a group, its sub-categories
 * (getSubCategories()) are the group's children. The list is the caller's; a change to it shows
 * after notifyDataSetChanged().
 */
public class CategoryAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Category> categories;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getGroupCount() {
        // A null list gives no groups, so no child method is reached for it.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose sub-categories are null has no children and cannot expand.
        ArrayList<Category> children = categories.get(groupPosition).getSubCategories();
        return children == null ? 0 : children.size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        // getChildView calls this only below getChildrenCount, which is 0 when getSubCategories is
        // null.
        return categories.get(groupPosition).getSubCategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group has id 0.
        // hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view keeps its inflated layout, and only its title is set again below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_group_title)).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_child_title)).setText(getChild(groupPosition, childPosition).getTitle());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child click listeners fire for all entries.
        return true;
    }
}
