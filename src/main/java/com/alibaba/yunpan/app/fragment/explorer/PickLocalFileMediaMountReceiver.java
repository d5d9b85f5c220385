/*
 * Reloads the local file picker's listing whenever external media is mounted or unmounted, by
 * calling back into the owning PickLocalFileFragment. Every broadcast is logged first, and other
 * actions are ignored.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.yunpan.utils.YunPanLog;

class PickLocalFileMediaMountReceiver extends BroadcastReceiver {

    final PickLocalFileFragment fragment;
    
    PickLocalFileMediaMountReceiver(PickLocalFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        YunPanLog.info("PickLocalFileFragment", "received broadcast:" + intent.toString());
        // The action is used without a null check, so delivered intents must carry one.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            fragment.reloadFiles();
        }
    }
}
