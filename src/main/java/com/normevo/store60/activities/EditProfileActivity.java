package com.normevo.store60.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.normevo.store60.R;

import java.util.ArrayList;

import plobalapps.android.baselib.model.FormField;
import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Edit-profile screen opened from the settings screen: the logged-in customer's profile as the
 * server's form (request 8, TAG init, "ID" = R.string.profile; the reply holds the FormFields with
 * their values under R.string.list), edited in place; Save sends request 8 with TAG profile and
 * the fields under R.string.list, and closes the screen once the server has saved them.
 */
public class EditProfileActivity extends BaseActivity {

    private ArrayList<FormField> formFields = new ArrayList<FormField>();
    private final ArrayList<EditText> inputs = new ArrayList<EditText>();
    private LinearLayout formLayout;
    private Button saveButton;
    private View progressBar;
    private Messenger messenger;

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
                if (msg.what == 8 && getString(R.string.init).equals(tag)) {
                    handleInitResponse(msg);
                } else if (msg.what == 8 && getString(R.string.profile).equals(tag)) {
                    handleSaveResponse(msg);
                }
            }
        });
        formLayout = (LinearLayout) findViewById(R.id.edit_profile_form_layout);
        progressBar = findViewById(R.id.edit_profile_progressbar);
        saveButton = (Button) findViewById(R.id.edit_profile_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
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
            params.putString("ID", getString(R.string.profile));
            sendMessageToService(8, params, messenger);
        } else {
            progressBar.setVisibility(View.GONE);
            showToast(getString(R.string.check_internet));
        }
    }

    /**
     * The profile form: one input per field, holding the customer's current value.
     */
    void handleInitResponse(Message msg) {
        try {
            progressBar.setVisibility(View.GONE);
            Bundle data = msg.getData();
            ArrayList<FormField> fields = (ArrayList<FormField>) data.getSerializable(getString(R.string.list));
            if (data.getBoolean("REQUEST_STATUS") && fields != null) {
                formFields = fields;
                formLayout.removeAllViews();
                inputs.clear();
                for (final FormField field : formFields) {
                    EditText input = LoginRegisterActivity.createFieldInput(this, field);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            field.setValue(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    formLayout.addView(input);
                    inputs.add(input);
                }
                saveButton.setVisibility(View.VISIBLE);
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
     * Checks that every required field is filled, then sends the profile.
     */
    void saveProfile() {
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
        progressBar.setVisibility(View.VISIBLE);
        Bundle params = new Bundle();
        params.putString("TAG", getString(R.string.profile));
        params.putSerializable(getString(R.string.list), formFields);
        sendMessageToService(8, params, messenger);
    }

    void handleSaveResponse(Message msg) {
        progressBar.setVisibility(View.GONE);
        Bundle data = msg.getData();
        String message = data.getString(getString(R.string.message));
        if (data.getBoolean("REQUEST_STATUS")) {
            showToast(message);
            finish();
            overridePendingTransition(R.anim.shopify_left_in,
                    R.anim.shopify_right_out);
        } else {
            showToast(TextUtils.isEmpty(message) ? getString(R.string.edit_profile_text_failed) : message);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }
}
