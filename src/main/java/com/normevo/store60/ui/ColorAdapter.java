/*
 * Lists ColorFragment's color filter rows, each with a label, a swatch and a checkbox, and
 * remembers which positions are checked. getView inflates a row once, caches its views in a
 * ColorViewHolder and attaches a ColorClickListener. Every later call rebinds text, swatch and
 * check state from the position, so reused rows never show stale data.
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

class ColorAdapter extends ArrayAdapter<String> {

    /**
     * Keyed by list position and written by ColorClickListener; positions never clicked read as
     * false.
     */
    final SparseBooleanArray checked = new SparseBooleanArray();

    final ColorFragment fragment;

    public ColorAdapter(ColorFragment colorFragment, Context context) {
        super(context, R.layout.filter_list_row, colorFragment.colorNames);
        this.fragment = colorFragment;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder = null;
        View row = convertView;
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) fragment.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.filter_list_row, null);
            holder = new ColorViewHolder(this);
            holder.label = (TextView) row.findViewById(R.id.textView_filter);
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox_filter);
            // Made visible only by this adapter; FilterAdapter inflates the same row layout and
            // leaves this view untouched.
            holder.colorView = row.findViewById(R.id.view_color);
            row.setTag(holder);
            holder.colorView.setVisibility(View.VISIBLE);
            // One listener per inflated row; it reads the position from the checkbox tag at click
            // time, so it stays correct after the row is recycled for another position.
            holder.checkBox.setOnClickListener(new ColorClickListener(this));
        } else {
            holder = (ColorViewHolder) row.getTag();
        }

        String colorName = fragment.colorNames.get(position);
        holder.label.setText(colorName);
        // colors is indexed with the same position as colorNames, so it needs at least as many
        // entries; both have seven.
        holder.colorView.setBackgroundColor(fragment.colors[position]);
        holder.checkBox.setTag(colorName);
        // a recycled row shows this position's check, not the one of the row it last showed
        holder.checkBox.setChecked(checked.get(position));
        // The keyed tag carries the position for the listener, while the plain tag above carries
        // the name for its toast.
        holder.checkBox.setTag(R.id.checkBox_filter, position);
        return row;
    }
}
