/*
 * Connects LoginActivity to UserInfoLoader: onCreateLoader builds the loader, and when loading
 * ends with a saved user, the account field is filled with that login account and focus moves to
 * the password field.
 */
package com.alibaba.yunpan.app.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;

import com.alibaba.yunpan.database.entity.UserInfo;

class UserInfoLoaderCallback implements LoaderCallbacks<UserInfo> {

    final LoginActivity activity;

    UserInfoLoaderCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public void onUserInfoLoaded(Loader<UserInfo> loader, UserInfo userInfo) {
        // With no previously logged-in user, both fields are left as they are.
        if (userInfo != null) {
            activity.accountField.setText(userInfo.getLoginAccount());
            activity.passwordField.requestFocus();
        }
    }

    @Override
    public Loader<UserInfo> onCreateLoader(int id, Bundle args) {
        return new UserInfoLoader(this, activity);
    }

    @Override
    public void onLoaderReset(Loader<UserInfo> loader) {
    }

    @Override
    public void onLoadFinished(Loader<UserInfo> loader, UserInfo user) {
        onUserInfoLoaded(loader, user);
    }
}
