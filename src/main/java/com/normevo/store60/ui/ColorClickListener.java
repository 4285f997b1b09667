package com.normevo.store60.ui;

import android.view.View;
import android.widget.Toast;

class ColorClickListener implements View.OnClickListener {

    final ColorAdapter adapter;

    ColorClickListener(ColorAdapter adapter){
        this.adapter = adapter;
    }

            @Override
            public void onClick(View v) {
                Toast.makeText(adapter.fragment.context, v.getTag().toString() + " selected", 1).show();
            }
}
