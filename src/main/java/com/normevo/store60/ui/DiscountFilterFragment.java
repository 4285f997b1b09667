/*
 * Shows a fixed list of four discount options as checkbox rows. onCreateView sets context and
 * fills options before it constructs DiscountAdapter, because the adapter reads both fields from
 * this fragment.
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

public class DiscountFilterFragment extends Fragment {

    Context context = null;
    ArrayList<String> options = null;
    DiscountAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filter, container,
                false);

        context = getActivity();

        // Options and the adapter are rebuilt on every view creation, so checks from a previous
        // view are not kept.
        options = new ArrayList<>();

        options.add("25% off (10)");
        options.add("40% off (8)");
        options.add("50% off (58)");
        options.add("75% off (16)");

        adapter = new DiscountAdapter(this, getActivity());

        ((ListView) rootView.findViewById(R.id.listView_filter))
                .setAdapter(adapter);

        return rootView;

    }

}
