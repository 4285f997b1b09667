/*
 * Records a color checkbox click in ColorAdapter's checked map and shows the color name in a
 * toast.
 */
package com.normevo.store60.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.normevo.store60.R;

class ColorClickListener implements View.OnClickListener {

    final ColorAdapter adapter;

    ColorClickListener(ColorAdapter adapter){
        this.adapter = adapter;
    }

            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state stored for that position; the toast says selected after an uncheck
                // too.
                adapter.checked.put((Integer) v.getTag(R.id.checkBox_filter), ((CheckBox) v).isChecked());
                Toast.makeText(adapter.fragment.context, v.getTag().toString() + " selected", Toast.LENGTH_LONG).show();
            }
}
