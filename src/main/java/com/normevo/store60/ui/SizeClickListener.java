package com.normevo.store60.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.normevo.store60.R;

/**
 * Keeps the row's check in the adapter and shows the tapped size's text, read from the checkbox
 * tag set in getView.
 */
class SizeClickListener implements View.OnClickListener {

    final SizeAdapter adapter;

    SizeClickListener(SizeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.checked.put((Integer) v.getTag(R.id.checkBox_filter), ((CheckBox) v).isChecked());

        Toast.makeText(adapter.owner.context,
                v.getTag().toString() + " selected",
                Toast.LENGTH_LONG).show();
    }
}
