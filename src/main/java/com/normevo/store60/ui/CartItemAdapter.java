/*
 * Shows cart products in a BaseAdapter-backed list. Each row shows the product's title and, below
 * it, one inflated text row for each string in the product's updates list. Row views are reused
 * through a CartRowHolder stored as the view's tag.
 */
package com.normevo.store60.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.Product;

class CartItemAdapter extends BaseAdapter {
    final CartFragment host;
    private ArrayList<Product> items;

    /**
     * The list is kept as given, not copied, so later changes to it show up on the next getCount
     * and getView calls.
     */
    public CartItemAdapter(CartFragment host,ArrayList data) {
        super();
        this.host = host;
        this.items = data;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = this.host.activity.getLayoutInflater();
        CartRowHolder rowHolder;
        // A new row is inflated only when there is no recycled view. The holder is tagged onto it
        // so reused rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dailog_update_cart_item,null);
            rowHolder = new CartRowHolder(this);
            rowHolder.productNameView = (TextView) convertView.findViewById(R.id.productname_textview);
            rowHolder.detailsLayout = (LinearLayout) convertView.findViewById(R.id.productdetail_linearlayout);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (CartRowHolder) convertView.getTag();
        }
        rowHolder.productNameView.setText(items.get(position).getTitle());
        ArrayList<String> lineItemProperties = items.get(position).getUpdates();
        // A recycled row still holds the detail rows of the product it showed before, so they are
        // removed before this product's rows are added.
        rowHolder.detailsLayout.removeAllViews();
        // One child row is added per updates entry. For example, three strings give three rows,
        // and an empty list leaves only the title.
        for (int i = 0; i < lineItemProperties.size(); i++) {
            View lineItemPropertyView = host.getActivity().getLayoutInflater().inflate(R.layout.dialog_update_cart_item_row,null);
            TextView valueTextView = (TextView) lineItemPropertyView.findViewById(R.id.validate_textview);
            valueTextView.setText(lineItemProperties.get(i));
            rowHolder.detailsLayout.addView(lineItemPropertyView);
        }

        return convertView;
    }
}
