package com.normevo.store60.ui;

import android.view.View;
import android.widget.Toast;

/**
 * Shows the tapped size's text, read from the checkbox tag set in getView.
 */
class SizeClickListener implements View.OnClickListener {

    final SizeAdapter adapter;

    SizeClickListener(SizeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        Toast.makeText(adapter.owner.context,
                v.getTag().toString() + " selected",
                Toast.LENGTH_LONG).show();
    }
}
