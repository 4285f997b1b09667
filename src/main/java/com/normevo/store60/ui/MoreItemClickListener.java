/*
 * Opens one dynamic list row built by MoreFragment. On click it wraps the row's JSON item, the
 * view's tag and a fixed container id into a feature JSON. Its string form goes to
 * MainActivityContainer as the feature_details extra, followed by the shared slide transition. Any
 * exception on the way is passed to ErrorReportTask and does not propagate.
 */
package com.normevo.store60.ui;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.activities.MainActivityContainer;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;

class MoreItemClickListener implements View.OnClickListener {
    final MoreFragment fragment;
    final JSONObject item;

    MoreItemClickListener(MoreFragment moreFragment, JSONObject json){
        this.fragment = moreFragment;
        this.item = json;
    }

    @Override
    public void onClick(View view) {

        try {
            // form the intent of the layout
            JSONObject feature = new JSONObject();
            // The tag is the title populateItems stored on the row, which may be empty or the
            // literal "null".
            feature.put("feature_name", view.getTag());
            String CONTAINER_ID = "3";
            feature.put("container_id", CONTAINER_ID);
            // Nested as a JSON object, so the whole item, including its url or body fields,
            // travels in the extra.
            feature.put("elements_json", item);
            Intent clickIntent = new Intent(fragment.getActivity()
                    .getApplicationContext(),
                    MainActivityContainer.class);
            clickIntent.putExtra("feature_details",
                    feature.toString());
            fragment.getActivity().startActivity(clickIntent);
            fragment.getActivity().overridePendingTransition(
                    R.anim.shopify_right_in,
                    R.anim.shopify_left_out);
        } catch (Exception e) {
            new ErrorReportTask(
                    fragment.getActivity(),
                    e,
                    fragment.getResources()
                            .getString(
                                    R.string.app_id),
                    fragment.getResources()
                            .getString(
                                    R.string.api_key),
                    this.getClass().getSimpleName())
                    .execute();
        }

    }
}
