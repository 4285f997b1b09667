/*
 * Builds the edit-profile screen on top of FormActivity: onCreate wires the layout views into the
 * shared fields and sets a messenger whose handler routes request-8 replies by TAG, sending init
 * replies to FormActivity.handleInitResponse and profile replies to handleSaveResponse. The form
 * request itself goes out from FormActivity.onServiceConnected using formNameId, so messenger and
 * the views must be set in onCreate before the service connects. Edits flow from each input into
 * its FormField through createFieldWatcher, and Save calls sendForm, which checks required fields
 * before anything is sent.
 */
package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.normevo.store60.R;

import plobalapps.android.baselib.model.FormField;

/**
 * Edit-profile screen opened from the settings screen: the logged-in customer's profile as the
 * server's form (request 8, TAG init, "ID" = R.string.profile; the reply holds the FormFields with
 * their values under R.string.list), edited in place; Save sends request 8 with TAG profile and
 * the fields under R.string.list, and closes the screen once the server has saved them.
 */
public class EditProfileActivity extends FormActivity {

    /**
     * The handler is created on the main thread in onCreate, so replies are handled on the UI
     * thread and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setTitle(R.string.text_edit_profile);
        // Replies are told apart by their TAG: the form (init) or the save (profile).
        messenger = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = msg.getData().getString("TAG");
                // Both branches need msg.what 8; a reply with another what, or with a TAG matching
                // neither string, is dropped silently.
                if (msg.what == 8 && getString(R.string.init).equals(tag)) {
                    handleInitResponse(msg);
                } else if (msg.what == 8 && getString(R.string.profile).equals(tag)) {
                    handleSaveResponse(msg);
                }
            }
        });
        formLayout = (LinearLayout) findViewById(R.id.edit_profile_form_layout);
        progressOverlay = findViewById(R.id.edit_profile_progressbar);
        submitButton = (Button) findViewById(R.id.edit_profile_save_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TAG for the save is the same profile string that formNameId sends as ID in
                // the form request.
                sendForm(R.string.profile);
            }
        });
    }

    @Override
    int formNameId() {
        return R.string.profile;
    }

    /**
     * The profile form keeps a reply with no fields as an empty form.
     */
    @Override
    boolean acceptsEmptyForm() {
        // With true, an empty reply builds no inputs but still shows Save; sendForm then finds no
        // missing field and sends the empty list.
        return true;
    }

    /**
     * Each input holds the customer's current value and copies its edits into its field.
     */
    @Override
    TextWatcher createFieldWatcher(final FormField field, int index) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // field is the very object held in formFields, so the list that sendForm sends
                // already carries this edit.
                field.setValue(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    void handleSaveResponse(Message msg) {
        // The overlay that sendForm showed is hidden first, on success and failure alike.
        progressOverlay.setVisibility(View.GONE);
        Bundle data = msg.getData();
        String message = data.getString(getString(R.string.message));
        if (data.getBoolean("REQUEST_STATUS")) {
            showToast(message);
            // finish comes before overridePendingTransition so the slide applies to this closing
            // screen.
            finish();
            overridePendingTransition(R.anim.shopify_left_in,
                    R.anim.shopify_right_out);
        } else {
            // A failure without a server message falls back to the local failure text, and the
            // screen stays open so the user can try again.
            showToast(TextUtils.isEmpty(message) ? getString(R.string.edit_profile_text_failed) : message);
        }
    }
}
