/*
 * Shows the checkout page in a WebView and talks to a background service by messages. onCreateView
 * sends up to three requests through the hosting BaseActivity: the configuration, the checkout URL
 * (only when the arguments lack elements_json.webview_url), and the list of return URLs. Each
 * request is a Bundle whose ID names it. handleResponse takes each reply Message and, depending on
 * its ID, loads the URL, stores the return URLs or reads the checkout_backpress flag. When that
 * flag is false, configureBackKey hides the toolbar's navigation icon and puts
 * CheckoutBackKeyListener on the fragment view. A given URL loads by GET, or by POST when a param
 * object is supplied.
 */
package com.normevo.store60.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import com.normevo.store60.R;
import com.normevo.store60.activities.BaseActivity;

import plobalapps.android.baselib.BaseFragment;
import plobalapps.android.baselib.utils.ErrorReportTask;

public class CheckoutWebViewFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Set from the arguments, and becomes "0" when missing or empty. It is passed on to the
     * thank-you screen.
     */
    String orderId;
    /**
     * Defaults to 0 when the arguments do not contain it.
     */
    float paymentAmount;

    private JSONObject featureDetails;
    WebView webView;
    ProgressBar progressBar;

    /**
     * Stays true until a configuration reply sets checkout_backpress to false.
     */
    private boolean backPressEnabled = true;

    /**
     * Substrings matched against each navigated URL. The list is empty until the return-URL reply
     * arrives.
     */
    private ArrayList<String> returnUrls;
    private Messenger messenger;

    public CheckoutWebViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tracker.trackScreen(getString(R.string.checkout_webview_screen));
        this.rootView = inflater.inflate(R.layout.webview_1_layout, container, false);
        this.setHasOptionsMenu(true);
        // The messenger must exist before the first sendRequest, because it is passed along as the
        // target for replies.
        this.messenger = new Messenger(new CheckoutMessageHandler(this));
        // initWebView must run before the URL handling below, which uses webView. It also resets
        // returnUrls to an empty list.
        initWebView();
        // If there are no arguments, the first use of bundle throws and the catch reports it. The
        // configuration request has already been sent by then.
        Bundle bundle = getArguments();
        try {

            Bundle config = new Bundle();
            config.putString("ID", getString(R.string.config));
            sendRequest(16, config);

            String featureDetailstr = bundle.getString("feature_details");

            this.paymentAmount = bundle.getFloat("payment_amount", 0);
            this.orderId = bundle.getString("orderId");
            if (TextUtils.isEmpty(this.orderId)) {
                this.orderId = "0";
            }

            this.featureDetails = new JSONObject(featureDetailstr);
            if (this.featureDetails.has("elements_json")) {
                JSONObject obj = this.featureDetails.getJSONObject("elements_json");
                if (obj.has("webview_url")) {
                    String url = obj.getString("webview_url");
                    // The name of the POST-parameter key comes from a string resource.
                    if (obj.has(getString(R.string.param))) {
                        String postData = obj.getString(getString(R.string.param));
                        JSONObject postDataJSON = new JSONObject(postData);
                        Iterator<?> keys = postDataJSON.keys();
                        // Joins the param entries as URL-encoded key=value pairs separated by "&".
                        // For example, {"a":1,"b":"x y"} gives "a=1&b=x+y". Pairs follow the
                        // JSONObject's key iteration order.
                        String postString = "";
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            Object val = postDataJSON.get(key);
                            if (!TextUtils.isEmpty(postString)) {
                                postString = postString + "&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8");
                            } else {
                                postString = postString + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8");
                            }
                        }
                        byte[] data = EncodingUtils.getBytes(postString, "BASE64");
                        // postUrl sends the encoded pairs as a POST body, while the branch without
                        // parameters below loads the URL by GET.
                        this.webView.postUrl(url, data);
                    } else {
                        this.webView.loadUrl(url);
                    }
                } else {
                    // Without a webview_url, the URL is requested from the service and loaded
                    // later in handleResponse.
                    Bundle urlReq = new Bundle();
                    urlReq.putString("ID", getString(R.string.get_url));
                    sendRequest(16, urlReq);
                }
            } else {
                Bundle urlReq = new Bundle();
                urlReq.putString("ID", getString(R.string.get_url));
                sendRequest(16, urlReq);
            }

            // Return URLs are always requested, even when loading has already started. Until the
            // reply arrives, isReturnUrl matches nothing.
            Bundle returnUrlsRequest = new Bundle();
            returnUrlsRequest.putString("ID", getString(R.string.call_back));
            sendRequest(16, returnUrlsRequest);


        } catch (Exception ex) {
            new ErrorReportTask(this.activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        configureBackKey();
    }

    public void sendRequest(int requestCode, Bundle data) {
        // With no attached activity the request is dropped without notice. The cast requires the
        // host activity to be a BaseActivity.
        if (this.activity != null) {
            ((BaseActivity) this.activity).sendMessageToService(requestCode, data, this.messenger);
        }

    }

    void handleResponse(Message message) {
        try {
            Bundle data = message.getData();
            // Failed replies are ignored.
            boolean isSuccess = data.getBoolean("REQUEST_STATUS");
            if (isSuccess) {
                // The ID is compared without regard to case against the request names. The
                // call_back and config replies carry their payload under that same ID as the key.
                String reqId = data.getString("ID");
                if (reqId.equalsIgnoreCase(getString(R.string.get_url))) {
                    String url = data.getString("TAG");
                    this.webView.loadUrl(url);
                } else if (reqId.equalsIgnoreCase(getString(R.string.call_back))) {
                    this.returnUrls = (ArrayList<String>) data.getSerializable(reqId);
                } else if (reqId.equalsIgnoreCase(getString(R.string.config))) {
                    String configStr = (String) data.getSerializable(reqId);
                    JSONObject configJSON = new JSONObject(configStr);
                    if (configJSON.has("checkout_backpress")) {
                        this.backPressEnabled = configJSON.getBoolean("checkout_backpress");
                        // Applied at once, because the reply can arrive after onResume has already
                        // run configureBackKey.
                        configureBackKey();
                    }

                }
            }

        } catch (Exception ex) {
            new ErrorReportTask(this.activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    private void configureBackKey() {
        try {
            // This only disables back navigation. A later value of true does not restore the icon
            // or remove the listener.
            if (!this.backPressEnabled) {
                // If the activity has no toolbar view, the next line throws and the catch reports
                // it.
                Toolbar toolbar = (Toolbar) this.activity.findViewById(R.id.toolbar);
                toolbar.setNavigationIcon(null);
                // The view must be focusable and focused to receive key events for the back
                // listener.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new CheckoutBackKeyListener(this));
            }
        } catch (Exception ex) {
            new ErrorReportTask(this.activity, ex, getResources().getString(R.string.app_id), getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item already in the menu, so this screen shows no options menu.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("NewApi")
    private void initWebView() {
        this.returnUrls = new ArrayList<>();
        this.webView = (WebView) rootView.findViewById(R.id.webview_1_webview);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.webview_1_progressBar);
        // JavaScript and DOM storage are turned on so checkout pages that rely on them can run.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.webView.getSettings().setDisplayZoomControls(true);

        }

        // The client is installed before any load, so even the first page passes through its
        // return-URL check.
        this.webView.setWebViewClient(new CheckoutWebViewClient(this));

    }

    /**
     * Matches by substring. For example, a return list of ["/done"] matches
     * ".../orders/5/done?x=1". An empty list always gives false.
     */
    boolean isReturnUrl(String url) {
        boolean isFound = false;
        for (int iCount = 0; iCount < this.returnUrls.size(); iCount++) {
            if (url.contains(this.returnUrls.get(iCount))) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }
}
