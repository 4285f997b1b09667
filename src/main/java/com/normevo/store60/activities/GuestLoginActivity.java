/*
 * Guest checkout on FormActivity: onCreate sets the shared views and a messenger whose
 * GuestLoginHandler receives service replies, and the base class requests the form once the
 * service connects. createFieldWatcher picks a watcher class by field type, each writing into
 * formFields by index. submitGuestLogin goes through sendForm. handleResponse closes the screen
 * with a result on success and first opens OrderConfirmationActivity when the screen was started
 * from an order.
 */
package com.normevo.store60.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Guest checkout form built from the server's form definition. On connection it asks for the form
 * (request 8, TAG init, "ID" = R.string.guest_login); the reply holds an ArrayList of FormField
 * under R.string.list. Submitting sends request 8 with TAG guest_login and the filled fields under
 * R.string.list. On success the caller gets "login" = 10 (request 203); when started from placing
 * an order ("isFromPlaceOrder"), order confirmation opens as well.
 */
public class GuestLoginActivity extends FormActivity {

    /**
     * Read once from the start intent; it decides both whether order confirmation opens and which
     * way the exit slides.
     */
    private boolean fromPlaceOrder = false;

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
        // A click listener makes the overlay clickable, so taps on it while it shows are taken
        // there and do not reach the form underneath.
        progressOverlay.setOnClickListener(new GuestLoginNoOpClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // trackScreen is called on every resume, including returns from other screens, not only
        // when the screen is created.
        settings.trackScreen(getString(R.string.guest_login_screen));
    }

    @Override
    int formNameId() {
        return R.string.guest_login;
    }

    @Override
    TextWatcher createFieldWatcher(FormField field, int index) {
        // Email, phone and the other fields each have their own watcher.
        String type = field.getType();
        // A null type falls through to GuestFieldWatcher, because equalsIgnoreCase(null) is false.
        if ("email".equalsIgnoreCase(type)) {
            return new GuestEmailFieldWatcher(this, index);
        } else if ("phone".equalsIgnoreCase(type)) {
            return new GuestPhoneFieldWatcher(this, index);
        } else {
            return new GuestFieldWatcher(this, index);
        }
    }

    /**
     * Checks that every required field is filled, then sends the form.
     */
    void submitGuestLogin() {
        // The TAG reuses the guest_login string that is also sent as the form's ID.
        sendForm(R.string.guest_login);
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
                // The same "login" = 10 result is set on every success, whether or not the screen
                // came from an order.
                result.putExtra("login", 10);
                setResult(RESULT_OK, result);
                finish();
                if (fromPlaceOrder) {
                    // A forward slide when moving on to order confirmation, a backward slide when
                    // simply returning.
                    overridePendingTransition(R.anim.shopify_right_in,
                            R.anim.shopify_left_out);
                } else {
                    overridePendingTransition(R.anim.shopify_left_in,
                            R.anim.shopify_right_out);
                }
            } else {
                // A failure without a server message falls back to the local text, and the form
                // stays open for another try.
                showToast(TextUtils.isEmpty(message) ? getString(R.string.guest_text_failed) : message);
            }
        } catch (Exception e) {
            // Failures while handling the reply are reported, and the screen stays as it is.
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
