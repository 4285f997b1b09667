/*
 * Runs app start-up: it starts fetching the app configuration, applies any configuration cached by
 * an earlier launch, and, once the service is bound and a base URL is known, either opens the main
 * menu or shows an error panel. Failed init replies, failed analytics replies and successful init
 * replies pass their JSON text to handleResponse. handleResponse caches the reply in shared
 * preferences, starts device registration when a registration id and a mac id are both known, and
 * branches on the status and error fields. canProceed records whether the configuration was
 * already usable when the service connected, so that the main menu is opened either then or after
 * a successful reply.
 */
package com.normevo.store60.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.normevo.store60.MainMenuTypeThree;
import com.normevo.store60.R;
import com.normevo.store60.config.AppConfig;

import org.json.JSONObject;

import plobalapps.android.baselib.core.AppInitializationTask;
import plobalapps.android.baselib.utils.AppSettings;

public class SplashActivity extends BaseActivity {

    /**
     * A value of "1" shows the splash logo; any other value from the theme hides it.
     */
    private String showLogoFlag = "1";

    private Messenger messenger;
    private ImageView logoImage;
    plobalapps.android.baselib.core.UserSession userSession;
    // GCM Task
    com.google.android.gms.gcm.GoogleCloudMessaging gcmClient;
    /**
     * Taken from the user session; if it is empty, a Google Cloud Messaging registration task is
     * started to obtain one.
     */
    String registrationId;

    AppConfig config;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    ProgressBar progressBar;
    private View errorPanel;
    private Button retryButton;
    private TextView errorDescription;
    private View errorView;
    private TextView expireTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Set before any other start-up work, so the main menu can tell it was opened from here.
        MainMenuTypeThree.launchedFromSplash = true;

        // Starts the asynchronous initialization task; its result comes back through
        // SplashCallback.
        fetchAppConfig();

        config = AppConfig.getInstance(this);
        preferences = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // This editor is kept for handleResponse, which caches every parsed server reply through
        // it.
        preferencesEditor = preferences.edit();

        messenger = new Messenger(new SplashHandler(this));

        userSession = plobalapps.android.baselib.core.UserSession.getInstance(SplashActivity.this);

        AppSettings.instance.setCodeVersion(getResources().getString(R.string.code_version));

        // Read before the registration check below, so a stored id skips registration entirely.
        registrationId = userSession.getRegistrationId();


        // Register in GCM
        bindShopifyService();

        logoImage = (ImageView) findViewById(R.id.imageView);
        errorPanel = findViewById(R.id.error_Splash);
        retryButton = (Button) findViewById(R.id.error_screen_retry_btn);
        errorDescription = (TextView) findViewById(R.id.error_screen_description);

        progressBar = (ProgressBar) findViewById(R.id.splash_progressBar);

        errorView = findViewById(R.id.rlErrorView);
        expireTextView = (TextView) findViewById(R.id.ui_expire_textView);

