/*
 * Collects an email and password, checks them locally and sends them to the bound service along
 * with this screen's messenger. Replies come back into handleLogin or vendorLogin, and both end in
 * handleLoginReply. Every success ends in returnLoginResult, which sets the result and finishes.
 * That includes success on this form and success passed back from the register or guest screen
 * through onActivityResult. The progress dialog goes up just before a request is sent, and only a
 * reply takes it down.
 */
package com.normevo.store60.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.normevo.store60.R;

import plobalapps.android.baselib.utils.ErrorReportTask;

/**
 * Login form. The email and password go to the service as request 8 with TAG customer_login; the
 * reply comes back as 8 (handleLogin) or, for the account of one of the store's vendors, as 9
 * (vendorLogin). On success the caller gets the result extra "login" = 10. The register link
 * (202) and the guest link (203, only when the caller passes "is_guest_login" = true) pass their
 * success on the same way.
 */
public class LoginActivity extends BaseActivity {

    /**
     * True when login was started from placing an order ("isFromPlaceOrder"); passed on to guest
     * login by OpenGuestLoginClickListener.
     */
    boolean fromPlaceOrder = false;

    private EditText emailInput;
    private EditText passwordInput;
    private ProgressDialog progressDialog;
    /**
     * Wraps LoginHandler and goes with every request as the address for the reply.
     */
    private Messenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        // Service replies are delivered to LoginHandler through this messenger.
        messenger = new Messenger(new LoginHandler(this));
        // Defaults to false when the extra is absent.
        fromPlaceOrder = getIntent().getBooleanExtra("isFromPlaceOrder", false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait_msg));
        // Not cancelable, so back or an outside tap cannot hide it while a request is pending;
        // handleLoginReply dismisses it.
        progressDialog.setCancelable(false);

        emailInput = (EditText) findViewById(R.id.login_email_edittext);
        passwordInput = (EditText) findViewById(R.id.login_password_edittext);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));

        Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new LoginClickListener(this));

        TextView registerView = (TextView) findViewById(R.id.login_register_textview);
        registerView.setOnClickListener(new OpenRegisterClickListener(this));

        TextView guestView = (TextView) findViewById(R.id.login_guest_textview);
        guestView.setOnClickListener(new OpenGuestLoginClickListener(this));
        // Guest login is offered only when the caller allows it (the place-order path).
        if (!getIntent().getBooleanExtra("is_guest_login", false)) {
            guestView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view on every resume, not only when the screen is first created.
        settings.trackScreen(getString(R.string.login_screen));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Nothing is loaded when the service connects; requests are sent on login only.
     */
    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {

    }

    /**
     * Shared by the login button and the keyboard's Done action. Empty fields and a malformed
     * email are marked on their input and nothing is sent.
     */
    void attemptLogin() {
        // Any exception while reading the inputs or sending is caught and reported with
        // ErrorReportTask, so the screen stays open.
        try {
            // Clears errors left from an earlier attempt, so only the current failure is marked.
            emailInput.setError(null);
            passwordInput.setError(null);
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString();

            // Checks run in order: empty email, email format, empty password, connection. The
            // first failure returns, so at most one field shows an error and gets focus.
            if (TextUtils.isEmpty(email)) {
                emailInput.setError(getString(R.string.login_text_field_required));
                emailInput.requestFocus();
                return;
            }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailInput.setError(getString(R.string.login_text_invalid_email));
                emailInput.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(password)) {
                passwordInput.setError(getString(R.string.login_text_field_required));
                passwordInput.requestFocus();
                return;
            }
            // The connection is checked last, so field errors show even when offline; nothing is
            // sent without a connection.
            if (!session.isConnected()) {
                showToast(getString(R.string.check_internet));
                return;
            }

            // Shown only once every check has passed.
            progressDialog.show();
            Bundle params = new Bundle();
            // Only TAG is a literal key; the email and password keys are the texts of string
            // resources.
            params.putString("TAG", getString(R.string.customer_login));
            params.putString(getString(R.string.customer_email), email);
            params.putString(getString(R.string.customer_password), password);
            // The messenger goes with request 8, so the reply is delivered to this activity's
            // handler.
            sendMessageToService(8, params, messenger);
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Reply 8 to the login request: REQUEST_STATUS, and a message under R.string.message on
     * failure.
     */
    void handleLogin(Message msg) {
        handleLoginReply(msg);
    }

    /**
     * Reply 9: the login was made with the store (vendor) itself. It has the same shape as reply
     * 8.
     */
    void vendorLogin(Message msg) {
        handleLoginReply(msg);
    }

    /**
     * Shared by both reply codes. It dismisses the dialog, then either finishes with the login
     * result or shows the server's message. When that message is null or empty it shows
     * login_text_failed instead.
     */
    private void handleLoginReply(Message msg) {
        try {
            // The null and isShowing checks let a reply that arrives while no dialog is shown pass
            // without error.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Bundle data = msg.getData();
            // A missing REQUEST_STATUS reads as false and counts as a failure.
            if (data.getBoolean("REQUEST_STATUS")) {
                returnLoginResult();
            } else {
                String message = data.getString(getString(R.string.message));
                showToast(TextUtils.isEmpty(message) ? getString(R.string.login_text_failed) : message);
            }
        } catch (Exception e) {
            new ErrorReportTask(this, e, getResources().getString(R.string.app_id),
                    getResources().getString(R.string.api_key), getClass().getSimpleName()).execute();
        }
    }

    /**
     * Registration (202) and guest login (203) return "login" = 10 on success; it is passed on to
     * this screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only the two child screens count, and only with "login" equal
        // to 10. A back press from a child gives null data, and a missing extra reads as 0, so in
        // both cases this screen stays open.
        if ((requestCode == 202 || requestCode == 203) && data != null
                && data.getIntExtra("login", 0) == 10) {
            returnLoginResult();
        }
    }

    /**
     * Returns "login" = 10 to the caller and closes the screen.
     */
    private void returnLoginResult() {
        // finish is called before overridePendingTransition, so the slide animation applies to
        // this screen's exit.
        Intent result = new Intent();
        result.putExtra("login", 10);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }

    @Override
    public void onBackPressed() {
        // Uses the same exit animation as returnLoginResult, so leaving by back or by success
        // looks the same.
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }
}
