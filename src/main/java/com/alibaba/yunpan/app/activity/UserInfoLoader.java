/*
 * Background loader that returns the last logged-in user from the login activity's session
 * manager, reaching it through the callback that created the loader.
 */
package com.alibaba.yunpan.app.activity;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.database.entity.UserInfo;

class UserInfoLoader extends AsyncLoader {

    final UserInfoLoaderCallback callbacks;
    
    UserInfoLoader(UserInfoLoaderCallback callbacks, Context context) {
        super(context);
        this.callbacks = callbacks;
    }

    public UserInfo loadUserInfo() {
        return callbacks.activity.sessionManager.getLastLoginUser();
    }

    @Override
    public Object loadInBackground() {
        return loadUserInfo();
    }
}
