/*
 * Mirrors the account watcher for the password field: after each edit made while the field has
 * focus, its clear button shows when text remains and hides when the field is empty.
 */
package com.alibaba.yunpan.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * passwordField的文本变化监听处理
 */
class PasswordTextWatcher implements TextWatcher {

    final LoginActivity activity;

    PasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while another field has focus leave the button unchanged.
        if (activity.passwordField.hasFocus()) {
            if (s.length() > 0) {
                activity.setClearButtonVisible(true, activity.passwordClearButton);
            } else {
                activity.setClearButtonVisible(false, activity.passwordClearButton);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
