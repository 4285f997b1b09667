/*
 * Mirrors a phone EditText into LoginRegisterActivity.formFields as the user types, just as
 * RegisterFieldWatcher does. Only onTextChanged does any work; the other two callbacks are empty.
 */
package com.normevo.store60.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies every edit into the form field at index, so typing "ab" stores "a" and then "ab". The
 * index must exist in formFields.
 */
class RegisterPhoneFieldWatcher implements TextWatcher {

    final LoginRegisterActivity activity;
    final int index;

    RegisterPhoneFieldWatcher(LoginRegisterActivity activity, int index) {

        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full text replaces the field's value on every change, so start, before and count are
        // never read.
        activity.formFields.get(index)
                .setValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