        retryButton.setOnClickListener(new SplashRetryListener(this));
        // Applies the reply cached by a previous launch straight away. On a first launch the
        // stored value is empty, so applyAppConfig does nothing.
        applyAppConfig(preferences.getString(getResources()
                .getString(R.string.review_client_details), ""));
    }

    /**
     * Registration is attempted only when Google Play services report SUCCESS and no id is stored
     * yet.
     */
    private void bindShopifyService() {
        // Check device for Play Services APK.
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (TextUtils.isEmpty(registrationId)) {
                registrationId = setupToolbar();
                Log.d("RegisterActivity", "GCM RegId available: "
                        + !TextUtils.isEmpty(registrationId));
            }
        }
    }

    /**
     * Rereads the id from the session and starts GcmRegisterTask only when it is still empty. It
     * returns the value read here, so that value is still empty whenever a task was started.
     */
    public String setupToolbar() {
        registrationId = userSession.getRegistrationId();
        if (TextUtils.isEmpty(registrationId)) {
            GcmRegisterTask registerTask = new GcmRegisterTask(this);
            registerTask.execute();
        }
        return registrationId;
    }

    final void fetchAppConfig() {
        AppInitializationTask task = new AppInitializationTask(
                this, getResources().getString(
                R.string.app_id), getResources().getString(
                R.string.api_version), new SplashCallback(this));
        task.execute();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose Retry or Cancel, each handled by its
     * own listener.
     */
    final void showRetryDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.base_url_failure));
            builder.setPositiveButton("Retry", new SplashRetryDialogListener(this));
            builder.setNegativeButton("Cancel", new SplashExitDialogListener(this));
            builder.create().show();

        } catch (Exception ex) {
            new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hidden in onStart, not onCreate, so it stays hidden each time the screen becomes
        // visible.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void sendRequest(int what, Bundle params) {
        sendMessageToService(what, params, messenger);
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        // initialized stops a reconnect from repeating start-up. When the base URL is still empty,
        // the flag stays false, so a later connection can run it.
        if (!initialized && !TextUtils.isEmpty(AppConfig.getInstance(this).getBaseUrl())) {
            checkAndProceed();
            sendAppDetails();
            initialized = true;
        }
    }

    boolean initialized = false;
    private boolean canProceed = false;

    /**
     * Four cases: connected and configured sends app details and opens the menu; connected and
     * unconfigured sends details and waits for the reply; offline and configured opens the menu;
     * offline and unconfigured shows the no-internet panel.
     */
    final void checkAndProceed() {
        canProceed = config.isConfigured();
        if (session.isConnected()) {
            Bundle params = new Bundle();
            params.putString("app_details", config.getAppDetails().toString());
            sendRequest(1, params);
            if (canProceed) {
                openMainMenu();
            }
        } else {
            if (canProceed) {
                openMainMenu();
            } else {
                errorDescription.setText(getResources().getString(
                        R.string.check_internet));
                errorPanel.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the same app-details payload as checkAndProceed under request code 41, and only while
     * connected.
     */
    final void sendAppDetails() {
        if (session.isConnected()) {
            Bundle params = new Bundle();
            params.putString("app_details", config.getAppDetails().toString());
            sendRequest(41, params);
        }
    }

    /**
     * A failed status still passes RESPONSE on, because handleResponse falls back to the cached
     * reply when that text is empty.
     */
    void handleInitResponse(Message msg) {
        Bundle extras = msg.getData();
        boolean status = extras.getBoolean("REQUEST_STATUS");
        if (status) {
            try {
                String serverResponse = extras.getString("RESPONSE");
                Log.d("Init", serverResponse);
                handleResponse(serverResponse);
            } catch (Exception ex) {
                new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

            }
        } else {
            handleResponse(extras.getString("RESPONSE"));
        }
    }

    /**
     * A successful analytics reply is only logged; only a failed one is passed to handleResponse.
     */
    void handleAnalyticsResponse(Message msg) {
        Bundle extras = msg.getData();
        boolean status = extras.getBoolean("REQUEST_STATUS");
        if (status) {
            try {
                String serverResponse = extras.getString("RESPONSE");
                Log.d("Analytics", serverResponse);
            } catch (Exception ex) {
                new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                        getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

            }
        } else {
            handleResponse(extras.getString("RESPONSE"));
        }
    }

    /**
     * An empty reply makes it recurse once on the cached copy, which is known to be non-empty;
     * with no cache, it shows a failure toast. A parsed reply with status 200 and error 0 is
     * applied and opens the menu unless checkAndProceed already did; 404 with error 1 shows the
     * expiry view; 426 with error 1 asks for an update; anything else shows the message as a
     * toast.
     */
    private void handleResponse(String serverResponse) {
        // Defaulting in case
        try {
            if (!TextUtils.isEmpty(serverResponse)) {
                try {
                    JSONObject jsonObject;
                    jsonObject = new JSONObject(serverResponse);
                    // getInt and getString throw when a key is missing, so a reply without error,
                    // message or status jumps to the inner catch, and nothing is cached or
                    // applied.
                    int error = jsonObject.getInt("error");
                    String message = jsonObject.getString("message");
                    int status = jsonObject.getInt("status");
                    if (jsonObject.has("mac_id")){
                        userSession.setMacId(jsonObject.getString("mac_id"));
                    }
                    String deviceId = userSession.getRegistrationId();
                    String macId = userSession.getMacId();
                    // Registration starts only once both ids are known and the session says the
                    // device is not yet registered.
                    if (!userSession.isDeviceRegistered() && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(macId)) {
                        DeviceRegisterTask deviceRegisterTask = new DeviceRegisterTask(this, deviceId, macId);
                        deviceRegisterTask.execute();
                    }
                    // Caching
                    preferencesEditor.putString(getResources()
                            .getString(R.string.review_client_details), serverResponse);
                    // Every parsed reply is cached before its status is checked, including error
                    // replies, and onCreate applies this cached copy on the next launch.
                    preferencesEditor.commit();
                    // Applying
                    if (status == 200 && error == 0) {
                        applyAppConfig(serverResponse);
                        if (!canProceed) {
                            openMainMenu();
                        }
                    } else if (status == 404 && error == 1) {

                        // Not Action
                        AppSettings.instance.setPlatform("");

                        // Showing Error Screen
                        errorView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        expireTextView.setText(message);

                    } else if(status==426&& error==1){
                        showUpdateDialog(message);
                    }else {
                        Toast.makeText(this, message,
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                            getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

                }

            } else {
                String defaultResponse = preferences.getString(
                        getResources().getString(
                                R.string.review_client_details), "");
                if (!TextUtils.isEmpty(defaultResponse)) {
                    handleResponse(defaultResponse);
                } else {
                    showToast(getString(R.string.base_url_failure));
                }
            }
        } catch (Exception ex) {
            new plobalapps.android.baselib.utils.ErrorReportTask(this, ex, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }

    }

    /**
     * Does nothing for empty input. theme_json is required: if it is missing, getJSONObject throws
     * and the error is reported, although any platform settings read before it have already been
     * saved.
     */
    private void applyAppConfig(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = null;
                // The session is reset before parsing, so it is cleared even when the text turns
                // out to be invalid.
                userSession.reset();
                jsonObject = new JSONObject(response).getJSONObject("app");
                if (jsonObject.has("dependency_json")) {
                    JSONObject dependencyObject = jsonObject
                            .getJSONObject("dependency_json").getJSONObject(
                                    "ecomm");
                    String platform = dependencyObject
                            .getString("platform");
                    // Store the e-commerce platform
                    AppSettings.instance.setPlatform(platform);
                    config.saveEcommConfig(dependencyObject);
                }
                JSONObject themeObject = jsonObject.getJSONObject("theme_json");
                if (themeObject.has("show_logo_on_splash")) {
                    showLogoFlag = themeObject.getString("show_logo_on_splash");
                    if (showLogoFlag.equals("1")) {
                        logoImage.setVisibility(View.VISIBLE);

                    } else {
                        logoImage.setVisibility(View.GONE);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new plobalapps.android.baselib.utils.ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), this.getClass().getSimpleName()).execute();

        }
    }

    /**
     * The splash finishes before the main menu starts, so pressing Back there does not return to
     * this screen.
     */
    private void openMainMenu() {
        sendRequest(14, null);
        Intent intent = new Intent(this, MainMenuTypeThree.class);
        finish();
        startActivity(intent);
        overridePendingTransition(R.anim.shopify_fade_in, R.anim.shopify_fade_out);


    }

    private void showUpdateDialog(String message)
    {
        // The buttons get null listeners here. The dialog itself is handed to DialogShowListener,
        // which runs once the dialog is shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Update")
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Update", null)
                .setNegativeButton("Close", null)
                .create();
        alertDialog.setOnShowListener(new DialogShowListener(this,alertDialog));
        alertDialog.show();
    }
}
