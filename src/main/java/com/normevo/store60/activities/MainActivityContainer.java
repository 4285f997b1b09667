/*
 * Hosts one screen fragment chosen from the "feature_details" JSON carried by the launching
 * intent. onCreate keeps the intent's payment amount and order id. onServiceConnected parses the
 * JSON, and createFragment maps its container_id to a fragment and records that id. showFragment
 * then gives the fragment the app details, the JSON, the amount and the order id and places it in
 * main_frame_container. The recorded id later steers onPrepareOptionsMenu, and the shown fragment
 * is kept so that cart refreshes can reach it.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;
import com.normevo.store60.common.CartHost;
import com.normevo.store60.ui.CartFragment;
import com.normevo.store60.ui.CheckoutWebViewFragment;
import com.normevo.store60.ui.ProfilePageFragment;
import com.normevo.store60.ui.WebPageFragment;

import org.json.JSONObject;

import plobalapps.android.baselib.utils.ErrorReportTask;
import plobalapps.android.ui.ProductDetailFragment;

public class MainActivityContainer extends BaseActivity implements
        View.OnClickListener, CartHost {

	private String appId = "";
    private String apiKey = "";
    private String featureName = "";
    /**
     * Set by createFragment and empty until then, so onPrepareOptionsMenu matches none of its
     * branches and leaves the menu as inflated.
     */
    private String containerId = "";
    private float paymentAmount;
    private String orderId;

    private AppConfig sessionManager;

    /**
     * Last fragment given to showFragment or setCartFragment; refreshCart and onResume act on it
     * only when it is a CartFragment.
     */
    private Fragment currentFragment;


    // FragmentManager Variables
    protected android.support.v4.app.FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_container);
        // Must exist before showFragment runs, since it supplies the app_details argument.
        sessionManager = AppConfig.getInstance(MainActivityContainer.this);

        // Missing extras give 0 for the amount and null for the order id; showFragment copies both
        // into each fragment's arguments.
        paymentAmount = getIntent().getFloatExtra(
                "payment_amount", 0);
        orderId = getIntent().getStringExtra(
                "orderId");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindShopifyService() {
    }

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showFragment(Fragment fragment ,JSONObject jsonObject) {

        try {
            if (fragment != null) {
                // Arguments are set before the transaction commits, so the fragment has them when
                // it is created.
                Bundle bundle = new Bundle();
                bundle.putString("app_details", sessionManager.getAppDetails()
                        .toString());
                bundle.putString("feature_details",
                        jsonObject.toString());
                bundle.putFloat("payment_amount", paymentAmount);
                bundle.putString("orderId", orderId);

                fragmentManager = getSupportFragmentManager();
                fragment.setArguments(bundle);
                android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // replace drops whatever sits in main_frame_container, and nothing is added to the
                // back stack, so the back key leaves the activity rather than stepping back
                // through fragments.
                fragmentTransaction.replace(
                        R.id.main_frame_container,
                        fragment, "");
                fragmentTransaction.commit();
                String strTitle = jsonObject.getString("feature_name");
                // The title is cleared when feature_name is empty or the literal text "null";
                // otherwise it is parsed as HTML, so "Shoes &amp; Bags" shows as "Shoes & Bags".
                if (!TextUtils.isEmpty(strTitle)
                        && !strTitle.toString().equals("null")) {
	                setTitle(Html
	                        .fromHtml(strTitle));
                } else {
                    setTitle("");
                }
                currentFragment = fragment;
            } else {
                // createFragment returns null when container_id is not one of "1" to "5".
                Log.e("MainMenuTypeThree", "Error in creating fragment");
            }

        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onSelection(String TAG, String text) {
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        try {
        	Intent intent = getIntent();
        	if (intent != null) {
    	        // container_id must be present, or parsing stops in the catch below; feature_name
    	        // is read later, by showFragment.
    	        String messageAppDetails = intent.getExtras().getString(
    	                "feature_details");
    	        JSONObject featureDetails = new JSONObject(messageAppDetails);
    	        Fragment fragment = createFragment(featureDetails
    	                .getString("container_id"));
    	       
    	        showFragment(fragment, featureDetails);
        	}
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Records the id before choosing, so the menu code sees it, then picks a fragment by exact
     * string match; for example "2" gives a CartFragment, while "7" or "" gives null.
     */
    private Fragment createFragment(String container_id) {

        Fragment fragment = null;
        Log.d("appdebug", "container_id " + container_id);
        containerId = container_id;
        if (this.containerId.equals("1")) {
            fragment = new CheckoutWebViewFragment();
        } else if (this.containerId.equals("2")) {
            fragment = new CartFragment();
        } else if (this.containerId.equals("3")) {
            fragment = new WebPageFragment();
        } else if (this.containerId.equals("4")) {
            // containerId is already "4" here, so the rebuilt menu takes the "4" branch of
            // onPrepareOptionsMenu.
            invalidateOptionsMenu();
            fragment = new ProductDetailFragment();
        } else if (this.containerId.equals("5")) {
            fragment = new ProfilePageFragment();
        }

        return fragment;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // With "4" the cart action is shown, its action view gets a ShoppingCartClickListener, and
        // the grid/list action is hidden; "2" and "5" only hide the grid/list action. A failure in
        // the "4" branch is printed, and the menu is still shown.
        if (containerId.equals("2")) {
            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);
        } else if (containerId.equals("4")) {

            try {
                menu.findItem(R.id.action_cart).setVisible(true);
                menu.findItem(R.id.action_product_grid_list_view).setVisible(
                        false);

                menu.findItem(R.id.action_cart)
                        .getActionView()
                        .setOnClickListener(new ShoppingCartClickListener(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (containerId.equals("5")) {

            menu.findItem(R.id.action_product_grid_list_view).setVisible(false);

        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void refreshFragment(Fragment fragment) {
        try {
            if (fragment instanceof CartFragment) {
                ((CartFragment) fragment).refreshCart();

                overridePendingTransition(R.anim.shopify_right_in,
                        R.anim.shopify_left_out);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void refreshCart() {
        // CartHost callback; it forwards the tracked fragment, so a refresh only has an effect
        // while the cart is the current screen.
        refreshFragment(currentFragment);
    }

    @Override
    public void onLoginStatusChanged() {
    }

    public void setCartFragment(CartFragment cartFragment) {
        // Replaces the tracked fragment, so later refreshCart and onResume calls reach this cart.
        currentFragment = cartFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads the cart on every return to the foreground.
            if (currentFragment != null && currentFragment instanceof CartFragment) {
                ((CartFragment) currentFragment).refreshCart();
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

}
