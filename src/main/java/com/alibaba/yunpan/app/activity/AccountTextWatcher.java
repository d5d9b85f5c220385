/*
 * Keeps the account field's clear button in step with its text: after each edit made while the
 * field has focus, the button shows when text remains and hides when the field is empty.
 */
package com.alibaba.yunpan.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * accountField的文本变化监听处理
 */
class AccountTextWatcher implements TextWatcher {

    final LoginActivity activity;

    AccountTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made while another field has focus leave the button unchanged.
        if (activity.accountField.hasFocus()) {
            if (s.length() > 0) {
                activity.setClearButtonVisible(true, activity.accountClearButton);
            } else {
                activity.setClearButtonVisible(false, activity.accountClearButton);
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
