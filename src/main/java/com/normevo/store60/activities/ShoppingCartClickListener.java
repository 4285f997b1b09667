package com.normevo.store60.activities;

import android.content.Intent;
import android.view.View;

import com.normevo.store60.R;

import org.json.JSONObject;

class  ShoppingCartClickListener implements View.OnClickListener {
    final MainActivityContainer container;

    ShoppingCartClickListener(MainActivityContainer container) {

        this.container = container;
    }


    /**
     * Opens another MainActivityContainer showing the shopping cart.
     */
    @Override
    public void onClick(View arg0) {
        try {
            // The feature is sent as a JSON string under "feature_details", with its title from
            // resources and container id "2".
            JSONObject obj = new JSONObject();
            obj.put("feature_name",
                    container.getString(R.string.title_shopping_cart));
            obj.put("container_id", "2");
            Intent activity = new Intent(
                    container.getApplicationContext(),
                    MainActivityContainer.class);
            activity.putExtra("feature_details", obj.toString());
            container.startActivity(activity);
        } catch (Exception e) {
        }
    }

}
