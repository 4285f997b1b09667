package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Guest checkout form built from the server's form definition. On connection it asks for the form
 * (request 8, TAG init, "ID" = R.string.guest_login); the reply holds an ArrayList of FormField
 * under R.string.list. Submitting sends request 8 with TAG guest_login and the filled fields under
 * R.string.list. On success the caller gets "login" = 10 (request 203); when started from placing
 * an order ("isFromPlaceOrder"), order confirmation opens as well.
 */
public class GuestLoginActivity extends BaseActivity {

    /**
     * The form's fields; each input's watcher copies its text into the field at its index.
     */
    ArrayList<FormField> formFields = new ArrayList<FormField>();

    private ArrayList<EditText> inputs = new ArrayList<EditText>();
    private boolean fromPlaceOrder = false;
    private LinearLayout formLayout;
    private Button submitButton;
    private View progressOverlay;
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        setTitle(R.string.guest_text_title);
        // Service replies are delivered to GuestLoginHandler through this messenger.
        messenger = new Messenger(new GuestLoginHandler(this));
        fromPlaceOrder = getIntent().getBooleanExtra("isFromPlaceOrder", false);

        formLayout = (LinearLayout) findViewById(R.id.guest_form_layout);
        submitButton = (Button) findViewById(R.id.guest_submit_button);
        submitButton.setOnClickListener(new GuestLoginClickListener(this));
        // The overlay stays up until the form arrives and while a request runs.
        progressOverlay = findViewById(R.id.guest_progress_overlay);
        progressOverlay.setOnClickListener(new GuestLoginNoOpClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.trackScreen(getString(R.string.guest_login_screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        if (session.isConnected()) {
            Bundle params = new Bundle();
            params.putString("TAG", getString(R.string.init));
            params.putString("ID", getString(R.string.guest_login));
            sendMessageToService(8, params, messenger);
        } else {
            progressOverlay.setVisibility(View.GONE);
            showToast(getString(R.string.check_internet));
        }
    }

    /**
     * Reply to the form request: REQUEST_STATUS and the FormField list under R.string.list.
     */
    void handleInitResponse(Message msg) {
        try {
            progressOverlay.setVisibility(View.GONE);
            Bundle data = msg.getData();
            ArrayList<FormField> fields = (ArrayList<FormField>) data
                    .getSerializable(getString(R.string.list));
            if (data.getBoolean("REQUEST_STATUS") && fields != null && fields.size() > 0) {
                formFields = fields;
                formLayout.removeAllViews();
                inputs.clear();
                for (int i = 0; i < formFields.size(); i++) {
                    FormField field = formFields.get(i);
                    EditText input = LoginRegisterActivity.createFieldInput(this, field);
                    // Email, phone and the other fields each have their own watcher.
                    String type = field.getType();
                    if ("email".equalsIgnoreCase(type)) {
                        input.addTextChangedListener(new GuestFieldWatcherOne(this, i));
                    } else if ("phone".equalsIgnoreCase(type)) {
                        input.addTextChangedListener(new GuestFieldWatcherTwo(this, i));
                    } else {
                        input.addTextChangedListener(new GuestFieldWatcherThree(this, i));
                    }
                    formLayout.addView(input);
                    inputs.add(input);
                }
                submitButton.setVisibility(View.VISIBLE);
            } else {
                String message = data.getString(getString(R.string.message));
                showToast(TextUtils.isEmpty(message) ? getString(R.string.form_text_load_failed) : message);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Checks that every required field is filled, then sends the form.
     */
    void submitGuestLogin() {
        try {
            int missing = LoginRegisterActivity.findMissingField(formFields);
            if (missing != -1) {
                inputs.get(missing).setError(getString(R.string.login_text_field_required));
                inputs.get(missing).requestFocus();
                return;
            }
            if (!session.isConnected()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
            progressOverlay.setVisibility(View.VISIBLE);
            Bundle params = new Bundle();
            params.putString("TAG", getString(R.string.guest_login));
            params.putSerializable(getString(R.string.list), formFields);
            sendMessageToService(8, params, messenger);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to the guest login: REQUEST_STATUS, and a message under R.string.message.
     */
    void handleResponse(Message msg) {
        try {
            progressOverlay.setVisibility(View.GONE);
            Bundle data = msg.getData();
            String message = data.getString(getString(R.string.message));
            if (data.getBoolean("REQUEST_STATUS")) {
                if (fromPlaceOrder) {
                    // Continue the order as a guest, as the login options screen does.
                    startActivity(new Intent(this, OrderConfirmationActivity.class));
                }
                Intent result = new Intent();
                result.putExtra("login", 10);
                setResult(RESULT_OK, result);
                finish();
                if (fromPlaceOrder) {
                    overridePendingTransition(R.anim.shopify_right_in,
                            R.anim.shopify_left_out);
                } else {
                    overridePendingTransition(R.anim.shopify_left_in,
                            R.anim.shopify_right_out);
                }
            } else {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.guest_text_failed) : message);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }
}
