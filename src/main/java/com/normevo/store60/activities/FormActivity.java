/*
 * Base class for server-defined forms. onServiceConnected sends the form request,
 * handleInitResponse rebuilds formLayout from the reply with one EditText and one watcher per
 * FormField, and sendForm checks required fields before sending the current formFields under a TAG
 * the caller chooses. Inputs and fields stay parallel by index, which is how an index from
 * findMissingField can focus the right input. Nothing here calls handleInitResponse; the
 * subclass's messenger handler must route replies to it, and progressOverlay is shown while a
 * request is pending.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * A screen whose form comes from the server: on connection it asks for the form (request 8, TAG
 * init, "ID" = the string formNameId() names); the reply holds an ArrayList of FormField under
 * R.string.list, and each field gets one input with the watcher createFieldWatcher gives.
 * Subclasses set messenger, formLayout, submitButton and progressOverlay in onCreate.
 */
abstract class FormActivity extends BaseActivity {

    /**
     * The form's fields; each input's watcher copies its text into the field at its index.
     */
    ArrayList<FormField> formFields = new ArrayList<FormField>();

    /**
     * Kept in the same order as formFields, so a field index also picks its EditText; both are
     * rebuilt together in handleInitResponse.
     */
    final ArrayList<EditText> inputs = new ArrayList<EditText>();
    LinearLayout formLayout;
    Button submitButton;
    View progressOverlay;
    /**
     * Set by the subclass in onCreate and passed as the reply target with each request 8.
     */
    Messenger messenger;

    /**
     * The string resource sent as "ID" in the form request.
     */
    abstract int formNameId();

    /**
     * The watcher that copies the input's text into the field at index of formFields.
     */
    abstract TextWatcher createFieldWatcher(FormField field, int index);

    /**
     * Whether a reply with an empty field list still counts as a form (false: it fails to load).
     */
    boolean acceptsEmptyForm() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {
        // Without a connection the form is never requested; the overlay is hidden so the empty
        // screen is usable, and the toast says why.
        if (session.isConnected()) {
            Bundle params = new Bundle();
            params.putString("TAG", getString(R.string.init));
            params.putString("ID", getString(formNameId()));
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
            // All three must hold: status true, a list present, and either some fields or a
            // subclass that allows none. Example: status true with an empty list fails here for
            // the guest form but passes for the profile form.
            if (data.getBoolean("REQUEST_STATUS") && fields != null && (fields.size() > 0 || acceptsEmptyForm())) {
                // The reply's list becomes the shared field list, so the watchers created below
                // write into the same objects that sendForm later sends.
                formFields = fields;
                // Views and inputs are cleared together, so a second form reply replaces the
                // previous form instead of adding to it, and the index pairing holds.
                formLayout.removeAllViews();
                inputs.clear();
                for (int i = 0; i < formFields.size(); i++) {
                    FormField field = formFields.get(i);
                    EditText input = createFieldInput(this, field);
                    // Index i ties the watcher to formFields.get(i), the same object as field.
                    input.addTextChangedListener(createFieldWatcher(field, i));
                    formLayout.addView(input);
                    inputs.add(input);
                }
                submitButton.setVisibility(View.VISIBLE);
            } else {
                String message = data.getString(getString(R.string.message));
                showToast(TextUtils.isEmpty(message) ? getString(R.string.form_text_load_failed) : message);
            }
        } catch (Exception e) {
            // Any exception, a failed cast included, is reported through ErrorReportTask; the
            // overlay was already hidden at the top of the try.
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Checks that every required field is filled, then sends the form under TAG tagId.
     */
    void sendForm(int tagId) {
        try {
            // Validation runs before the connection check, so a missing field is flagged even when
            // offline.
            int missing = findMissingField(formFields);
            if (missing != -1) {
                // Only the first missing field gets the error and focus; the next one is flagged
                // on a later tap.
                inputs.get(missing).setError(getString(R.string.login_text_field_required));
                inputs.get(missing).requestFocus();
                return;
            }
            if (!session.isConnected()) {
                showToast(getString(R.string.check_internet));
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the button's window token, so this works whichever
            // input has focus.
            imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
            // The overlay stays up until a reply handler hides it; nothing here puts a time limit
            // on the wait.
            progressOverlay.setVisibility(View.VISIBLE);
            Bundle params = new Bundle();
            params.putString("TAG", getString(tagId));
            // The whole list is sent with its current values, not only the fields that were
            // edited.
            params.putSerializable(getString(R.string.list), formFields);
            sendMessageToService(8, params, messenger);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

    /**
     * One input for a form field: its label as the hint, its current value, and a keyboard that
     * fits its type (email, password, phone, number or text).
     */
    static EditText createFieldInput(Context context, FormField field) {
        EditText input = new EditText(context);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        input.setHint(field.getLabel());
        // Types are compared without case, so "Email" and "EMAIL" both get the email keyboard; a
        // null or unknown type falls back to plain text.
        String type = field.getType();
        if ("email".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("password".equalsIgnoreCase(type)) {
            // The password variation masks the characters as they are typed.
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("phone".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_PHONE);
        } else if ("number".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        input.setSingleLine(true);
        // Set before any watcher is attached, so the field keeps its value.
        if (field.getValue() != null) {
            input.setText(field.getValue());
        }
        return input;
    }

    /**
     * Index of the first required field without a value, or -1 when all are filled.
     */
    static int findMissingField(ArrayList<FormField> fields) {
        for (int i = 0; i < fields.size(); i++) {
            FormField field = fields.get(i);
            // A value of only spaces counts as missing: "  " trims to "", which TextUtils.isEmpty
            // treats as empty. Null is checked before trim is called. The stored value itself is
            // left untrimmed, so it is sent with its spaces.
            if (field.isRequired() && TextUtils.isEmpty(field.getValue() == null ? null : field.getValue().trim())) {
                return i;
            }
        }
        return -1;
    }
}
