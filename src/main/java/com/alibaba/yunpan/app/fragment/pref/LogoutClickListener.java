/*
 * Handles the OK button of the logout dialog by relaunching the login flow through
 * YunPan.relaunchLogin, passing the activity that hosts the dialog.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.content.DialogInterface;

import com.alibaba.yunpan.YunPan;

class LogoutClickListener implements DialogInterface.OnClickListener {

    final LogoutDialogFragment dialog;

    LogoutClickListener(LogoutDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        /* 重新启动登录 */
        YunPan.relaunchLogin(dialog.getActivity());
    }
}
