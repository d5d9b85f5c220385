package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the image or video grid when external media is mounted or unmounted.
 */
class MediaMountReceiver extends BroadcastReceiver {

    final PickImageOrVideoFragment fragment;

    MediaMountReceiver(PickImageOrVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadMedia();
    }
}
