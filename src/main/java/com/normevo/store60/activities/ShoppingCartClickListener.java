/*
 * Opens the shopping cart by starting a new MainActivityContainer whose "feature_details" extra is
 * a JSON string naming the cart feature with container_id "2".
 */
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


    @Override
    public void onClick(View v) {
        // JSONObject.put declares a checked JSONException, so building the extra needs this try;
        // any exception is dropped and the tap then opens nothing.
        try {
            JSONObject featureDetails = new JSONObject();
            featureDetails.put("feature_name",
                    container.getString(R.string.title_shopping_cart));
            featureDetails.put("container_id", "2");
            Intent intent = new Intent(
                    container.getApplicationContext(),
                    MainActivityContainer.class);
            intent.putExtra("feature_details", featureDetails.toString());
            container.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
