/*
 * Keeps one form field's model value in step with its text box. Each watcher is bound to one index
 * in LoginRegisterActivity.formFields and copies the whole current text there on every change; the
 * before and after callbacks do nothing.
 */
package com.normevo.store60.activities;

import android.text.Editable;
import android.text.TextWatcher;


class  LoginFieldWatcher implements TextWatcher {

    final LoginRegisterActivity activity;
    final int index;

    LoginFieldWatcher(LoginRegisterActivity activity, int index) {

        this.activity = activity;
        this.index = index;
    }



    /**
     * Runs on every keystroke; index must be a valid position in activity.formFields.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        activity.formFields.get(index).setValue(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
