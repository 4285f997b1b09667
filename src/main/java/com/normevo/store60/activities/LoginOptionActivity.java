/*
 * Routes the step before an order. Login and registration are opened for a result, and
 * onActivityResult moves on to OrderConfirmationActivity only when one of them reports "login" =
 * 10. Any other outcome leaves the chooser open for another choice.
 */
package com.normevo.store60.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.widget.Button;

import com.normevo.store60.R;

/**
 * Chooser before an order: log in (201), register (202) or continue as a guest straight to order
 * confirmation. A login or registration that returns "login" = 10 goes on to order confirmation
 * too. It makes no service requests.
 */
public class LoginOptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_option);
        setTitle(R.string.login_option_text_title);

        Button loginButton = (Button) findViewById(R.id.login_option_login_button);
        loginButton.setOnClickListener(new OpenLoginClickListener(this));
        Button registerButton = (Button) findViewById(R.id.login_option_register_button);
        registerButton.setOnClickListener(new OpenRegisterOptionClickListener(this));
        Button guestButton = (Button) findViewById(R.id.login_option_guest_button);
        guestButton.setOnClickListener(new OpenOrderConfirmationClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Left empty because nothing on this screen waits for the service.
     */
    @Override
    protected void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. Back from the child gives null data, and a missing extra reads as
        // 0, so both fail the check.
        if ((requestCode == 201 || requestCode == 202) && data != null
                && data.getIntExtra("login", 0) == 10) {
            // finish follows startActivity, so this chooser leaves the back stack and back from
            // confirmation does not return to it.
            Intent intent = new Intent(getApplicationContext(),
                    OrderConfirmationActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the chooser without moving on, using the same slide-out as the other
        // screens.
        super.onBackPressed();
        overridePendingTransition(R.anim.shopify_left_in,
                R.anim.shopify_right_out);
    }
}
