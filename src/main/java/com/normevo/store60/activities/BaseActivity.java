/*
 * Shared base for the app's screens: onCreate starts crash reporting, loads the settings and
 * network singletons and binds to ShopifyService, onStart styles the toolbar from the theme
 * colour, and onDestroy unbinds. Subclasses send work to the service through sendMessageToService,
 * passing their own Messenger for replies, and may override the two empty service callbacks. The
 * toolbar is looked up in onStart rather than onCreate, so a layout a subclass sets in its own
 * onCreate is already in place.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;
import com.normevo.store60.services.ShopifyService;

import plobalapps.android.baselib.network.NetworkChecker;
import plobalapps.android.baselib.utils.AppSettings;

/**
 *
 *
 * Base Activity for the app's screens
 *
 */

public class BaseActivity extends AppCompatActivity {

    /**
     * Messenger for talking to the service
     * */
    Messenger serviceMessenger = null;

    /**
     * ServiceConnection to bind activity to the service
     * */
    ServiceConnection serviceConnection = null;

    /**
     * Network checker singleton, available to subclasses from onCreate onward.
     */
    protected NetworkChecker session;
    protected AppSettings settings;
    /**
     * Stays null until onStart finds R.id.toolbar in the layout, and screens without one keep it
     * null.
     */
    protected Toolbar toolbar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up first, before the settings load and the service binding below.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics.Builder().core(new com.crashlytics.android.core.CrashlyticsCore.Builder().disabled(false).build()).build());
        settings = AppSettings.getInstance(this);
        session = NetworkChecker.getInstance(this);

        // binding to the service
        bindShopifyService();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // setting up the toolbar
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding ShopifyService
        try {
            // If unbinding through this activity throws, the same connection is unbound through
            // the application context instead.
            unbindService(serviceConnection);
        } catch(Exception anException) {
            getApplicationContext().unbindService(serviceConnection);
        }
    }

    /**
     * Sets up Toolbar
     * Call this after setContentView()
     * */
    private void setupToolbar() {
        int color = settings.getThemeColor();

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(color);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar!= null) {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(color);
            setSupportActionBar(toolbar);

            // back arrow on every screen but the main menu
            if(!MainMenuTypeThree.class.isInstance(this))
                toolbar.setNavigationIcon(R.drawable.back_arrow);

            // The navigation listener is attached on every screen, including the main menu that
            // gets no back arrow.
            toolbar.setNavigationOnClickListener(new BackButtonClickListener(this));
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hides the grid/list toggle button
        MenuItem productGridListView = menu.findItem(R.id.action_product_grid_list_view);
        if (productGridListView != null)
            productGridListView.setVisible(false);

        return true;
    }

    public void setToolbarTitle(String title)
    {
        // Throws if called before onStart or on a layout without a toolbar, since toolbar is still
        // null then.
        this.toolbar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_menu, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens SearchProductActivity with a slide transition, and the call still falls
        // through to super for every item.
        if(id == R.id.action_search)
        {
            Intent intent = new Intent(this, SearchProductActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.shopify_right_in, R.anim.shopify_left_out);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends message to ShopifyService
     * @param type Message Type
     * @param bundle Message Data
     * @param replyMessenger Messenger for getting replies
     * */
    public void sendMessageToService(int type, Bundle bundle, Messenger replyMessenger) {
        // Only the connection is checked for null. Any exception while sending is printed and the
        // message is dropped, so callers get no error back.
        if (serviceConnection != null) {
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            msg.replyTo = replyMessenger;
            try {
                serviceMessenger.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds To {@link com.normevo.store60.services.ShopifyService}
     * */
    private void bindShopifyService() {
        // Guarded so a second call cannot bind twice. startService keeps the service alive on its
        // own, which matters because bindService is passed flag 0, not BIND_AUTO_CREATE, and would
        // not create it.
        if(serviceConnection == null) {

            startService(new Intent(this, ShopifyService.class));

            serviceConnection = new MessengerServiceConnection(this);
            bindService(new Intent(this, ShopifyService.class), serviceConnection, 0);
        }
    }

    /**
     * Callback when {@link ShopifyService} gets connected
     * */
    protected void onServiceConnected(ComponentName name, IBinder service)
    {

    }


    /**
     * Callback when {@link ShopifyService} gets disconnected
     * */
    protected void onServiceDisconnected(ComponentName name)
    {


    }

    /**
     * Show toast
     * */
    void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
