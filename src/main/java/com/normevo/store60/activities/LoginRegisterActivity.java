/*
 * Fills in the register-specific parts of a FormActivity: its views and messenger, the form name,
 * a text watcher for each field type, and the handling of the registration reply. formNameId and
 * submitForm both name R.string.register, so the form that is loaded and the form that is sent
 * match. handleRegisterResponse ends the flow, returning the login result on success or keeping
 * the form open with a message on failure.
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
 * Registration form built from the server's form definition. On connection it asks for the form
 * (request 8, TAG init, "ID" = R.string.register); the reply holds an ArrayList of FormField under
 * R.string.list. Submitting sends request 8 with TAG register and the filled fields under
 * R.string.list. A successful registration returns "login" = 10 to the caller (request 202).
 */
public class LoginRegisterActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setTitle(R.string.register_text_title);
        // Service replies are delivered to LoginRegisterHandler through this messenger.
        messenger = new Messenger(new LoginRegisterHandler(this));

        // These inherited fields are assigned here from this screen's layout.
        formLayout = (LinearLayout) findViewById(R.id.register_form_layout);
        submitButton = (Button) findViewById(R.id.register_submit_button);
        submitButton.setOnClickListener(new LoginRegisterClickListener(this));
        // The overlay stays up until the form arrives and while a request runs.
        progressOverlay = findViewById(R.id.register_progress_overlay);
        // Setting a click listener makes the overlay clickable, so while it is visible it takes
        // the taps meant for the form behind it.
        progressOverlay.setOnClickListener(new RegisterNoOpClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view on every resume.
        settings.trackScreen(getString(R.string.register_screen));
    }

    @Override
    int formNameId() {
        // The name under which the form definition is asked for, which selects the register form.
        return R.string.register;
    }

    @Override
    TextWatcher createFieldWatcher(FormField field, int index) {
        // Email and password are the login fields; phone numbers and the other
        // fields have their own watchers.
        String type = field.getType();
        // Types are matched case-insensitively. A null type matches none and gets the general
        // RegisterFieldWatcher. index is the field's position in the form and is handed to each
        // watcher.
        if ("email".equalsIgnoreCase(type) || "password".equalsIgnoreCase(type)) {
            return new LoginFieldWatcher(this, index);
        } else if ("phone".equalsIgnoreCase(type)) {
            return new RegisterPhoneFieldWatcher(this, index);
        } else {
            return new RegisterFieldWatcher(this, index);
        }
    }

    /**
     * Checks that every required field is filled, then sends the form.
     */
    void submitForm() {
        // Uses the same name as formNameId, so the fields sent belong to the form that was loaded.
        sendForm(R.string.register);
    }

    /**
     * Reply to the registration: REQUEST_STATUS, and a message under R.string.message.
     */
    void handleRegisterResponse(Message msg) {
        try {
            // The overlay is hidden before the result is read, so the form can be used again after
            // a failure.
            progressOverlay.setVisibility(View.GONE);
            Bundle data = msg.getData();
            // Read once for both branches. On success it is shown only when non-empty; on failure
            // an empty or missing message falls back to register_text_failed.
            String message = data.getString(getString(R.string.message));
            if (data.getBoolean("REQUEST_STATUS")) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
                // Gives the same result as a login, so the caller can treat a finished
                // registration as a logged-in user.
                Intent result = new Intent();
                result.putExtra("login", 10);
                setResult(RESULT_OK, result);
                finish();
                overridePendingTransition(R.anim.shopify_left_in,
                        R.anim.shopify_right_out);
            } else {
                showToast(TextUtils.isEmpty(message) ? getString(R.string.register_text_failed) : message);
            }
        } catch (Exception e) {
            // Reported under this activity's class name; the overlay has already been hidden if
            // the failure came after that step.
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }
}
