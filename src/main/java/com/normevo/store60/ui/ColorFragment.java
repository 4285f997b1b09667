/*
 * Shows a fixed list of seven color filters with counts through ColorAdapter inside the
 * fragment_filter layout. Names and adapter are rebuilt on every onCreateView, so checked state
 * does not survive the view being recreated.
 */
package com.normevo.store60.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.normevo.store60.R;

import java.util.ArrayList;

public class ColorFragment extends Fragment{
    Context context = null;
    ArrayList<String> colorNames = null;
    ColorAdapter adapter = null;

    /**
     * Parallel to colorNames: entry i is drawn as the swatch of row i, so a new name needs a color
     * at the same index.
     */
    int[] colors = {0xFFFFFF66,0xFFFF9900, 0xFFFF0000, 0xFFA9A9A9,
            0xFF00FF00, 0xFF0000FF, 0xFF800080};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        // The adapter inflates rows and shows toasts with this context, so it must be set before
        // any row is drawn.
        context = getActivity();
        colorNames = new ArrayList<String>();
        colorNames.add("Yellow (1)");
        colorNames.add("Orange (8)");
        colorNames.add("Red (58)");
        colorNames.add("Charcoal (16)");
        colorNames.add("Green (12)");
        colorNames.add("Blue (182)");
        colorNames.add("Purple (36)");

        adapter = new ColorAdapter(this,getActivity());
        ListView listView = (ListView)view.findViewById(R.id.listView_filter);
        listView.setAdapter(adapter);
        return view;
    }

}
