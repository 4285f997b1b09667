package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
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
 * Registration form built from the server's form definition. On connection it asks for the form
 * (request 8, TAG init, "ID" = R.string.register); the reply holds an ArrayList of FormField under
 * R.string.list. Submitting sends request 8 with TAG register and the filled fields under
 * R.string.list. A successful registration returns "login" = 10 to the caller (request 202).
 */
public class LoginRegisterActivity extends BaseActivity {

    /**
     * The form's fields; each input's watcher copies its text into the field at its index.
     */
    ArrayList<FormField> formFields = new ArrayList<FormField>();

    private ArrayList<EditText> inputs = new ArrayList<EditText>();
    private LinearLayout formLayout;
    private Button submitButton;
    private View progressOverlay;
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        setTitle(R.string.register_text_title);
        // Service replies are delivered to LoginRegisterHandler through this messenger.
        messenger = new Messenger(new LoginRegisterHandler(this));

        formLayout = (LinearLayout) findViewById(R.id.register_form_layout);
        submitButton = (Button) findViewById(R.id.register_submit_button);
        submitButton.setOnClickListener(new LoginRegisterClickListener(this));
        // The overlay stays up until the form arrives and while a request runs.
        progressOverlay = findViewById(R.id.register_progress_overlay);
        progressOverlay.setOnClickListener(new RegisterNoOpClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        settings.trackScreen(getString(R.string.register_screen));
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
            params.putString("ID", getString(R.string.register));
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
                    EditText input = createFieldInput(this, field);
                    // Email and password are the login fields; phone numbers and the other
                    // fields have their own watchers.
                    String type = field.getType();
                    if ("email".equalsIgnoreCase(type) || "password".equalsIgnoreCase(type)) {
                        input.addTextChangedListener(new LoginFieldWatcher(this, i));
                    } else if ("phone".equalsIgnoreCase(type)) {
                        input.addTextChangedListener(new RegisterFieldWatcherTwo(this, i));
                    } else {
                        input.addTextChangedListener(new RegisterFieldWatcherOne(this, i));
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
    void submitForm() {
        try {
            int missing = findMissingField(formFields);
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
            params.putString("TAG", getString(R.string.register));
            params.putSerializable(getString(R.string.list), formFields);
            sendMessageToService(8, params, messenger);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply to the registration: REQUEST_STATUS, and a message under R.string.message.
     */
    void handleRegisterResponse(Message msg) {
        try {
            progressOverlay.setVisibility(View.GONE);
            Bundle data = msg.getData();
            String message = data.getString(getString(R.string.message));
            if (data.getBoolean("REQUEST_STATUS")) {
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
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

    /**
     * One input for a form field: its label as the hint, its current value, and a keyboard that
     * fits its type (email, password, phone, number or text). Also used by GuestLoginActivity.
     */
    static EditText createFieldInput(Context context, FormField field) {
        EditText input = new EditText(context);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        input.setHint(field.getLabel());
        String type = field.getType();
        if ("email".equalsIgnoreCase(type)) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("password".equalsIgnoreCase(type)) {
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
            if (field.isRequired() && TextUtils.isEmpty(field.getValue() == null ? null : field.getValue().trim())) {
                return i;
            }
        }
        return -1;
    }
}
