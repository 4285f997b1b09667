/*
 * Fills checkbox rows from the fragment's discount option strings, reusing inflated rows through
 * DiscountViewHolder. The check state for each position lives in checked: DiscountClickListener
 * writes it on a tap, and getView reads it back, so a recycled row shows its own position's state.
 * Each checkbox carries two tags, the option text as its plain tag and its position under
 * R.id.checkBox_filter.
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

class DiscountAdapter extends ArrayAdapter<String> {

    /**
     * Positions never tapped read as false, so every row starts unchecked.
     */
    final SparseBooleanArray checked = new SparseBooleanArray();

    public DiscountAdapter(DiscountFilterFragment owner , Context context)
    {
        // The adapter uses owner.options as its list, so the owner must fill that list before
        // constructing the adapter.
        super(context, R.layout.filter_list_row, owner.options);
        this.owner = owner;
    }

    final DiscountFilterFragment owner;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiscountViewHolder holder;

        if (convertView == null) {

            // Uses the owner's context, which the fragment sets in onCreateView before it builds
            // the adapter.
            LayoutInflater inflater = (LayoutInflater) owner.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.filter_list_row, null);

            holder = new DiscountViewHolder(this);

            holder.label = (TextView) convertView
                    .findViewById(R.id.textView_filter);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox_filter);

            convertView.setTag(holder);

            // One listener is attached per inflated row; because it reads the position from the
            // tag, it stays correct when the row is recycled.
            holder.checkBox
                    .setOnClickListener(new DiscountClickListener(
                            this));

        } else {

            holder = (DiscountViewHolder) convertView.getTag();

        }

        String option = owner.options.get(position);

        holder.label.setText(option);

        holder.checkBox.setTag(option);
        // a recycled row shows this position's check, not the one of the row it last showed
        holder.checkBox.setChecked(checked.get(position));
        holder.checkBox.setTag(R.id.checkBox_filter, position);

        return convertView;

    }




}
