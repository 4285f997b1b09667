/*
 * Lists FilterFragment's filter items, each with a label and a checkbox, and tracks which
 * positions are checked. A row is inflated once, its views cached in a FilterViewHolder with a
 * FilterClickListener on the checkbox. Every call then rebinds label and check state from the
 * position.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normevo.store60.R;

class FilterAdapter extends ArrayAdapter<String> {

    /**
     * Keyed by position, not by label, so identical labels keep separate check states; unclicked
     * positions read false.
     */
    final SparseBooleanArray checked = new SparseBooleanArray();

    final FilterFragment fragment;


    public FilterAdapter(FilterFragment filterFragment, Context context) {
        super(context, R.layout.filter_list_row, filterFragment.filterItems);
        this.fragment = filterFragment;
    }


    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder = null;
        View row = convertView;
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) fragment.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the layout parameters on the row's root in the XML are not
            // applied.
            row = inflater.inflate(R.layout.filter_list_row, null);
            holder = new FilterViewHolder(this);
            holder.label = (TextView) row.findViewById(R.id.textView_filter);
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox_filter);
            row.setTag(holder);
            // Created once per inflated row; the position is read from the tag at click time, not
            // captured here.
            holder.checkBox.setOnClickListener(new FilterClickListener(this));
        } else {
            holder = (FilterViewHolder) row.getTag();
        }

        String filterItem = fragment.filterItems.get(position);
        holder.label.setText(filterItem);
        holder.checkBox.setTag(filterItem);
        // a recycled row shows this position's check, not the one of the row it last showed
        holder.checkBox.setChecked(checked.get(position));
        // The position goes under a keyed tag for the listener; the plain tag holds the label
        // shown in its toast.
        holder.checkBox.setTag(R.id.checkBox_filter, position);
        return row;
    }
}
