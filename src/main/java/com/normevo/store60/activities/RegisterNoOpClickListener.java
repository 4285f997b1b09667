/*
 * Click listener for LoginRegisterActivity whose onClick is empty, so a click on its view has no
 * effect.
 */
package com.normevo.store60.activities;

import android.view.View;

class RegisterNoOpClickListener implements View.OnClickListener {

    final LoginRegisterActivity activity;

    RegisterNoOpClickListener(LoginRegisterActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
