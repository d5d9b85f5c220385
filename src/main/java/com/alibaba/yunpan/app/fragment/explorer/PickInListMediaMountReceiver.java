package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the audio or app list when external media is mounted or unmounted.
 */
class PickInListMediaMountReceiver extends BroadcastReceiver {

    final PickInListFragment fragment;

    PickInListMediaMountReceiver(PickInListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.reloadData();
    }
}
