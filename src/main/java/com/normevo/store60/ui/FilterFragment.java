/*
 * Shows a fixed list of twenty brand filter items with counts through FilterAdapter in the
 * fragment_filter layout. The list and adapter are created anew on each onCreateView, so checks
 * are lost whenever the view is recreated.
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

public class FilterFragment extends Fragment{
    Context context = null;
    ArrayList <String> filterItems = null;
    FilterAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        // Set before the adapter is built so that its rows can inflate layouts and show toasts.
        context = getActivity();
        filterItems = new ArrayList<String>();
        filterItems.add("Aspen (11)");
        filterItems.add("Adidas original (8)");
        filterItems.add("Adian (58)");
        filterItems.add("Aveiro (16)");
        filterItems.add("Baywatch (12)");
        filterItems.add("Casio (182)");
        filterItems.add("Cat (36)");
        // Labels repeat from here on; each copy is still its own row, since check state is keyed
        // by position, but their toasts read the same.
        filterItems.add("Aspen (11)");
        filterItems.add("Adidas original (8)");
        filterItems.add("Adian (58)");
        filterItems.add("Aveiro (16)");
        filterItems.add("Baywatch (12)");
        filterItems.add("Casio (182)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        filterItems.add("Cat (36)");
        adapter = new FilterAdapter(this,getActivity());
        ListView listView = (ListView)view.findViewById(R.id.listView_filter);
        listView.setAdapter(adapter);
        return view;
    }
}
